/*
 * Turns channel lists from SatellitesPageViewModel into list rows, narrowed by position, channel
 * type and audio language. Each filter change rebuilds allChannels from a fresh fetch.
 * getPositionFiltered picks the location-limited list or the full list, then the language and type
 * filters are applied. _dataSource is set to a copy of that result, and the rows are drawn from
 * it. loadData fills both lists unfiltered and sorted by name.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.audio

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.data.Language
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseChannelListAdapter
import de.renbedex.satellitechannelinfo.ui.BaseClasses.TypeFilter
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

public class AudioListAdapter(ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity) : BaseChannelListAdapter(ctx, model, activity)
    {

    /**
     * The current type restriction: toggleTypeFilter cycles it and addTypeFilter applies it.
     */
    var typeFilter: TypeFilter = TypeFilter.None
    /**
     * Null means no language restriction; otherwise its shortCut must appear in a channel's a_pid.
     */
    var languageFilter: Language? = null

    fun togglePosionFilter()
    {
        Log.i("Trace", "_allChannels:togglePosionFilter")
        // The flag is flipped first so getPositionFiltered fetches for the new state.
        positionFiterOn = !positionFiterOn
        allChannels = addTypeFilter(addLanguageFilter(getPositionFiltered()));
        _dataSource = ArrayList(allChannels)
        notifyDataSetChanged()
    }

    fun getPositionFiltered() : ArrayList<Channel>
    {
        return if (positionFiterOn) {
            _model.fetchChannels(_model.location)
        } else _model.fetchChannels()
    }


/**
 * Stores the language and rebuilds both lists, but never calls notifyDataSetChanged, so the caller
 * must do that for the rows to change; null clears the language filter.
 */
fun addLanguageFilter(language: Language? = null)
    {
        languageFilter = language
        allChannels = addLanguageFilter(addTypeFilter(getPositionFiltered()))
        _dataSource = ArrayList(allChannels)
    }

    fun addLanguageFilter(channels: ArrayList<Channel>): ArrayList<Channel>
    {
        // With no language set, the input list itself is returned, not a copy.
        var channelBatch = channels

        if(languageFilter != null) {
            channelBatch = ArrayList(channels.filter { ch ->
                ch.a_pid.contains(languageFilter?.shortCut!!)
            })
        }
        return channelBatch
    }

    private fun addTypeFilter(channels: ArrayList<Channel>): ArrayList<Channel> {
        when(typeFilter)
        {
            // Type codes compare in lower case, so "TV" and "tv" both match, and radio channels
            // carry "r".
            TypeFilter.None -> return channels
            TypeFilter.TV -> {
                return ArrayList(channels.filter { cn -> cn.type.lowercase() == "tv" })
            }
            TypeFilter.Radio ->
            {
                return ArrayList(channels.filter { cn -> cn.type.lowercase() == "r" })
            }
        }
    }

    /**
     * Cycles None to Radio to TV to None, so three calls return to the starting filter. The
     * rebuilt list is sorted by name ascending, and sortDirection is reset to match.
     */
    fun toggleTypeFilter(): TypeFilter
    {
        val channels = getPositionFiltered();
        when(typeFilter)
        {
            TypeFilter.None -> typeFilter = TypeFilter.Radio
            TypeFilter.TV -> typeFilter = TypeFilter.None
            TypeFilter.Radio -> typeFilter = TypeFilter.TV
        }

        allChannels = addTypeFilter(addLanguageFilter(channels))
        _dataSource = ArrayList(allChannels)
        if (_dataSource.size > 1)
            _dataSource.sortBy {ch -> ch.name }
        sortDirection = true
        notifyDataSetChanged()
        return  typeFilter
    }

    override fun loadData() {

        // Ignores every filter flag; sorting allChannels in place before copying gives both lists
        // the same order.
        allChannels = _model.fetchChannels()
        if (allChannels.size > 1) {
            allChannels.sortBy { ch -> ch.name }
        }
        _dataSource = ArrayList(allChannels)

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = _infalter.inflate(R.layout.layout_channel_list, parent, false)
        val channel = getItem(position) as Channel

        val channelNameView = view.findViewById<TextView>(R.id.txtChanneName)
        val tvRadioIcon = view.findViewById<ImageView>(R.id.imgTVRadio)
        val transponderView = view.findViewById<TextView>(R.id.txtChannelTransponder)
        val compressionView = view.findViewById<TextView>(R.id.txtCompression)
        val apidView = view.findViewById<TextView>(R.id.txtAPID)
        val sidView = view.findViewById<TextView>(R.id.txtSID)
        val encryptedIcon = view.findViewById<ImageView>(R.id.imgEncrypted)

        if (channel.type.lowercase() == "tv")
            tvRadioIcon?.setImageResource(R.drawable.tv_32)
        else
            tvRadioIcon?.setImageResource(R.drawable.radio_32)

        // The lock icon is hidden only when enc is "fta" in any letter case.
        encryptedIcon.visibility = if (channel.enc.lowercase() == "fta") View.GONE else View.VISIBLE
        channelNameView?.text = channel.name
        transponderView?.text = "on " + channel.sat?.sat + "; " + _context.getString(R.string.txtTransponder) + ": " + channel.sat?.freq + "MHz, pol " + channel.sat?.pol
        compressionView?.text = channel.compression
        apidView?.text = _context.getString(R.string.audiPID) + ": " + channel.a_pid
        sidView?.text = _context.getString(R.string.sid) + ": " + channel.sid.toString()

        setHighLightedText(channelNameView, searchText)

        return view
    }
}
