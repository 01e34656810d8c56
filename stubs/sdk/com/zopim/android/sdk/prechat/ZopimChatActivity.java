// Stand-in for the Zopim chat SDK screen com.zopim.android.sdk.prechat.ZopimChatActivity (no Zopim service is contacted).
package com.zopim.android.sdk.prechat;

import android.app.Activity;

public class ZopimChatActivity extends Activity {
}
