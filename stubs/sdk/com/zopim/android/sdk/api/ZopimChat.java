// Stand-in for the Zopim chat SDK class com.zopim.android.sdk.api.ZopimChat (no Zopim service is contacted).
package com.zopim.android.sdk.api;

public class ZopimChat {

    /** Without the chat service the account key has nothing to configure. */
    public static void init(String accountKey) {
    }
}
