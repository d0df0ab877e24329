/*
 * Builds a one-button tip dialog in code rather than from a layout. The Builder collects the
 * title, message, button text and an optional listener. create() stacks three text views in a
 * white vertical layout inside a dialog themed with R.style.BaseDialog and returns it without
 * showing it.
 */
package com.torlaza.cn.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaza.cn.R;

/**
 * The app's tip dialog: a title, a message and one button.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    /**
     * Each setter returns the builder so calls can chain, and a field that is never set stays
     * null.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // 16dp converted to pixels for the screen's density: at density 2.0 this is 32px of
            // padding on each side, and 16 times it gives a minimum width of 512px, that is 256dp.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(pad, pad, pad, pad);
            layout.setMinimumWidth(pad * 16);
            layout.addView(text(title, 18, Color.BLACK));
            layout.addView(text(message, 15, Color.DKGRAY));
            TextView button = text(positiveText, 16, Color.parseColor("#D33C3C"));
            button.setGravity(Gravity.END);
            // With no listener a tap only dismisses the dialog; with one, dismissing is left to
            // the listener, which receives this dialog and BUTTON_POSITIVE.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            layout.addView(button);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * setTextSize(float) takes scaled pixels, so sp here is in sp, while the 8 in the vertical
         * padding is raw pixels, not dp. A null value leaves the view empty but it still takes its
         * padding.
         */
        private TextView text(String value, int sp, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sp);
            view.setTextColor(color);
            view.setPadding(0, 8, 0, 8);
            return view;
        }
    }
}
