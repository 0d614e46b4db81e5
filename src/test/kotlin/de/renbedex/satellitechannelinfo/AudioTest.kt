/*
 * Checks the audio tab, reached through the bottom navigation with a fix at 50.1 N, 8.25 E. It
 * covers the radio/TV filter cycle, the location filter, search, and choosing or clearing an audio
 * language through LanguageSelectFragment. Every step goes through AppRun, which idles the main
 * looper until the expected screen or row count shows, so the asserted numbers come from the app's
 * own data.
 */
package de.renbedex.satellitechannelinfo

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.renbedex.satellitechannelinfo.AppRun.list
import de.renbedex.satellitechannelinfo.AppRun.rowText
import de.renbedex.satellitechannelinfo.AppRun.text
import de.renbedex.satellitechannelinfo.ui.fragments.audio.AudioFragment
import de.renbedex.satellitechannelinfo.ui.fragments.audio.LanguageSelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    /**
     * Setting selectedItemId switches tabs as a tap would; waiting on the fragment type keeps
     * later lookups from reaching the previous screen's views.
     */
    private fun open(): MainActivity {
        val activity = AppRun.start(fix = AppRun.location(50.1, 8.25))
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_audio
        AppRun.waitFor { AppRun.screen(activity) is AudioFragment }
        return activity
    }

    @Test
    fun audioTypeFilterLocationFilterAndCounts() {
        val activity = open()

        assertEquals("Audio", activity.supportActionBar!!.title.toString())
        assertEquals("28 TV or Radio stations", text(activity, R.id.txtChannelCount))
        // Each tap moves the filter one step: all 28, then radio only 10, then TV only 18, and 10
        // + 18 = 28.
        AppRun.tapMenu(activity, R.id.mnu_channel_radio_tv_filter)
        assertEquals("10 Radio stations", text(activity, R.id.txtChannelCount))
        AppRun.tapMenu(activity, R.id.mnu_channel_radio_tv_filter)
        assertEquals("18 TV channels", text(activity, R.id.txtChannelCount))

        // The TV-only filter is still on here, so the 10 rows are local TV channels; the position
        // text shows 50.1 as 50°6'0" and 8.25 as 8°15'0".
        AppRun.tapMenu(activity, R.id.mnu_channel_location)
        AppRun.waitFor { list(activity, R.id.channelList).count == 10 }
        val position = AppRun.screen(activity).requireView().findViewById<TextView>(R.id.txtPosition)
        assertEquals("at current location 50°6'0\" N ; 8°15'0\" E", position.text.toString())
        assertEquals(View.VISIBLE, position.visibility)

        // One more tap wraps the filter back to all types, giving 19 local stations.
        AppRun.tapMenu(activity, R.id.mnu_channel_radio_tv_filter)
        AppRun.waitFor { list(activity, R.id.channelList).count == 19 }
        assertEquals("19 TV or Radio stations", text(activity, R.id.txtChannelCount))
        // In an audio row, the transponder line names the satellite before the frequency and
        // polarisation.
        AppRun.search(activity, R.id.channelList, "radio", 7)
        assertEquals("on Astra 1KR/1L/1M/1N; Transponder: 11836MHz, pol H",
            rowText(activity, R.id.channelList, 0, R.id.txtChannelTransponder))
    }

    @Test
    fun languageSelectionFiltersTheAudioListAndAllLanguagesClearsIt() {
        val activity = open()
        // Tapping the current-language label opens the language picker.
        activity.findViewById<View>(R.id.txtAudioFiltered).performClick()
        AppRun.waitFor { AppRun.screen(activity) is LanguageSelectFragment }

        assertEquals("Arabian", rowText(activity, R.id.channelList, 0, R.id.txtLanguage))
        assertEquals("German", rowText(activity, R.id.channelList, 8, R.id.txtLanguage))
        // Row 8 is German; choosing it returns to AudioFragment with only the 4 stations that
        // carry that language and shows its name and flag.
        AppRun.tapRow(activity, R.id.channelList, 8)
        AppRun.waitFor { AppRun.screen(activity) is AudioFragment && list(activity, R.id.channelList).count == 4 }
        assertEquals("German", text(activity, R.id.txtAudioFiltered))
        val flag = activity.findViewById<ImageView>(R.id.imgAudioFiltered)
        assertEquals(View.VISIBLE, flag.visibility)
        assertEquals(R.drawable.icons8_deutschland_48, shadowOf(flag.drawable).createdFromResId)
        assertEquals("4 TV or Radio stations", text(activity, R.id.txtChannelCount))

        AppRun.tapMenu(activity, R.id.mnu_channel_language)
        AppRun.waitFor { AppRun.screen(activity) is LanguageSelectFragment }
        // Reopening the picker scrolls to the language chosen before, row 8.
        assertEquals(8, activity.findViewById<ListView>(R.id.channelList).firstVisiblePosition)
        // The all-languages button drops the filter, which brings back all 28 stations, leaves an
        // empty label and removes the flag with GONE.
        activity.findViewById<View>(R.id.btnAllLanguages).performClick()
        AppRun.waitFor { AppRun.screen(activity) is AudioFragment && list(activity, R.id.channelList).count == 28 }
        assertEquals("", text(activity, R.id.txtAudioFiltered))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imgAudioFiltered).visibility)
    }
}
