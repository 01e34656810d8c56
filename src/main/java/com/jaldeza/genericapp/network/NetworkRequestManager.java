package com.jaldeza.genericapp.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.models.NetworkModel;
import com.mymtaa.androidapp.R;

import java.util.Map;

/**
 * Sends the app's requests to the store through one Volley queue. Each request posts the model's
 * params as a form; the reply or error goes to the model's callback on the main thread.
 */
public class NetworkRequestManager {

    private static NetworkRequestManager instance;
    private final RequestQueue requestQueue;

    public interface VolleyCallback {
        void onSuccess(String result);

        void onError(VolleyError error);
    }

    private NetworkRequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized NetworkRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequestManager(context);
        }
        return instance;
    }

    /**
     * Gives the store URL in one form: trimmed, with http:// when no scheme is given, ending with
     * "/". Blank input gives "". For example " shop.example " becomes "http://shop.example/".
     */
    public static String formatStoreUrl(String url) {
        String storeUrl = url.trim();
        if (storeUrl.isEmpty()) {
            return "";
        }
        if (!storeUrl.contains("://")) {
            storeUrl = "http://" + storeUrl;
        }
        return storeUrl.endsWith("/") ? storeUrl : storeUrl + "/";
    }

    /**
     * The URL is the stored base URL + the model's path + the language suffix, or the model's URL
     * as given when it is marked complete.
     */
    public void addToRequestQueue(final NetworkModel model) {
        final Context context = model.getContext();
        String url = model.isCompleteURL() ? model.getURL()
                : AppPreferences.getBaseUrl(context) + model.getURL() + AppUtils.getUrlSuffix(context);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                model.getVolleyCallback().onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("NetworkRequestManager", model.getMessage(), error);
                if (model.isShowNetworkError()) {
                    Toast.makeText(context, AppUtils.getTranslatedText(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
                model.getVolleyCallback().onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return model.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return model.getHeaderParams() != null ? model.getHeaderParams() : super.getHeaders();
            }
        };
        requestQueue.add(request);
    }
}
