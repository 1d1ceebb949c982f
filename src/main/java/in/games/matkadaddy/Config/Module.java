/*
 * Groups helpers bound to one Context: a POST wrapper that sends form parameters through the
 * shared Volley queue, two server calls built on it, and toast, WhatsApp, version and resource
 * helpers. getConfigData parses the server's settings and passes them to a GetAppSettingData
 * callback, and its network failures become toasts through showVolleyError. getAndSetWalletAmount
 * reads and writes the wallet through the SessionMangement opened on the same Context. Volley
 * delivers responses later, so callers get results only through the callback or the stored
 * session.
 */
package in.games.matkadaddy.Config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.games.matkadaddy.Interfaces.GetAppSettingData;
import in.games.matkadaddy.Model.IndexResponse;
import in.games.matkadaddy.R;
import in.games.matkadaddy.Util.SessionMangement;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Module {

    Context context;
    SessionMangement sessionMangement;

    public Module(Context context) {
        this.context = context;
        sessionMangement = new SessionMangement(context);
    }

    /**
     * Volley asks getParams for the form body, so this caller's map becomes the POST body; an
     * empty map sends no parameters.
     */
    public void postRequest(String url, final HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // This relies on AppController being the running Application, because getInstance is null
        // otherwise.
        AppController.getInstance().getRequestQueue().add(stringRequest);
    }

    public void getConfigData(final GetAppSettingData getAppSettingData) {
        postRequest("https://app-server.example/api/getIndex", new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first object in the data array is read. An empty array or a missing
                    // key throws JSONException, which is printed, and the callback is then never
                    // called.
                    JSONObject jsonObject = new JSONObject(response).getJSONArray("data").getJSONObject(0);
                    // Arguments follow the constructor's order: withdraw_no, qr_code,
                    // add_fund_details, upi_id.
                    getAppSettingData.getAppSettingData(new IndexResponse(jsonObject.getString("withdraw_no"),
                            jsonObject.getString("qr_code"), jsonObject.getString("add_fund_details"), jsonObject.getString("upi_id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showVolleyError(error);
            }
        });
    }

    // Gives the wallet kept in the session and asks the server for the current one, for the next call.
    public String getAndSetWalletAmount() {
        HashMap<String, String> params = new HashMap<>();
        // With no signed-in user, the id sent is "", which is SessionMangement's default.
        params.put("user_id", sessionMangement.getUserDetails().get(SessionMangement.KEY_ID));
        postRequest("https://app-server.example/api/get_wallet", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false flag leaves the stored wallet unchanged, and a missing key throws,
                    // which is caught below.
                    if (jsonObject.getBoolean("responce")) {
                        sessionMangement.updateWallet(jsonObject.getString("wallet"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // This runs before the response arrives. If the session holds 500 and the server holds
        // 800, this call returns 500 and the following call returns 800.
        return sessionMangement.getUserDetails().get(SessionMangement.KEY_WALLET);
    }

    public String checkNull(String s) {
        // Both null and the text "null", which org.json gives for a JSON null, become ""; every
        // other value is returned unchanged.
        return s == null || s.equals("null") ? "" : s;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * successToast, errorToast and fieldRequired all show the same short toast as showToast.
     */
    public void successToast(String message) {
        showToast(message);
    }

    public void errorToast(String message) {
        showToast(message);
    }

    public void fieldRequired(String message) {
        showToast(message);
    }

    public void noInternet() {
        showToast("No Internet Connection");
    }

    public void showVolleyError(VolleyError error) {
        // Timeouts and refused connections share one message; every other VolleyError, such as an
        // error status from the server, gets the generic message.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            errorToast("Server not responding. Please try again");
        } else {
            errorToast("Something went wrong. Please try again");
        }
    }

    public void whatsapp(String number, String text) {
        // Only the text is URL-encoded, and the number is inserted as given. With 919876543210 and
        // "Hello! Admin " the link's phone parameter is 919876543210.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(text))));
    }

    public String getAppVersion() {
        try {
            // Gives versionCode as text; a NameNotFoundException gives "" instead.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getApiKey() {
        return context.getString(R.string.api_key);
    }
}
