/*
 * Shows one satellite's channels as list rows sorted by name, and lets the user cycle the list
 * between radio-only, TV-only and all channels. The satellite name comes from the secondary
 * constructor and must be set before loadData or toggleTypeFilter run, since both fetch channels
 * from the view model by that name. Both methods refill allChannels and then rebuild _dataSource
 * as a name-sorted copy of it. getView builds each row from the channel at that position.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites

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
import de.renbedex.satellitechannelinfo.ui.BaseClasses.TypeFilter
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

class ChannelListAdapter(
    ctx: Context,
    model: SatellitesPageViewModel,
    activity: FragmentActivity
) : BaseChannelListAdapter(ctx, model, activity) {

    /**
     * lateinit: reading it before the secondary constructor assigns it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var _satName: String

    /**
     * Starts at None, meaning all channels are shown; toggleTypeFilter moves it to the next state.
     */
    public var typeFilter: TypeFilter = TypeFilter.None

    override fun loadData() {
        Log.i("Trace", "SatelliteListAdapter:loadData")
        allChannels = _model.fetchChannels(_satName)
        // The clone is a separate list, so sorting _dataSource below does not reorder allChannels.
        _dataSource = allChannels.clone() as ArrayList<Channel>

        _dataSource.sortBy { it.name }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is not reused, so every call inflates a new row.
        val rootView: View = _infalter.inflate(R.layout.layout_channel_list, parent, false)
        val channelDataSource = getItem(position) as Channel
        val txtName = rootView.findViewById<TextView>(R.id.txtChanneName)
        val imgTVRadio: ImageView? = rootView.findViewById(R.id.imgTVRadio)
        val txtTransponder: TextView? = rootView.findViewById(R.id.txtChannelTransponder)
        val txtComp: TextView? = rootView.findViewById(R.id.txtCompression)
        val txtApid: TextView? = rootView.findViewById(R.id.txtAPID)
        val txtSID: TextView? = rootView.findViewById(R.id.txtSID)
        val imgEncrypted: ImageView = rootView.findViewById(R.id.imgEncrypted)

        // The case-insensitive match means "TV" also counts; any other type, including an empty
        // one, gets the radio icon.
        if(channelDataSource.type.lowercase() == "tv")
        {
            imgTVRadio?.setImageResource(R.drawable.tv_32)
        }
        else
        {
            imgTVRadio?.setImageResource(R.drawable.radio_32)
        }
        // Only an enc of "fta" (in any case) hides the encryption icon; every other value shows
        // it.
        imgEncrypted.visibility = if (channelDataSource.enc.lowercase() == "fta") View.GONE else View.VISIBLE
        txtName?.text = channelDataSource.name
        txtTransponder?.text = _context.getString(R.string.txtTransponder) + ": " + channelDataSource.sat?.freq + "MHz, pol " + channelDataSource.sat?.pol
        txtComp?.text =channelDataSource.compression
        txtApid?.text = _context.getString(R.string.audiPID) + ": " + channelDataSource.a_pid
        txtSID?.text = _context.getString(R.string.sid) + ": " + channelDataSource.sid.toString()

        // Marks the current searchText inside the channel name.
        setHighLightedText(txtName, searchText)
        return rootView
    }

    fun toggleTypeFilter(): TypeFilter {
        // Cycles None → Radio → TV → None. Radio keeps type "r" and TV keeps type "tv", both
        // compared in lowercase.
        when(typeFilter)
        {
            TypeFilter.None -> {
                //getting a radio only list
                allChannels = ArrayList(_model.fetchChannels(_satName).filter { c -> c.type.lowercase() == "r" })
                typeFilter = TypeFilter.Radio
            }
            TypeFilter.Radio -> {
                //getting a tv only list
                allChannels = ArrayList(_model.fetchChannels(_satName).filter { c -> c.type.lowercase() == "tv" })
                typeFilter = TypeFilter.TV
            }
            TypeFilter.TV -> {
                //getting all
                allChannels = _model.fetchChannels(_satName)
                typeFilter = TypeFilter.None
            }
        }
        _dataSource = allChannels.clone() as ArrayList<Channel>
        _dataSource.sortBy { it.name }
        // The list was just sorted by name in ascending order, so sortDirection is reset to match
        // before the view is redrawn.
        sortDirection = true
        notifyDataSetChanged()

        return typeFilter
    }
    /**
     * Delegates to the primary constructor first, then stores the satellite name that the loads
     * use.
     */
    constructor(satName: String, ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity): this(ctx, model, activity)
    {
        _satName = satName
    }
}
