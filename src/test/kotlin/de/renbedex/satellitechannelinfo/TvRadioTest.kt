/*
 * Opens the worldwide TV and radio tabs with a fix at 50.1 N, 8.25 E. It checks the counts,
 * search, the switch to local stations, sorting and the jump into channel details.
 */
package de.renbedex.satellitechannelinfo

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.renbedex.satellitechannelinfo.AppRun.list
import de.renbedex.satellitechannelinfo.AppRun.rowText
import de.renbedex.satellitechannelinfo.AppRun.text
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.details.ChannelDetailsDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvRadioTest {
    /**
     * Waits for a channel list view to appear before any lookup by id relies on it.
     */
    private fun open(destination: Int): MainActivity {
        val activity = AppRun.start(fix = AppRun.location(50.1, 8.25))
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = destination
        AppRun.waitFor { activity.findViewById<View?>(R.id.channelList) != null }
        return activity
    }

    @Test
    fun worldwideTvListSearchLocationFilterAndDetails() {
        val activity = open(R.id.navigation_tv)

        assertEquals("Worldwide TV", activity.supportActionBar!!.title.toString())
        assertEquals("18 TV Channels", text(activity, R.id.txtChannelCount))
        assertEquals("Anadolu TV", rowText(activity, R.id.channelList, 0, R.id.txtRadioChannelName))
        // The second line of a TV row joins the satellite, the frequency with polarisation, and
        // the audio PID with its language.
        assertEquals("on Tuerksat 4A at 11958MHz V, Audio:8102 tur", rowText(activity, R.id.channelList, 0, R.id.txtTransponder))
        // "tv" leaves 6 of 18 channels, and the count line follows.
        AppRun.search(activity, R.id.channelList, "tv", 6)
        assertEquals("6 TV Channels", text(activity, R.id.txtChannelCount))

        // Switching to local stations also clears the search box, so the 10 rows come from the
        // location filter alone.
        AppRun.tapMenu(activity, R.id.mnu_channel_location)
        AppRun.waitFor { list(activity, R.id.channelList).count == 10 }
        assertEquals("Local TV Channels", activity.supportActionBar!!.title.toString())
        assertEquals("50°6'0\" N", text(activity, R.id.txtPosSouthNorth))
        assertEquals("8°15'0\" E", text(activity, R.id.txtPosEastWest))
        assertEquals("", text(activity, R.id.txtChannelFilter))

        // Tapping the first local row opens that channel's details dialog.
        AppRun.tapRow(activity, R.id.channelList, 0)
        assertTrue(AppRun.screen(activity) is ChannelDetailsDialogFragment)
        assertEquals("Anadolu TV", text(activity, R.id.txtChannelName))
    }

    @Test
    fun worldwideRadioListSearchLocationFilterAndDetails() {
        val activity = open(R.id.navigation_radio)

        assertEquals("Worldwide Radio", activity.supportActionBar!!.title.toString())
        assertEquals("10 Radio Stations", text(activity, R.id.txtChannelCount))
        assertEquals("Alpenwelle", rowText(activity, R.id.channelList, 0, R.id.txtRadioChannelName))
        // 8 of the 10 stations match "RADIO".
        AppRun.search(activity, R.id.channelList, "RADIO", 8)

        // As on the TV tab, the location filter replaces the search, giving 9 local stations
        // rather than a subset of the 8.
        AppRun.tapMenu(activity, R.id.mnu_channel_location)
        AppRun.waitFor { list(activity, R.id.channelList).count == 9 }
        assertEquals("9 Radio Stations", text(activity, R.id.txtChannelCount))
        assertEquals("Local Radio Stations", activity.supportActionBar!!.title.toString())
        assertEquals("8°15'0\" E", text(activity, R.id.txtPosEastWest))

        // Sorting changes which station is row 0. The tap that follows opens the new first row,
        // Radyo Istanbul, not the original Alpenwelle.
        AppRun.tapMenu(activity, R.id.mnu_channel_sort)
        assertEquals("Radyo Istanbul", rowText(activity, R.id.channelList, 0, R.id.txtRadioChannelName))
        AppRun.tapRow(activity, R.id.channelList, 0)
        assertEquals("Radyo Istanbul", text(activity, R.id.txtChannelName))
    }
}
