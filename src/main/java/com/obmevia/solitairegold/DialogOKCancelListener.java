/*
 * Callback the dialogs run after OK dismisses them; the package-private constructor keeps
 * subclasses inside this package.
 */
package com.obmevia.solitairegold;

public abstract class DialogOKCancelListener {
    DialogOKCancelListener () {
    }

    public abstract void onDismisListener();
}
