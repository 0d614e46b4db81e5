// Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls.
// It shows no ads and talks to no server; initialize reports completion at once.
package com.google.android.gms.ads

import android.content.Context

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete()
    }
}
