/*
 * Restarts the main screen and counts interstitial ads by the "onAdOpened" lines the app logs
 * under the ad's tag. It checks that no ad appears right away, one appears after real time has
 * passed, and one more appears on the tenth sort tap.
 */
package de.renbedex.satellitechannelinfo

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun adsShown() = ShadowLog.getLogsForTag("mInterstitialAd").count { it.msg == "onAdOpened" }

    @Test
    fun restartShowsAnAdLaterThenEveryTenthCallShowsOne() {
        val activity = AppRun.start()
        AppRun.controller.pause().stop().restart().start().resume()
        AppRun.waitFor { true }
        assertEquals(0, adsShown())
        Thread.sleep(8500)
        AppRun.waitFor { adsShown() == 1 }

        // Nine taps leave the count at 1; only the tenth lifts it to 2.
        repeat(9) { AppRun.tapMenu(activity, R.id.mnu_sat_sort) }
        assertEquals(1, adsShown())
        AppRun.tapMenu(activity, R.id.mnu_sat_sort)
        assertEquals(2, adsShown())
    }
}
