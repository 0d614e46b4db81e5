// Stand-in for the Google Mobile Ads SDK (not served here). loadAd answers the listener with
// onAdLoaded on the main thread afterwards, as the SDK answers later; show() on a loaded ad reports
// onAdOpened then onAdClosed (nothing is drawn) and leaves it unloaded.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null
    var adUnitId: String = ""
    var isLoaded: Boolean = false
        private set

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        isLoaded = false
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}
