/*
 * Builds the navigation directions from the radio list to the channel details dialog, packing the
 * chosen Channel into the argument Bundle. The companion factory is the only way to obtain them,
 * since both constructors are private.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.radio

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel

import java.io.Serializable

class WorldWideRadioFragmentDirections private constructor() {
  private data class ActionNavigationRadioToChannelDetailsDialogFragment(
    val Channel: Channel
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_radio_to_channelDetailsDialogFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Checks the runtime class of the argument value
      if (Parcelable::class.java.isAssignableFrom(this.Channel::class.java)) {
        // The key "Channel" must match the argument name the destination reads. Parcelable is
        // tested first, so a class implementing both interfaces is stored as a Parcelable.
        result.putParcelable("Channel", this.Channel as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(this.Channel::class.java)) {
        result.putSerializable("Channel", this.Channel as Serializable)
      } else {
        throw UnsupportedOperationException(this.Channel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionNavigationRadioToChannelDetailsDialogFragment(Channel: Channel): NavDirections =
        ActionNavigationRadioToChannelDetailsDialogFragment(Channel)
  }
}
