/*
 * Builds the navigation action from the satellites screen to a satellite's channel list. The
 * satellite name travels in a Bundle under the key "SatelliteName". The class and its action type
 * are private, so callers reach them only through the companion factory.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites

import android.os.Bundle

import androidx.navigation.NavDirections

import de.renbedex.satellitechannelinfo.R

/**
 * With the constructor private, no instance is ever created here.
 */
class WorldWideSatellitesFragmentDirections private constructor() {
    private data class ActionNavigationSatellitesToSatChannels(val SatelliteName: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_satellites_to_sat_channels

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("SatelliteName", this.SatelliteName)
            return result
        }
    }

    companion object {
        fun actionNavigationSatellitesToSatChannels(SatelliteName: String): NavDirections =
                ActionNavigationSatellitesToSatChannels(SatelliteName)
    }
}
