package com.selvomex.isermon.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkStatus {
    /**
     * True when the device has a connected network.
     */
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
