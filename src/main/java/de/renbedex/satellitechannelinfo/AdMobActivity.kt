/*
 * Shows Google Mobile Ads interstitials from activities that extend this class, but only once
 * consent allows ad requests. checkDSGV gathers consent through GoogleMobileAdsConsentManager and,
 * as soon as canRequestAds is true, initializes the SDK a single time. When initialization
 * completes, the first interstitial load starts. A loaded ad is kept in interstitialAd and passed
 * through showAd, which counts calls in adCount and lets only every sixth count reach
 * showInterstitial. The stored ad is cleared after it is dismissed or fails to show, so the next
 * showInterstitial loads a fresh one. checkDSGV must run before showAd, because the later steps
 * dereference the consent manager with !!.
 */
package de.renbedex.satellitechannelinfo

import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.FormError

import de.renbedex.satellitechannelinfo.helper.GoogleMobileAdsConsentManager

import java.util.concurrent.atomic.AtomicBoolean

@Suppress("PrivatePropertyName")
open class AdMobActivity: AppCompatActivity() {
    /**
     * Holds at most one loaded interstitial that has not been shown yet; null means none is ready.
     */
    private var interstitialAd: InterstitialAd? = null
    protected var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager? = null
    /**
     * True from the start of a load until either load callback runs, so overlapping load requests
     * are dropped.
     */
    private var adIsLoading: Boolean = false
    private val AD_UNIT_INSERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000"
    /**
     * Call counter for showAd. Starting at 4, the third call (count 6) is the first to show an ad,
     * and after that counts 12, 18 and so on.
     */
    var adCount = 4

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
    /**
     * Makes MobileAds.initialize run at most once per activity instance, although
     * initializeMobileAdsSdk is reached both from the consent callback and right after
     * gatherConsent.
     */
    protected val isMobileAdsInitializeCalled = AtomicBoolean(false)
    protected val initialLayoutComplete = AtomicBoolean(false)

    fun checkDSGV(){
        this.googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(this)

        // The callback runs when consent gathering finishes and repeats the canRequestAds check,
        // because consent may only become available at that point.
        this.googleMobileAdsConsentManager!!.gatherConsent(
            this
        ) { consentError: FormError? ->
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.w(
                    TAG, java.lang.String.format("%s: %s",
                        consentError.toString(), consentError.toString()
                    )
                )
            }
            if (googleMobileAdsConsentManager!!.canRequestAds()) {
                initializeMobileAdsSdk()
            }
            if (googleMobileAdsConsentManager!!.isPrivacyOptionsRequired()) {
                // Regenerate the options menu to include a privacy setting.
                invalidateOptionsMenu()
            }
        }

        // Consent from an earlier session may already allow requests, so the SDK can start without
        // waiting for the callback; the AtomicBoolean guard turns the second call into a no-op.
        if (this.googleMobileAdsConsentManager!!.canRequestAds()) {
            initializeMobileAdsSdk()
        }
    }

    // INTERSTITIAL

    private fun loadInterstitial() {
        // Do not load ad if there is an unused ad or one is already loading.
        if (adIsLoading || interstitialAd != null) {
            return
        }
        adIsLoading = true
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, AD_UNIT_INSERSTITIAL_ID, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                interstitialAd = null
                adIsLoading = false
                var text = "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message

                // Error details appear as a toast only when the consent manager's BIUserDebug flag
                // is set.
                if(googleMobileAdsConsentManager!!.BIUserDebug) Toast.makeText(
                    this@AdMobActivity,
                    "onAdFailedToLoad() with error $text", Toast.LENGTH_SHORT).show()
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                this@AdMobActivity.interstitialAd = ad
                adIsLoading = false
                if(googleMobileAdsConsentManager!!.BIUserDebug) Toast.makeText(
                    this@AdMobActivity,
                    "onAdLoaded()", Toast.LENGTH_SHORT
                ).show()

                // A freshly loaded ad counts as a showAd call too, so it is displayed at once only
                // if that call lands on a multiple of six; otherwise it waits for a later showAd.
                showAd()
            }
        })
    }

    private fun showInterstitial() {
        // Show the ad if it's ready. Otherwise reload the ad.
        if (interstitialAd != null) {
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    interstitialAd = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    interstitialAd = null

                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")

                }
            }
            interstitialAd?.show(this)

        } else {
            // With no ready ad nothing is shown now; a load starts only if consent allows, and its
            // onAdLoaded goes through showAd again.
            if(googleMobileAdsConsentManager!!.canRequestAds()) {
                loadInterstitial()
            }
        }
    }

    open fun showAd() {
        // show the interstitial on every sixth call
        if (this.adCount % 6 == 0) {
            showInterstitial()
        }

        adCount += 1
    }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and continues.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        MobileAds.initialize(this) { initializationStatus ->
            loadInterstitial()
        }
    }

    companion object {
        private const val TAG = "AdMobActivity"
    }
}
