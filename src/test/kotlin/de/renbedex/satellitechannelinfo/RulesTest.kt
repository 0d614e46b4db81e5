/*
 * Checks the rules behind the screens with hand-worked numbers: look angles, degree formatting and
 * orbital parsing. With the app running, it also checks an empty search result and how each
 * screen's Args.fromBundle rejects bad bundles.
 */
package de.renbedex.satellitechannelinfo

import android.os.Bundle
import de.renbedex.satellitechannelinfo.AppRun.list
import de.renbedex.satellitechannelinfo.AppRun.text
import de.renbedex.satellitechannelinfo.data.GMS
import de.renbedex.satellitechannelinfo.data.Position
import de.renbedex.satellitechannelinfo.data.Satellite
import de.renbedex.satellitechannelinfo.data.SatellitePosition
import de.renbedex.satellitechannelinfo.ui.fragments.audio.LanguageSelectFragmentArgs
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.SatelliteChannelsFragmentArgs
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.details.ChannelDetailsDialogFragmentArgs
import de.renbedex.satellitechannelinfo.ui.fragments.satellites.details.SatelliteTransponderListFragmentArgs
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /** Expected values worked out by hand with the usual look-angle formulas. */
    @Test
    fun azimuthAndElevationForKnownPlaces() {
        // Frankfurt is at 50.1 N, 8.7 E; each angle is allowed 0.02 degrees of error.
        val frankfurt = Position(AppRun.location(50.1, 8.7))
        val astra = SatellitePosition(19.2, frankfurt)
        assertEquals(166.42, astra.azimut!!, 0.02)
        assertEquals(31.71, astra.elevation, 0.02)
        // A longitude of -30.0 stands for 30° West, so the satellite lies west of south and the
        // azimuth is past 180.
        val hispasat = SatellitePosition(-30.0, frankfurt)
        assertEquals(226.24, hispasat.azimut!!, 0.02)
        assertEquals(21.98, hispasat.elevation, 0.02)
        // Sydney lies south of the equator, so a satellite slightly east of it is seen just east
        // of north, near 8.56°.
        val fromSydney = SatellitePosition(156.0, Position(AppRun.location(-33.9, 151.2)))
        assertEquals(8.56, fromSydney.azimut!!, 0.02)
        assertEquals(50.25, fromSydney.elevation, 0.02)
        // At 105.5 E the satellite is too far east to rise above Frankfurt's horizon.
        assertTrue(SatellitePosition(105.5, frankfurt).elevation < 0)
        // A satellite on the observer's own longitude sits due south when seen from the north and
        // due north when seen from the south: exactly 180 and 0.
        assertEquals(180.0, SatellitePosition(8.7, frankfurt).azimut!!, 0.0)
        assertEquals(0.0, SatellitePosition(151.2, Position(AppRun.location(-33.9, 151.2))).azimut!!, 0.0)
    }

    @Test
    fun gmsFormatting() {
        // 0.5125° is 30.75 minutes, so 30', and 0.75 × 60 gives 45".
        assertEquals("12°30'45\"", GMS(12.5125).toString())
        // The minus sign is not printed: -33.75 comes out like 33.75, as 33°45'0".
        assertEquals("33°45'0\"", GMS(-33.75).toString())
        assertEquals("8°42'0\"", GMS(8.7).toString())
        // Without a value the output is all zeros.
        assertEquals("0°0'0\"", GMS(null).toString())
    }

    @Test
    fun orbitalParsingOfEastAndWest() {
        // Builds a satellite in which only the orbital text varies.
        fun orbital(text: String) = Satellite("H", 11494, "Sat", text, "22000", listOf()).getOribitalDouble()
        assertEquals(19.2, orbital("19.2E")!!, 0.0)
        // West positions parse to negative degrees and east ones to positive, with or without a
        // decimal part.
        assertEquals(-30.0, orbital("30.0W")!!, 0.0)
        assertEquals(-0.8, orbital("0.8W")!!, 0.0)
        assertEquals(42.0, orbital("42E")!!, 0.0)
    }

    @Test
    fun searchWithNoMatchShowsNothingAndEmptySearchShowsAll() {
        val activity = AppRun.start()
        // A search with no match empties the list and the count reads 0; clearing the text brings
        // all 9 back, and on the TV tab all 18.
        AppRun.search(activity, R.id.satList, "zzz", 0)
        assertEquals("0 Satellites", text(activity, R.id.txtSatCount))
        AppRun.search(activity, R.id.satList, "", 9)

        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_tv
        // Waiting for the channel list adapter makes sure the TV screen is showing before typing.
        AppRun.waitFor { list(activity, R.id.channelList) != null }
        AppRun.search(activity, R.id.channelList, "zzz", 0)
        assertEquals("0 TV Channels", text(activity, R.id.txtChannelCount))
        AppRun.search(activity, R.id.channelList, "", 18)
    }

    @Test
    fun argsRejectMissingAndNullArguments() {
        // Each pair holds a screen's argument key and its fromBundle reader.
        val readers = listOf<Pair<String, (Bundle) -> Any>>(
            "SatelliteName" to { b -> SatelliteChannelsFragmentArgs.fromBundle(b) },
            "SatelliteName" to { b -> SatelliteTransponderListFragmentArgs.fromBundle(b) },
            "Channel" to { b -> ChannelDetailsDialogFragmentArgs.fromBundle(b) },
            "Language" to { b -> LanguageSelectFragmentArgs.fromBundle(b) })
        for ((name, read) in readers) {
            // An empty bundle and a bundle holding null under the key fail with different
            // messages.
            val missing = assertThrows(IllegalArgumentException::class.java) { read(Bundle()) }
            assertEquals("Required argument \"$name\" is missing and does not have an android:defaultValue", missing.message)
            val nullValue = assertThrows(IllegalArgumentException::class.java) {
                read(Bundle().apply { putString(name, null) })
            }
            assertEquals("Argument \"$name\" is marked as non-null but was passed a null value.", nullValue.message)
        }
    }
}
