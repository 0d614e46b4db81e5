/*
 * Lists TV channels in an adapter built on the shared channel list base. loadData fills
 * allChannels from the view model, sorted by name. A shallow copy of it becomes the displayed
 * _dataSource, so narrowing the shown rows leaves the full list intact. togglePosionFilter swaps
 * allChannels between a fetch for the model's location and an unfiltered fetch, then redraws the
 * list.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.tv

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

class WorldWideTVListAdapter(ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity) : BaseChannelListAdapter(ctx, model,activity){

    fun togglePosionFilter() {
        Log.i("Trace", "_allChannels:togglePosionFilter")
        // Each call flips the filter, so two calls return to the unfiltered set; the list fetched
        // here is not re-sorted by name.
        positionFiterOn = !positionFiterOn
        if (positionFiterOn) {
            allChannels = _model.fetchTVChannels(_model.location)
        } else {
            allChannels = _model.fetchTVChannels()
        }
        _dataSource = allChannels.clone() as ArrayList<Channel>
        this.notifyDataSetChanged()
    }

    override fun loadData() {
        allChannels = _model.fetchTVChannels()
        if (allChannels.size > 1) {
            allChannels.sortBy { it.name }
        }
        _dataSource = allChannels.clone() as ArrayList<Channel>
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = _infalter.inflate(R.layout.layout_tv_channel_list, parent, false)

        val channel = this.getItem(position) as Channel

        val txtChannelName = view.findViewById<TextView>(R.id.txtRadioChannelName)
        val txtTransponder = view.findViewById<TextView>(R.id.txtTransponder)
        val imgEncrypted = view.findViewById<ImageView>(R.id.imgEncrypted)

        val sat = channel.sat
        // Null satellite fields print as "null"; for example sat "19.2E", freq 11494, pol "H" and
        // a_pid 101 give "on 19.2E at 11494MHz H, Audio:101".
        val transponderText = "on " + sat?.sat + " at " + sat?.freq + "MHz " + sat?.pol + ", Audio:" + channel.a_pid

        val enc = channel.enc
        if (enc != null) {
            val trimmedEnc = enc.trim()

            // Case and surrounding spaces are ignored, so " FTA " hides the lock icon, and any
            // other value shows it.
            when (trimmedEnc.lowercase()) {
                "fta" -> {
                    imgEncrypted.visibility = View.GONE
                }
                else -> {
                    imgEncrypted.visibility = View.VISIBLE
                }
            }
        } else {
            imgEncrypted.visibility = View.GONE
        }

        txtChannelName?.text = channel.name
        txtTransponder?.text = transponderText
        super.setHighLightedText(txtChannelName, searchText)

        return view
    }
}
