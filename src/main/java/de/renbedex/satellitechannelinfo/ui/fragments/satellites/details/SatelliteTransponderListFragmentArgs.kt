/*
 * Carries the one required argument, SatelliteName, for the transponder list screen. It writes the
 * name into a Bundle under that key and reads it back with checks.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites.details

import android.os.Bundle
import androidx.navigation.NavArgs

data class SatelliteTransponderListFragmentArgs(
    val SatelliteName: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("SatelliteName", this.SatelliteName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SatelliteTransponderListFragmentArgs {
            bundle.classLoader = SatelliteTransponderListFragmentArgs::class.java.classLoader
            val __satelliteName : String
            if (bundle.containsKey("SatelliteName")) {
                __satelliteName = bundle.getString("SatelliteName")
                    ?: throw IllegalArgumentException("Argument \"SatelliteName\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"SatelliteName\" is missing and does not have an android:defaultValue")
            }
            return SatelliteTransponderListFragmentArgs(__satelliteName)
        }
    }
}
