/*
 * Wraps a non-cancellable "Loading..." progress dialog. show and dismiss check isShowing first, so
 * a repeated show, or a dismiss without a show, does nothing.
 */
package in.games.matkadaddy.Util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingBar {

    ProgressDialog dialog;

    public LoadingBar(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
