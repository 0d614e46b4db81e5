/*
 * Tests the worldwide satellite list and the screens behind a satellite: search with highlighting,
 * clearing, sort order, the location filter and the background on rotation. It also covers the
 * type filter cycle on a satellite's channels and the transponder list. Every run starts through
 * AppRun with permission granted, and with a fix where one is given.
 */
package de.renbedex.satellitechannelinfo

import android.content.res.Configuration
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import de.renbedex.satellitechannelinfo.AppRun.list
import de.renbedex.satellitechannelinfo.AppRun.rowText
import de.renbedex.satellitechannelinfo.AppRun.text
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.SatelliteChannelsFragment
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.details.SatelliteTransponderListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SatellitesTest {
    /**
     * Reads the adapter's items as plain satellite names, in the order shown.
     */
    private fun names(activity: MainActivity) =
        (0 until list(activity, R.id.satList).count).map { list(activity, R.id.satList).getItem(it) as String }

    @Test
    fun worldwideSatellitesSearchClearAndSort() {
        val activity = AppRun.start()

        // "SAT" matches regardless of case, as in AsiaSat and Eutelsat, leaving 4 of 9.
        AppRun.search(activity, R.id.satList, "SAT", 4)
        assertEquals(listOf("AsiaSat 7", "Eutelsat 16A", "Hispasat 30W-5", "Tuerksat 4A"), names(activity))
        assertEquals("4 Satellites", text(activity, R.id.txtSatCount))
        val list = activity.findViewById<ListView>(R.id.satList)
        // In "Eutelsat 16A" the matched "sat" runs from index 5 up to, but not including, 8, and a
        // single color span covers exactly that range.
        val name = list.adapter.getView(1, null, list).findViewById<TextView>(R.id.txtSatName).text as Spanned
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        assertEquals(5 to 8, name.getSpanStart(span) to name.getSpanEnd(span))

        // The clear button empties the search box and restores all 9 rows.
        activity.findViewById<View>(R.id.btnClearSearch).performClick()
        AppRun.waitFor { list(activity, R.id.satList).count == 9 }
        assertEquals("", text(activity, R.id.txtChannelFilter))

        // Sort flips between two orders: the first tap puts Tuerksat 4A at the top, the second
        // puts AsiaSat 7 first again.
        AppRun.tapMenu(activity, R.id.mnu_sat_sort)
        assertEquals("Tuerksat 4A", names(activity).first())
        AppRun.tapMenu(activity, R.id.mnu_sat_sort)
        assertEquals("AsiaSat 7", names(activity).first())
    }

    @Test
    fun locationFilterKeepsSatellitesAboveFiveDegrees() {
        // A fix at 50.1 N and 8.25 W; the western longitude decides which satellites stay.
        val activity = AppRun.start(fix = AppRun.location(50.1, -8.25))

        AppRun.tapMenu(activity, R.id.mnu_sat_location)

        // Two of the 9 satellites, AsiaSat 7 and Galaxy 19, drop out; the title, position line and
        // menu icon switch to the local view.
        assertEquals(7, list(activity, R.id.satList).count)
        assertTrue("AsiaSat 7" !in names(activity) && "Galaxy 19" !in names(activity))
        assertEquals("7 Satellites", text(activity, R.id.txtSatCount))
        assertEquals("Local Satellites", activity.supportActionBar!!.title.toString())
        // 50.1 prints as 50°6'0", and -8.25 prints without a sign as 8°15'0" followed by W.
        assertEquals("50°6'0\" N", text(activity, R.id.txtPosSouthNorth))
        assertEquals("8°15'0\" W", text(activity, R.id.txtPosEastWest))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txtPosition).visibility)
        val item = shadowOf(activity).optionsMenu.findItem(R.id.mnu_sat_location)
        assertEquals(R.drawable.icons8_marker_50, shadowOf(item.icon).createdFromResId)

        // A second tap undoes the filter and hides the position line with INVISIBLE rather than
        // GONE, so its space stays.
        AppRun.tapMenu(activity, R.id.mnu_sat_location)
        assertEquals(9, list(activity, R.id.satList).count)
        assertEquals("Worldwide Satellites", activity.supportActionBar!!.title.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.txtPosition).visibility)

        AppRun.search(activity, R.id.satList, "SAT", 4)
        // Rebuilding the options menu has to keep the search text and the filtered rows.
        activity.invalidateOptionsMenu()
        AppRun.waitFor { true }
        assertEquals("SAT", text(activity, R.id.txtChannelFilter))
        assertEquals(4, list(activity, R.id.satList).count)
    }

    @Test
    fun turningTheDeviceSwapsTheBackground() {
        val activity = AppRun.start()
        val background = activity.findViewById<ImageView>(R.id.imgBackground)
        // A copy of the current configuration, so only the orientation differs between the two
        // calls.
        val config = Configuration(activity.resources.configuration)

        // Landscape loads the _land background image; portrait loads the other one.
        activity.onConfigurationChanged(config.apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(R.drawable.aviation_discovery_orbit_41006_land, shadowOf(background.drawable).createdFromResId)
        activity.onConfigurationChanged(config.apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(R.drawable.aviation_discovery_orbit_41006, shadowOf(background.drawable).createdFromResId)
    }

    @Test
    fun satelliteChannelsWithTypeFilterCycle() {
        val activity = AppRun.start()
        // Row 1 is Astra 1KR/1L/1M/1N, which carries 5 stations on 2 transponders.
        AppRun.tapRow(activity, R.id.satList, 1)

        assertTrue(AppRun.screen(activity) is SatelliteChannelsFragment)
        assertEquals("Satellite Channels", activity.supportActionBar!!.title.toString())
        assertEquals("Astra 1KR/1L/1M/1N", text(activity, R.id.txtChannelsSatName))
        assertEquals("19.2E", text(activity, R.id.txtSatOrbital))
        assertEquals("5 TV or Radio stations", text(activity, R.id.txtChannelCount))
        assertEquals("Alpenwelle", rowText(activity, R.id.channelList, 0, R.id.txtChanneName))
        assertEquals("Transponder: 11494MHz, pol H", rowText(activity, R.id.channelList, 0, R.id.txtChannelTransponder))
        assertEquals("Audio PID: 6202 ger", rowText(activity, R.id.channelList, 0, R.id.txtAPID))

        // The same menu item object is read after each tap, so its icon shows the current filter
        // state.
        val item = shadowOf(activity).optionsMenu.findItem(R.id.mnu_channel_radio_tv_filter)
        // The cycle runs all 5, radio 2, TV 3, then back to all; 2 + 3 = 5, and each state has its
        // own icon.
        AppRun.tapMenu(activity, R.id.mnu_channel_radio_tv_filter)
        assertEquals("2 Radio stations", text(activity, R.id.txtChannelCount))
        assertEquals(R.drawable.icons8_tischradio_50, shadowOf(item.icon).createdFromResId)
        AppRun.tapMenu(activity, R.id.mnu_channel_radio_tv_filter)
        assertEquals("3 TV channels", text(activity, R.id.txtChannelCount))
        assertEquals(R.drawable.icons8_retro_tv_50, shadowOf(item.icon).createdFromResId)
        AppRun.tapMenu(activity, R.id.mnu_channel_radio_tv_filter)
        assertEquals("5 TV or Radio stations", text(activity, R.id.txtChannelCount))
        assertEquals(R.drawable.icons8_filter_loeschen_50, shadowOf(item.icon).createdFromResId)

        // Search and the type filter both narrow the same list; "kino" leaves one station.
        AppRun.search(activity, R.id.channelList, "kino", 1)
        assertEquals("1 TV or Radio stations", text(activity, R.id.txtChannelCount))
        activity.findViewById<View>(R.id.btnClearSearch).performClick()
        AppRun.waitFor { list(activity, R.id.channelList).count == 5 }
        // After clearing, the sort puts Nordlicht TV first instead of Alpenwelle.
        AppRun.tapMenu(activity, R.id.mnu_channel_sort)
        assertEquals("Nordlicht TV", rowText(activity, R.id.channelList, 0, R.id.txtChanneName))
    }

    @Test
    fun transponderListFromMenuAndSatelliteImage() {
        val activity = AppRun.start()
        AppRun.tapRow(activity, R.id.satList, 1)
        // The transponder list has one row per transponder, giving frequency, polarisation and
        // symbol rate.
        AppRun.tapMenu(activity, R.id.mnu_channel_transponder)

        assertTrue(AppRun.screen(activity) is SatelliteTransponderListFragment)
        assertEquals("Astra 1KR/1L/1M/1N", text(activity, R.id.txtSatName))
        assertEquals(listOf("11494MHz Pol : H  Sybmbolrate : 22000Kbps", "11836MHz Pol : H  Sybmbolrate : 27500Kbps"),
            (0..1).map { rowText(activity, R.id.transponderList, it, R.id.txtTransponderFreq) })

        // After going back from the transponder list, tapping the satellite image opens the same
        // list again.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        AppRun.waitFor { AppRun.screen(activity) is SatelliteChannelsFragment }
        activity.findViewById<View>(R.id.imgRadioChannelImage).performClick()
        AppRun.waitFor { AppRun.screen(activity) is SatelliteTransponderListFragment }
    }
}
