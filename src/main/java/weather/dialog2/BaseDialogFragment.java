/*
 * Base for the app's dialogs. Subclasses supply the background, window animation and content
 * setup, and may change the dim amount, size and bottom alignment. onAttach keeps the host
 * activity, onCreate calls initContent, and onStart applies the window layout on each start,
 * setting the background last. A dismiss listener, when present, is called after the framework's
 * own dismissal.
 */
package weather.dialog2;

import util.ScreenUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.prisario.weather.base.BaseActivity;

public abstract class BaseDialogFragment extends DialogFragment {
    protected BaseActivity activity;
    private DialogInterface.OnDismissListener dismissListener;

    public abstract Drawable createBackground();

    public float getDimAmount() {
        return 0.5f;
    }

    public int getHeight() {
        // -2 is WRAP_CONTENT, so the height follows the content.
        return -2;
    }

    public int getWidth() {
        // The width is 90% of the screen, measured through the host activity, so it is valid only
        // after onAttach.
        return ScreenUtils.getWidthByRatio(this.activity, 0.9f);
    }

    public abstract int getWindowAnimations();

    public abstract void initContent();

    public boolean isBottomAligned() {
        return false;
    }

    protected void onWindowReady(Window window) {
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initContent runs before the fragment's view exists, so it can prepare state but cannot
        // touch views.
        initContent();
        setShowsDialog(true);
        setCancelable(true);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        DialogInterface.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The layout is applied in onStart because the dialog's window exists by then; it
                // is reapplied on each start.
                attributes.gravity = isBottomAligned() ? Gravity.BOTTOM : Gravity.CENTER;
                attributes.width = getWidth();
                attributes.height = getHeight();
                attributes.horizontalMargin = 0.0f;
                attributes.dimAmount = getDimAmount();
                attributes.windowAnimations = getWindowAnimations();
                window.setAttributes(attributes);
                onWindowReady(window);
                // The background is set after onWindowReady, so it replaces any background a
                // subclass sets there.
                window.setBackgroundDrawable(createBackground());
            }
            // This overrides any earlier choice about cancelling on outside touch; a subclass that
            // needs otherwise must change it after super.onStart.
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
