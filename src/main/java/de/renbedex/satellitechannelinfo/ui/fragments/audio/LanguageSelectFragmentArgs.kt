/*
 * Carries the single required Language string for the language picker, converting it to and from a
 * Bundle under the key "Language".
 */
package de.renbedex.satellitechannelinfo.ui.fragments.audio

import android.os.Bundle
import androidx.navigation.NavArgs

data class LanguageSelectFragmentArgs(
    val Language: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("Language", this.Language)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LanguageSelectFragmentArgs {
            // The class loader is set before any read so bundle contents unparcel with this app's
            // classes.
            bundle.setClassLoader(LanguageSelectFragmentArgs::class.java.classLoader)
            val __Language : String?
            if (bundle.containsKey("Language")) {
                __Language = bundle.getString("Language")
                if (__Language == null) {
                    throw IllegalArgumentException("Argument \"Language\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"Language\" is missing and does not have an android:defaultValue")
            }
            return LanguageSelectFragmentArgs(__Language)
        }
    }
}
