/*
 * Builds the navigation actions that leave the satellite channels screen. Each companion factory
 * wraps its argument in a private data class implementing NavDirections, which pairs an action id
 * with a Bundle of arguments stored under fixed keys. The channel action stores the Channel as a
 * Parcelable or a Serializable, depending on which one its class implements. The transponder-list
 * action stores a plain string.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import java.io.Serializable

/**
 * The private constructor means callers only get actions through the companion factories.
 */
class SatelliteChannelsFragmentDirections private constructor() {
    private data class ActionNavigationSatelliteChannelsToChannelDetailsDialogFragment(val Channel: Channel) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_satellite_channels_to_channelDetailsDialogFragment

        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check uses the Channel class itself, not the runtime object, and Parcelable wins
            // when both interfaces are implemented.
            if (Parcelable::class.java.isAssignableFrom(Channel::class.java)) {
                result.putParcelable("Channel", this.Channel as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Channel::class.java)) {
                result.putSerializable("Channel", this.Channel as Serializable)
            } else {
                // This is thrown only when getArguments is called, not when the action is created.
                throw UnsupportedOperationException(Channel::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    private data class ActionNavigationSatelliteChannelsToSatelliteTransponderListFragment(val SatelliteName: String) :
            NavDirections {
        override fun getActionId(): Int =
            R.id.action_navigation_satellite_channels_to_satelliteTransponderListFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The key "SatelliteName" must match the argument name the destination reads.
            result.putString("SatelliteName", this.SatelliteName)
            return result
        }
    }

    companion object {
        fun actionNavigationSatelliteChannelsToChannelDetailsDialogFragment(Channel: Channel):
                NavDirections = ActionNavigationSatelliteChannelsToChannelDetailsDialogFragment(Channel)

        fun actionNavigationSatelliteChannelsToSatelliteTransponderListFragment(SatelliteName: String): NavDirections =
            ActionNavigationSatelliteChannelsToSatelliteTransponderListFragment(SatelliteName)
    }
}
