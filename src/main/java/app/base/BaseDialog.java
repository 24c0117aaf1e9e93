package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's own dialogs: no title, a transparent window background so the content's own
 * shape shows, and the width from getDialogWidth. Given a non-activity context (a push shown while
 * no activity is in front) the window becomes an overlay window.
 */
public class BaseDialog extends Dialog {
    protected final Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!(context instanceof Activity)) {
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The window width in pixels; 85% of the screen width unless a dialog chooses otherwise.
     */
    public int getDialogWidth() {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
    }
}
