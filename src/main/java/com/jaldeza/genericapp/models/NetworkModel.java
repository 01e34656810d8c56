/*
 * Holds the settings of one request: context, optional activity, URL, header and body maps, a
 * progress message, an error flag and the response callback. Each setter returns this so calls
 * chain, and each getter hands back the stored reference, so maps are shared, not copied.
 */
package com.jaldeza.genericapp.models;

import android.app.Activity;
import android.content.Context;

import com.jaldeza.genericapp.network.NetworkRequestManager;

import java.util.Map;

/**
 * One request for NetworkRequestManager, built with chained setters. The URL is a path under the
 * store's base URL unless setCompleteURL(true) is given.
 */
public class NetworkModel {

    private Context context;
    private Activity activity;
    private String URL = "";
    private boolean completeURL = false;
    /**
     * Both maps stay null until set, and the getters then return null.
     */
    private Map<String, String> headerParams;
    private Map<String, String> params;
    private String message = "";
    /**
     * True by default; only setShowNetworkError(false) turns it off.
     */
    private boolean showNetworkError = true;
    /**
     * Null unless setVolleyCallback is called.
     */
    private NetworkRequestManager.VolleyCallback volleyCallback;

    /**
     * The context is the only value needed up front; every other field keeps its default until its
     * setter runs.
     */
    public NetworkModel(Context context) {
        this.context = context;
    }

    /**
     * Each setter stores its value and returns this, so a request is built in one expression, such
     * as new NetworkModel(ctx).setURL(path).setParams(map).setVolleyCallback(cb).
     */
    public NetworkModel setContext(Context context) { this.context = context; return this; }
    public NetworkModel setActivity(Activity activity) { this.activity = activity; return this; }
    public NetworkModel setURL(String URL) { this.URL = URL; return this; }
    public NetworkModel setCompleteURL(boolean completeURL) { this.completeURL = completeURL; return this; }
    public NetworkModel setHeaderParams(Map<String, String> headerParams) { this.headerParams = headerParams; return this; }
    public NetworkModel setParams(Map<String, String> params) { this.params = params; return this; }
    public NetworkModel setMessage(String message) { this.message = message; return this; }
    public NetworkModel setShowNetworkError(boolean showNetworkError) { this.showNetworkError = showNetworkError; return this; }
    public NetworkModel setVolleyCallback(NetworkRequestManager.VolleyCallback volleyCallback) { this.volleyCallback = volleyCallback; return this; }

    public Context getContext() { return context; }
    public String getURL() { return URL; }
    public boolean isCompleteURL() { return completeURL; }
    public Map<String, String> getHeaderParams() { return headerParams; }
    public Map<String, String> getParams() { return params; }
    public String getMessage() { return message; }
    public boolean isShowNetworkError() { return showNetworkError; }
    public NetworkRequestManager.VolleyCallback getVolleyCallback() { return volleyCallback; }
}
