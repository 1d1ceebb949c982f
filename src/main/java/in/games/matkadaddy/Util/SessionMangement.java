/*
 * Keeps the id, name and wallet in the private SharedPreferences file "user_session", so every
 * instance in the app reads the same values.
 */
package in.games.matkadaddy.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

// The signed-in user, as the app's sign-in leaves it.
public class SessionMangement {

    public static final String PREF_NAME = "user_session";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_WALLET = "wallet";

    SharedPreferences pref;

    public SessionMangement(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new map on each call and fills missing keys with defaults: "" for id and name, and
     * "0" for the wallet, which is kept as text.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_ID, pref.getString(KEY_ID, ""));
        user.put(KEY_NAME, pref.getString(KEY_NAME, ""));
        user.put(KEY_WALLET, pref.getString(KEY_WALLET, "0"));
        return user;
    }

    public void updateWallet(String wallet) {
        // apply writes to disk in the background but updates the in-memory values at once, so the
        // next getUserDetails sees the new wallet.
        pref.edit().putString(KEY_WALLET, wallet).apply();
    }
}
