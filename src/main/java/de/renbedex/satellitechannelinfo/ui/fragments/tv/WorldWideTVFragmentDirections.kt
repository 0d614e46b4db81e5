/*
 * Builds the navigation action from the worldwide TV list to the channel details dialog. The
 * companion factory wraps a Channel in a private NavDirections. Its action id targets the dialog,
 * and its arguments carry the channel under the key "Channel".
 */
package de.renbedex.satellitechannelinfo.ui.fragments.tv

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import java.io.Serializable

class WorldWideTVFragmentDirections private constructor() {
  private data class ActionNavigationTvToChannelDetailsDialogFragment(
    val Channel: Channel
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_tv_to_channelDetailsDialogFragment

    @SuppressWarnings("CheckResult")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The channel's runtime class decides how it is stored: Parcelable is checked first, then
        // Serializable. Any other class throws when the arguments are requested, instead of
        // producing a bundle without the channel.
        if (Parcelable::class.java.isAssignableFrom(this.Channel.javaClass)) {
          @Suppress("UNCHECKED_CAST")
          result.putParcelable("Channel", this.Channel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(this.Channel.javaClass)) {
          result.putSerializable("Channel", this.Channel as Serializable)
        } else {
          throw UnsupportedOperationException(this.Channel.javaClass.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionNavigationTvToChannelDetailsDialogFragment(Channel: Channel): NavDirections =
        ActionNavigationTvToChannelDetailsDialogFragment(Channel)
  }
}
