/*
 * Covers startup with the location permission granted and with it denied. With permission and a
 * fix, the satellite list, counts and location updates come up, and the updates stop again on
 * destroy. With permission denied, the app shows a toast, keeps no location and hides the local
 * filter, yet still lists all 9 satellites.
 */
package de.renbedex.satellitechannelinfo

import android.location.LocationManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.WorldWideSatellitesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsWithPermissionAndFixAndFillsTheSatelliteList() {
        val fix = AppRun.location(50.1, 8.7)
        // Starts with the permission granted and a last GPS fix; AppRun.start returns only after
        // the list has rows.
        val activity = AppRun.start(granted = true, fix = fix)

        assertEquals("Worldwide Satellites", activity.supportActionBar!!.title.toString())
        assertTrue(AppRun.screen(activity) is WorldWideSatellitesFragment)
        val list = activity.findViewById<ListView>(R.id.satList)
        assertEquals(9, list.adapter.count)
        // Row 1's summary counts 2 transponders, 3 TV stations and 2 radio stations, matching the
        // Astra channel list in the other tests.
        val row = list.adapter.getView(1, null, list)
        assertEquals("Astra 1KR/1L/1M/1N", row.findViewById<TextView>(R.id.txtSatName).text.toString())
        assertEquals("(19.2E)", row.findViewById<TextView>(R.id.txtOrbital).text.toString())
        assertEquals("2 Transponders containing 3 TV Stations and 2 Radio Stations",
            row.findViewById<TextView>(R.id.txtTransponderCount).text.toString())
        // The count line can become visible after the list fills, so the test waits for it
        // separately.
        AppRun.waitFor { activity.findViewById<View>(R.id.txtSatCount).visibility == View.VISIBLE }
        assertEquals("9 Satellites", activity.findViewById<TextView>(R.id.txtSatCount).text.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.layoutLoadingSatellites).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility)
        // The model takes its location from the last known GPS fix.
        assertEquals(fix.latitude, activity.model.location!!.latitude, 0.0)
        val locationManager = shadowOf(activity.getSystemService(LocationManager::class.java))
        assertFalse(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())

        // Destroying the activity has to unregister every location listener it added.
        AppRun.controller.pause().stop().destroy()
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty())
    }

    @Test
    fun startsWithoutLocationWhenPermissionIsDenied() {
        val activity = AppRun.start(granted = false)

        // A toast is the only sign of the denial; the worldwide list still loads.
        assertEquals("Without position acces only global Satellites are available!", ShadowToast.getTextOfLatestToast())
        assertNull(activity.model.location)
        assertEquals(9, activity.findViewById<ListView>(R.id.satList).adapter.count)
        // The options menu may be built only after the list fills, so the test waits for it before
        // checking that the local-satellite item is hidden.
        AppRun.waitFor { shadowOf(activity).optionsMenu?.findItem(R.id.mnu_sat_location) != null }
        assertFalse(shadowOf(activity).optionsMenu.findItem(R.id.mnu_sat_location).isVisible)
    }
}
