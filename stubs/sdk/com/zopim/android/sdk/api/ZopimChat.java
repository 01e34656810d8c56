// Stand-in for the Zopim chat SDK class com.zopim.android.sdk.api.ZopimChat (no Zopim service is contacted).
package com.zopim.android.sdk.api;

public class ZopimChat {

    /** The account key of the last init; without the chat service it has nothing else to configure. */
    public static String accountKey;

    public static void init(String accountKey) {
        ZopimChat.accountKey = accountKey;
    }
}
