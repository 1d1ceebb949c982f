/*
 * Reports whether the device has an active network, using the ConnectivityManager of the
 * AppController instance.
 */
package in.games.matkadaddy.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.games.matkadaddy.Config.AppController;

public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, while a network that is still connecting
        // already counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
