package app.signature;

import java.security.MessageDigest;

import app.option.CacheKey;

/**
 * Singleton key that adds no bytes to the digest, so the result depends only on the other parts of
 * the key.
 */
public final class EmptySignature implements CacheKey {
    private static final EmptySignature EMPTY = new EmptySignature();

    private EmptySignature() {
    }

    /**
     * 获取签名
     */
    public static EmptySignature getInstance() {
        return EMPTY;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
