/*
 * Wraps AlertDialog construction in a Builder. Its setters store texts, views, listeners and
 * cancelability, and show() assembles and displays the dialog in one step. The int setters resolve
 * string resources through text(), where -1 gives null. Each button is added only when its text is
 * non-null, and its click calls the matching listener interface when one is set.
 */
package com.belbelio.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert: title, message, up to two buttons and optional custom views. A button runs its
 * listener, if any, and closes the dialog.
 */
public class ZaarkDialog extends AlertDialog {

    public interface OnPositiveButtonClickListener {
        void onClick();
    }

    public interface OnNegativeButtonClickListener {
        void onClick();
    }

    /**
     * Outside this package and its subclasses, instances come only from Builder.show.
     */
    protected ZaarkDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private View customView, topCustomView;
        private OnPositiveButtonClickListener positiveListener;
        private OnNegativeButtonClickListener negativeListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        private CharSequence text(int resId) {
            // -1 stands for no text. Any other id must name a string resource, or getString throws
            // Resources.NotFoundException.
            return resId == -1 ? null : context.getString(resId);
        }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setTitle(int resId) { this.title = text(resId); return this; }

        public Builder setMessage(String message) { this.message = message; return this; }

        public Builder setMessage(int resId) { this.message = text(resId); return this; }

        public Builder setPositiveText(String text) { this.positiveText = text; return this; }

        public Builder setPositiveText(int resId) { this.positiveText = text(resId); return this; }

        /** Null or -1 leaves the dialog without a negative button. */
        public Builder setNegativeText(String text) { this.negativeText = text; return this; }

        public Builder setNegativeText(int resId) { this.negativeText = text(resId); return this; }

        /** Shown below the message. */
        public Builder setCustomView(View view) { this.customView = view; return this; }

        /** Shown above the message. */
        public Builder setTopCustomView(View view) { this.topCustomView = view; return this; }

        public Builder setOnPositiveButtonClickListener(OnPositiveButtonClickListener listener) { positiveListener = listener; return this; }

        public Builder setOnNegativeButtonClickListener(OnNegativeButtonClickListener listener) { negativeListener = listener; return this; }

        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public ZaarkDialog show() {
            ZaarkDialog dialog = new ZaarkDialog(context);
            dialog.setTitle(title);
            // With a top view, the message moves into a padded TextView below it inside one
            // vertical layout. Any setCustomView view is then not shown, because setView takes
            // only this layout.
            if (topCustomView != null) {
                LinearLayout content = new LinearLayout(context);
                content.setOrientation(LinearLayout.VERTICAL);
                content.addView(topCustomView);
                TextView messageView = new TextView(context);
                messageView.setText(message);
                // 20 dp scaled by density, such as 40 px at density 2.0, with no bottom padding.
                int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
                messageView.setPadding(padding, padding, padding, 0);
                content.addView(messageView);
                dialog.setView(content);
            } else {
                dialog.setMessage(message);
                // Without a top view, the custom view is placed beneath AlertDialog's own message
                // area.
                if (customView != null) dialog.setView(customView);
            }
            if (positiveText != null) {
                // AlertDialog closes the dialog after this handler returns, whether or not a
                // listener is set.
                dialog.setButton(BUTTON_POSITIVE, positiveText, (DialogInterface d, int which) -> {
                    if (positiveListener != null) positiveListener.onClick();
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface d, int which) -> {
                    if (negativeListener != null) negativeListener.onClick();
                });
            }
            dialog.setCancelable(cancelable);
            dialog.show();
            // The returned dialog is already showing.
            return dialog;
        }
    }
}
