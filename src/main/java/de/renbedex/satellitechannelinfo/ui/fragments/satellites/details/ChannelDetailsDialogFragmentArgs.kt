/*
 * Holds the one required Channel argument for the channel details screen and converts it to and
 * from a Bundle under the key "Channel". toBundle chooses putParcelable or putSerializable
 * depending on which interface the Channel class implements, checking Parcelable first. fromBundle
 * reads the value back under the same key.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites.details

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import de.renbedex.satellitechannelinfo.data.Channel

import java.io.Serializable

data class ChannelDetailsDialogFragmentArgs(
        val Channel: Channel
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Channel::class.java)) {
            result.putParcelable("Channel", this.Channel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Channel::class.java)) {
            result.putSerializable("Channel", this.Channel as Serializable)
        } else {
            // A Channel class that implements neither interface fails at once with
            // UnsupportedOperationException.
            throw UnsupportedOperationException(Channel::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChannelDetailsDialogFragmentArgs {
            // Setting this class loader lets the bundle unpack the app's own Channel class.
            bundle.classLoader = ChannelDetailsDialogFragmentArgs::class.java.classLoader
            val __Channel : Channel?
            if (bundle.containsKey("Channel")) {
                if (Parcelable::class.java.isAssignableFrom(Channel::class.java) ||
                        Serializable::class.java.isAssignableFrom(Channel::class.java)) {
                    __Channel = bundle.get("Channel") as Channel?
                } else {
                    throw UnsupportedOperationException(Channel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // An absent key and a present null value both throw IllegalArgumentException, so
                // every args object that gets built holds a channel.
                if (__Channel == null) {
                    throw IllegalArgumentException("Argument \"Channel\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"Channel\" is missing and does not have an android:defaultValue")
            }
            return ChannelDetailsDialogFragmentArgs(__Channel)
        }
    }
}
