/*
 * Turns any error code into the unknown-error string, with the code formatted in.
 */
package com.belbelio.android.util;

import com.belbelio.android.R;

public class ErrorHandlerUtil {
    public static String getErrorMessage(int errorCode) {
        return Utility.getResource().getString(R.string.ERROR_unknown_text, errorCode);
    }
}
