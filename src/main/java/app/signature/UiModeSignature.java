/*
 * A Glide key that combines the app version signature with the current night-mode bits, so images
 * cached in day mode are not reused in night mode or after an update.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import util.HashUtils;

/**
 * 跟据当前系统日夜模式生成缓存。
 */
public final class UiModeSignature implements Key {
    private final int uiMode;
    private final Key signature;

    private UiModeSignature(int uiMode, Key signature) {
        this.uiMode = uiMode;
        this.signature = signature;
    }

    public static Key create(Context context) {
        Key signature = AppVersionSignature.signatureFor(context);
        // The mask keeps only the night bits, so a change to other uiMode bits with the same night
        // setting gives an equal key.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeSignature(uiMode, signature);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.signature.updateDiskCacheKey(messageDigest);
        // The version key's bytes go first, then uiMode as four big-endian bytes from ByteBuffer.
        // These are the same two fields that equals compares.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) o;

            return uiMode == other.uiMode && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(signature, uiMode);
    }
}
