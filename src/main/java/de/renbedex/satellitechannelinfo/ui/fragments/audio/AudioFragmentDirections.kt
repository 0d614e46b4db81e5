/*
 * Builds the navigation directions for leaving the audio screen: one goes to a channel-details
 * dialog carrying a Channel, the other to a language-select screen carrying a language string. The
 * outer class cannot be instantiated, so callers use the companion factories. Each factory wraps
 * its argument in a private data class that reports the action id and packs the argument into a
 * Bundle on request.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.audio

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import java.io.Serializable

class AudioFragmentDirections private constructor() {
  /**
   * Being a data class, two directions holding equal channels compare equal.
   */
  private data class ActionNavigationAudioToChannelDetailsDialogFragment(
    public val Channel: Channel
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_navigation_audio_to_channelDetailsDialogFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable; if Channel is neither, building the Bundle
        // throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(Channel::class.java)) {
          result.putParcelable("Channel", this.Channel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Channel::class.java)) {
          result.putSerializable("Channel", this.Channel as Serializable)
        } else {
          throw UnsupportedOperationException(Channel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionNavigationAudioToLanguageSelectFragment(
    public val Language: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_navigation_audio_to_languageSelectFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("Language", this.Language)
        return result
      }
  }

  companion object {
    public fun actionNavigationAudioToChannelDetailsDialogFragment(Channel: Channel): NavDirections
        = ActionNavigationAudioToChannelDetailsDialogFragment(Channel)

    public fun actionNavigationAudioToLanguageSelectFragment(Language: String): NavDirections =
        ActionNavigationAudioToLanguageSelectFragment(Language)
  }
}
