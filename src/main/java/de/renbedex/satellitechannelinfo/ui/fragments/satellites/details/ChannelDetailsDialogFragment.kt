/*
 * Shows the details of one channel, taken from the navigation argument, and fills either a TV or a
 * radio layout with its encryption, satellite, transponder, PID and URL fields. The channel's
 * type, compared case-insensitively with "tv", chooses the layout and the action bar title, and
 * only in the TV case are the compression, resolution and video PID fields set. The audio
 * languages shown are worked out by matching the shared languages table against the audio PID
 * text. Selecting any options item pops the back stack, or finishes the activity when there is
 * nothing to pop.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.data.languages
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseFragment

import java.util.Locale

class ChannelDetailsDialogFragment : BaseFragment() {
    val args: ChannelDetailsDialogFragmentArgs by navArgs()

    @SuppressLint("SetTextI18n", "Recycle")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val channel: Channel = args.Channel
        // The type is lowercased with the default locale, so "TV" and "Tv" both pick the TV
        // layout, while any other value, including an empty one, picks the radio layout.
        val view: View? = if (channel.type.lowercase(Locale.getDefault()) == "tv") {
            inflater.inflate(R.layout.dialog_tv_channel_details, container, false)
        } else {
            inflater.inflate(R.layout.dialog_channel_details, container, false)
        }

        setHasOptionsMenu(true)
        hideKeyboard()
        // These lookups use safe calls because view is typed nullable, and a layout that lacks a
        // given id leaves that field unset.
        val txtEncryption = view?.findViewById<TextView>(R.id.txtEncryption)
        val txtSattelie = view?.findViewById<TextView>(R.id.txtSatelliteName)
        val txtPackage = view?.findViewById<TextView>(R.id.txtPackage)
        val txtOrbitPosition = view?.findViewById<TextView>(R.id.txtOrbitalPosition)
        val txtFreqPol = view?.findViewById<TextView>(R.id.txtTransponderFreq)
        val txtSID = view?.findViewById<TextView>(R.id.txtChannelSID)
        val txtAudioLanugage = view?.findViewById<TextView>(R.id.txtAudioLanguage)
        val txtAudioPID = view?.findViewById<TextView>(R.id.txtAudiPID)
        val txtURL = view?.findViewById<TextView>(R.id.txtChannelURL)
        val txtTitle = view?.findViewById<TextView>(R.id.txtChannelName)
        val txtCompression = view?.findViewById<TextView>(R.id.txtCompress)
        val txtVpid = view?.findViewById<TextView>(R.id.txtVideoPID)
        val txtResolution = view?.findViewById<TextView>(R.id.txtResolution)

        txtEncryption?.text = channel.enc
        txtSattelie?.text = channel.sat?.sat
        txtPackage?.text = channel.pack
        txtOrbitPosition?.text = channel.sat?.orbital
        // Frequency and polarisation share one line, so freq 11494 and pol H give "11494MHz H".
        txtFreqPol?.text = "${channel.sat?.freq}MHz ${channel.sat?.pol}"
        txtSID?.text = "${channel.sid}"
        txtAudioPID?.text = channel.a_pid
        txtURL?.text = channel.url
        if (channel.type.lowercase(Locale.getDefault()) == "tv") {
            txtCompression?.text = channel.compression
            txtResolution?.text = channel.res
            txtVpid?.text = "${channel.v_pid}"
            (activity as? AppCompatActivity)?.supportActionBar?.title =
                    context?.getString(R.string.title_tv_Channels_detail)
        } else {
            (activity as? AppCompatActivity)?.supportActionBar?.title =
                    context?.getString(R.string.title_radio_Channels_detail)

        }

        // Collect the full names of all languages whose short code appears in the audio PIDs
        var result = ""
        for (item in languages) {
            // This is a substring test on the lowercased PID text, so a code found anywhere
            // counts, and each table entry adds its name at most once. If the first and third
            // entries match, result becomes "<first>;<third>;".
            if (channel.a_pid.lowercase(Locale.getDefault()).contains(item.shortCut))
                result = "${result}${item.fullName};"
        }
        // Only the single trailing separator is removed, and when nothing matched the language
        // field stays empty.
        if (result.isNotEmpty() && result.last() == ';') {
            result = result.removeSuffix(";")
        }

        txtAudioLanugage?.text = result
        txtTitle?.text = channel.name
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // popBackStack returns false when there is no entry to go back to, so the activity is
        // closed instead.
        if (!findNavController().popBackStack()) {
            activity?.finish()
        }
        // Navigation happens before this check, so every item triggers it, not only Up.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val TAG: String = "ChannelDetailsDialog.TAG";
    }
}
