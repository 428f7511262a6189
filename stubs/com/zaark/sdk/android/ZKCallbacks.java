/* Stand-in for the Zaark SDK (not served by any registry): only the members the app calls. */
package com.zaark.sdk.android;

public class ZKCallbacks {
    public interface ZKCommonCallback {
        void onSuccess();

        void onError(int errorCode, String errorMessage);
    }

    public interface ZKGenericCallback<T> {
        void onSuccess(T result);

        void onError(int errorCode, String errorMessage);
    }

    public interface ZKBooleanCallback {
        void onResult(boolean result);
    }
}
