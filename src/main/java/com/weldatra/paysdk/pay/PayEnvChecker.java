/*
 * Asks the connectivity service for the active network. A missing service, no active network, or a
 * network that is not connected each count as not ready. The answer is logged before it is
 * returned.
 */
package com.weldatra.paysdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldatra.paysdk.utils.LogUtil;

public class PayEnvChecker {

    /**
     * A payment can be handed on only while the network is connected.
     */
    public static boolean isReady(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean ready = info != null && info.isConnected();
        LogUtil.debug("PayEnvChecker", "network ready: " + ready);
        return ready;
    }
}
