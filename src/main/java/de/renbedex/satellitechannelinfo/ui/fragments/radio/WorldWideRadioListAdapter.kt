/*
 * Supplies radio channel rows to the fragment's list. The fetched channels are held in
 * allChannels, and the rows shown come from _dataSource. Both loadData and togglePosionFilter
 * fetch from the model and then copy allChannels into _dataSource, so narrowing the shown list
 * leaves allChannels unchanged. getView builds each row from the channel's satellite, frequency,
 * polarisation, audio PID and encryption fields.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.radio

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseChannelListAdapter
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

class WorldWideRadioListAdapter(
    ctx: Context,
    model: SatellitesPageViewModel,
    activity: FragmentActivity
) : BaseChannelListAdapter(ctx, model, activity) {

    override fun loadData() {
        allChannels = _model.fetchRadioChannels()
        // Name sorting happens only here; togglePosionFilter keeps whatever order the model
        // returns.
        allChannels.sortBy { channel ->
            channel.name
        }
        _dataSource = allChannels.clone() as ArrayList<Channel>
    }

    fun togglePosionFilter() {
        Log.i("Trace", "_allChannels:togglePosionFilter")
        positionFiterOn = !positionFiterOn
        // The flag is flipped before fetching, so the first call after loadData switches to the
        // location-based fetch.
        allChannels = if (positionFiterOn) {
            _model.fetchRadioChannels(_model.location)
        } else {
            _model.fetchRadioChannels()
        }
        _dataSource = allChannels.clone() as ArrayList<Channel>
        // Tells the ListView to redraw and fires the fragment's observer, which updates the count
        // label.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rowView: View = _infalter.inflate(R.layout.layout_radio_channel_list, parent, false)
        val channel = getItem(position) as Channel

        // Display appropriate items
        val txtChannelName = rowView.findViewById<TextView>(R.id.txtRadioChannelName)
        val txtChannelTransponderInformation = rowView.findViewById<TextView>(R.id.txtTransponder)
        val imgEncrypted = rowView.findViewById<ImageView>(R.id.imgEncrypted)

        var transponderText = ""
        channel.sat.let { sat ->

            transponderText = "on ${sat?.sat} at ${sat?.freq}MHz ${sat?.pol}, Audio:${channel.a_pid}"

        }
        // Display encryption information


        if (channel.enc != null) {
            // The check ignores case and surrounding spaces: " FTA " hides the lock icon, any
            // other non-null value shows it, and null hides it.
            val enc = channel.enc.trim().toLowerCase()
            imgEncrypted.visibility = if (enc == "fta") View.GONE else View.VISIBLE
        }


        else {
            imgEncrypted.visibility = View.GONE
        }
        txtChannelName?.text = channel.name
        txtChannelTransponderInformation?.text = transponderText
        // Marks the current search text inside the channel name.
        setHighLightedText(txtChannelName, searchText)

        return rowView
    }
}
