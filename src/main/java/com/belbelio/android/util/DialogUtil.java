/*
 * Builds and shows modal ZaarkDialog alerts through a set of showAlert overloads. The short
 * overloads fill in defaults, namely the app name as the title and the common OK text as the
 * positive button, then forward to one of the few overloads that drive ZaarkDialog.Builder
 * directly. Every dialog built here is made non-cancelable, so it closes only through its buttons
 * or when the returned dialog is dismissed. Most overloads taking a String message return null and
 * show nothing when the message is null, while the resource-id overloads always build a dialog.
 */
package com.belbelio.android.util;

import android.content.Context;
import android.view.View;

import com.belbelio.android.R;
import com.belbelio.android.widget.ZaarkDialog;

public class DialogUtil {

    /**
     * Shows the message under the app-name title with a single OK button and no listener. A null
     * message returns null and shows nothing.
     */
    public static ZaarkDialog showAlert(Context context, String message) {
        if (message != null) {
            return showAlert(context, Utility.getStringResource(R.string.APP_name), message, Utility.getStringResource(R.string.COMMON_ok), null, null, null);
        }
        return null;
    }

    /**
     * Resource variant of the plain alert: it passes -1 as the negative title resource with a null
     * listener and forwards to the seven-argument resource overload below.
     */
    public static ZaarkDialog showAlert(Context context, int resId) {
        return showAlert(context, R.string.APP_name, resId, R.string.COMMON_ok, null, -1, null);
    }

    /**
     * Works like the plain string alert but runs the given listener when OK is tapped. A null
     * message still yields null.
     */
    public static ZaarkDialog showAlert(Context context, String message, ZaarkDialog.OnPositiveButtonClickListener listener) {
        if (message != null) {
            return showAlert(context, Utility.getStringResource(R.string.APP_name), message, Utility.getStringResource(R.string.COMMON_ok), listener, null, null);
        }
        return null;
    }

    public static ZaarkDialog showAlert(Context context, int resId, ZaarkDialog.OnPositiveButtonClickListener listener) {
        return showAlert(context, R.string.APP_name, resId, R.string.COMMON_ok, listener, -1, null);
    }

    /**
     * The caller chooses the title. Only the message is checked for null, so a null title goes on
     * to the builder unchanged.
     */
    public static ZaarkDialog showAlert(Context context, String title, String message, ZaarkDialog.OnPositiveButtonClickListener positiveButtonClickListener) {
        if (message != null) {
            return showAlert(context, title, message, Utility.getStringResource(R.string.COMMON_ok), positiveButtonClickListener, null, null);
        }
        return null;
    }

    public static ZaarkDialog showAlert(Context context, int titleRes, int contentRes, ZaarkDialog.OnPositiveButtonClickListener listener) {
        return showAlert(context, titleRes, contentRes, R.string.COMMON_ok, listener, -1, null);
    }

    public static ZaarkDialog showAlert(Context context, String title, String message) {
        if (message != null) {
            return showAlert(context, title, message, Utility.getStringResource(R.string.COMMON_ok), null, null, null);
        }
        return null;
    }

    public static ZaarkDialog showAlert(Context context, int titleRes, int contentRes) {
        return showAlert(context, titleRes, contentRes, R.string.COMMON_ok, null, -1, null);
    }

    /**
     * Uses the app-name title with caller-chosen positive and negative buttons. Unlike the string
     * overloads above, it does not check the message for null before building.
     */
    public static ZaarkDialog showAlert(Context context, String message, String positiveButtonTitle, ZaarkDialog.OnPositiveButtonClickListener positiveButtonClickListener, String negativeButtonTitle, ZaarkDialog.OnNegativeButtonClickListener negativeButtonClickListener) {
        return showAlert(context, Utility.getStringResource(R.string.APP_name), message, positiveButtonTitle, positiveButtonClickListener, negativeButtonTitle, negativeButtonClickListener);
    }

    /**
     * Attaches the view through setCustomView, whereas the string variant below uses
     * setTopCustomView. The migration alert passes its inflated image layout through that string
     * variant.
     */
    public static ZaarkDialog showAlert(Context context, int titleRes, String message, View imageView, int positiveButtonTitleRes, ZaarkDialog.OnPositiveButtonClickListener positiveButtonClickListener, int negativeButtonTitleRes, ZaarkDialog.OnNegativeButtonClickListener negativeButtonClickListener) {
        return new ZaarkDialog.Builder(context).setTitle(titleRes).setMessage(message).
                setPositiveText(positiveButtonTitleRes).
                setNegativeText(negativeButtonTitleRes).
                setCustomView(imageView).
                setOnPositiveButtonClickListener(positiveButtonClickListener).
                setOnNegativeButtonClickListener(negativeButtonClickListener).setCancelable(false).show();
    }

    public static ZaarkDialog showAlert(Context context, String title, String message, View imageView, String positiveButtonTitle, ZaarkDialog.OnPositiveButtonClickListener positiveButtonClickListener, String negativeButtonTitle, ZaarkDialog.OnNegativeButtonClickListener negativeButtonClickListener) {
        return new ZaarkDialog.Builder(context).setTitle(title).setMessage(message).
                setPositiveText(positiveButtonTitle).
                setNegativeText(negativeButtonTitle).
                setTopCustomView(imageView).
                setOnPositiveButtonClickListener(positiveButtonClickListener).
                setOnNegativeButtonClickListener(negativeButtonClickListener).setCancelable(false).show();
    }

    /**
     * Resource-only two-button alert with the app-name title, forwarded to the seven-argument
     * resource overload.
     */
    public static ZaarkDialog showAlert(Context context, int messageresId, int positiveButtonTitleRes, ZaarkDialog.OnPositiveButtonClickListener positiveButtonListener, int negativeButtonTitleRes, ZaarkDialog.OnNegativeButtonClickListener negativeButtonListener) {
        return showAlert(context, R.string.APP_name, messageresId, positiveButtonTitleRes, positiveButtonListener, negativeButtonTitleRes, negativeButtonListener);
    }

    public static ZaarkDialog showAlert(Context context, String title, String message, String positiveButtonTitle, ZaarkDialog.OnPositiveButtonClickListener positiveButtonListener, String negativeButtonTitle, ZaarkDialog.OnNegativeButtonClickListener negativeButtonClickListener) {
        return new ZaarkDialog.Builder(context).setTitle(title).setMessage(message).
                setPositiveText(positiveButtonTitle).
                setNegativeText(negativeButtonTitle).
                setOnPositiveButtonClickListener(positiveButtonListener).
                setOnNegativeButtonClickListener(negativeButtonClickListener).setCancelable(false).show();
    }

    /**
     * Every int-based overload above that takes a message resource, including the -1
     * negative-title callers, funnels into this builder chain.
     */
    public static ZaarkDialog showAlert(Context context, int titleRes, int messageresId, int positiveButtonTitleRes, ZaarkDialog.OnPositiveButtonClickListener positiveButtonListener, int negativeButtonTitleRes, ZaarkDialog.OnNegativeButtonClickListener negativeButtonListener) {
        return new ZaarkDialog.Builder(context).setTitle(titleRes).setMessage(messageresId).
                setPositiveText(positiveButtonTitleRes).
                setNegativeText(negativeButtonTitleRes).
                setOnPositiveButtonClickListener(positiveButtonListener).
                setOnNegativeButtonClickListener(negativeButtonListener).setCancelable(false).show();
    }

    /**
     * Never calls setNegativeText or sets a negative listener, so only the positive button is
     * configured.
     */
    public static ZaarkDialog showAlert(Context context, int titleRes, int messageresId, int positiveButtonTitleRes, ZaarkDialog.OnPositiveButtonClickListener positiveButtonListener) {
        return new ZaarkDialog.Builder(context).setTitle(titleRes).setMessage(messageresId).
                setPositiveText(positiveButtonTitleRes).
                setOnPositiveButtonClickListener(positiveButtonListener).setCancelable(false).show();
    }

    /**
     * Mixes a resource-id title and positive text with a literal message string. Like the overload
     * above, it configures no negative button.
     */
    public static ZaarkDialog showAlert(Context context, int titleReStrId, String message, int positiveButtonTitle, ZaarkDialog.OnPositiveButtonClickListener positiveButtonListener) {
        return new ZaarkDialog.Builder(context).setTitle(titleReStrId).setMessage(message).
                setPositiveText(positiveButtonTitle).
                setOnPositiveButtonClickListener(positiveButtonListener).setCancelable(false).show();
    }
}
