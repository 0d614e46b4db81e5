/*
 * Carries the single required SatelliteName navigation argument to and from a Bundle under the key
 * "SatelliteName". toBundle writes the key, and fromBundle reads it back.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites

import android.os.Bundle

import androidx.navigation.NavArgs

data class SatelliteChannelsFragmentArgs(
    public val SatelliteName: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("SatelliteName", this.SatelliteName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SatelliteChannelsFragmentArgs {
            bundle.setClassLoader(SatelliteChannelsFragmentArgs::class.java.getClassLoader())
            // Both a missing key and a key mapped to null throw IllegalArgumentException, each
            // with its own message. As a result, every instance built here holds a non-null name.
            if (bundle.containsKey("SatelliteName")) {
                val satelliteName : String?  = bundle.getString("SatelliteName")
                if (satelliteName == null) {
                    throw IllegalArgumentException("Argument \"SatelliteName\" is marked as non-null but was passed a null value.")
                } else {
                    return SatelliteChannelsFragmentArgs(satelliteName)
                }
            } else {
                throw IllegalArgumentException("Required argument \"SatelliteName\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
