/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only the
 * members this app calls. It shows no form and uses no network; callbacks run on the main thread.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
