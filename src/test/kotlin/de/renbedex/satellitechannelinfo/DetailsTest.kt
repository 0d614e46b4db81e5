/*
 * Opens channel details from a satellite's channel list. It checks that a TV channel fills all
 * thirteen detail fields, while a radio station uses a layout without the compression field.
 */
package de.renbedex.satellitechannelinfo

import de.renbedex.satellitechannelinfo.AppRun.text
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.SatelliteChannelsFragment
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.details.ChannelDetailsDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    @Test
    fun tvAndRadioChannelDetailsWithAudioLanguages() {
        val activity = AppRun.start()
        // Row 1 of the satellite list is Astra 1KR/1L/1M/1N, and row 1 of its channel list is the
        // TV channel Canal Paris.
        AppRun.tapRow(activity, R.id.satList, 1)
        AppRun.tapRow(activity, R.id.channelList, 1)

        assertTrue(AppRun.screen(activity) is ChannelDetailsDialogFragment)
        assertEquals("TV Channel", activity.supportActionBar!!.title.toString())
        // The expected strings line up one by one with the view ids below; the stream URL is
        // expected to be empty.
        assertEquals(
            listOf("Canal Paris", "Viaccess", "Astra 1KR/1L/1M/1N", "Canal", "19.2E", "11494MHz H", "28210",
                "French;English", "6102 fre, 6103 eng", "6101", "DVB-S2 MPEG-4", "1280x720", ""),
            listOf(R.id.txtChannelName, R.id.txtEncryption, R.id.txtSatelliteName, R.id.txtPackage,
                R.id.txtOrbitalPosition, R.id.txtTransponderFreq, R.id.txtChannelSID, R.id.txtAudioLanguage,
                R.id.txtAudiPID, R.id.txtVideoPID, R.id.txtCompress, R.id.txtResolution, R.id.txtChannelURL)
                .map { text(activity, it) })

        // The home button goes back to the channel list, where row 0 is the radio station
        // Alpenwelle.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        AppRun.waitFor { AppRun.screen(activity) is SatelliteChannelsFragment }
        AppRun.tapRow(activity, R.id.channelList, 0)

        assertEquals("Radio Station", activity.supportActionBar!!.title.toString())
        // The lookup gives null because the radio details layout has no compression view.
        assertNull(activity.findViewById(R.id.txtCompress))
        assertEquals("Alpenwelle", text(activity, R.id.txtChannelName))
        assertEquals("German", text(activity, R.id.txtAudioLanguage))
    }
}
