// Stand-in for the maker's ad library dialog (ads.AdDialogs with its AdDialogBuilder; the code also names it
// ad/common/popup.AdDialogs). The app uses it for its own prompts too, so it is a small working AlertDialog-style
// dialog: the message, an optional content view and the buttons, drawn with the builder's colours and backgrounds;
// a button dismisses the dialog and calls its listener.
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdDialogs {

    public static class AdDialogBuilder {
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * show() reads neither this nor the neutral colour and background: this stub draws no
         * title and no neutral button.
         */
        public int titleColor = 0xff333333;
        public int messageColor = 0xff333333;
        public int positiveColor = 0xff2d88ec;
        public int negativeColor = 0xff2d88ec;
        public int neutralColor = 0xff2d88ec;
        public Drawable background;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable neutralBackground;
        /**
         * In pixels.
         */
        public float textSize;
        public boolean cancelable = true;
        public View contentView;
        /**
         * The dialog's width in pixels; 0 keeps the default.
         */
        public int width;

        private AdDialogBuilder(Activity activity) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, activity.getResources().getDisplayMetrics());
        }

        public static AdDialogBuilder create(Activity activity) {
            return new AdDialogBuilder(activity);
        }
    }

    public static void show(Activity activity, AdDialogBuilder builder) {
        int gap = dp(activity, 24);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, gap, 0, dp(activity, 8));

        if (builder.message != null) {
            TextView messageView = new TextView(activity);
            messageView.setText(builder.message);
            messageView.setTextColor(builder.messageColor);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, 0, gap, dp(activity, 16));
            root.addView(messageView, lp);
        }
        if (builder.contentView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, 0, gap, dp(activity, 16));
            root.addView(builder.contentView, lp);
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(root)
                .setCancelable(builder.cancelable)
                .create();

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(dp(activity, 8), 0, dp(activity, 8), 0);
        if (builder.negativeText != null) {
            buttons.addView(button(activity, dialog, builder, builder.negativeText, builder.negativeColor,
                    builder.negativeBackground, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE));
        }
        if (builder.positiveText != null) {
            buttons.addView(button(activity, dialog, builder, builder.positiveText, builder.positiveColor,
                    builder.positiveBackground, builder.positiveListener, DialogInterface.BUTTON_POSITIVE));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (builder.background != null) {
            dialog.getWindow().setBackgroundDrawable(builder.background);
        }
        dialog.show();
        if (builder.width > 0) {
            dialog.getWindow().setLayout(builder.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Activity activity, final AlertDialog dialog, AdDialogBuilder builder, String text, int color,
                                   Drawable background, final DialogInterface.OnClickListener listener, final int which) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(dp(activity, 64));
        view.setPadding(dp(activity, 16), dp(activity, 12), dp(activity, 16), dp(activity, 12));
        view.setBackground(background);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        return view;
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
