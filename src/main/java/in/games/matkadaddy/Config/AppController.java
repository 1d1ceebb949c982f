/*
 * Application subclass that stores itself in a static field during onCreate and creates a single
 * Volley request queue the first time one is asked for.
 */
package in.games.matkadaddy.Config;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until Android has run this onCreate, and Module and
        // ConnectivityReceiver depend on it.
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
