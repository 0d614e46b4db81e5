/*
 * Shows a searchable list of radio channels, optionally narrowed to the device's location, and
 * opens a details dialog for a tapped channel. onCreateView builds the list adapter from the
 * shared model, loads its data, and wires up the filter text box, the clear button and a data-set
 * observer. onViewCreated then attaches the item click listener and enables the options menu.
 * Typing in the filter box runs the adapter's filter, and the adapter's change notifications
 * refresh the item count label through the observer. The location menu item toggles the adapter's
 * position filter; updateLocationFilter then switches the title, icon and coordinate labels and
 * clears the search text.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.radio

import android.database.DataSetObserver
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Filterable
import android.widget.ListView
import android.widget.TextView

import androidx.navigation.fragment.findNavController

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.data.GMS
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseChannelFragment
import de.renbedex.satellitechannelinfo.ui.BaseClasses.setTitle

class WorldWideRadioFragment : BaseChannelFragment() {

    lateinit var channelListViewAdapter: WorldWideRadioListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        root = inflater.inflate(R.layout.fragment_worldwide_radio, container, false)
        channelListView = root?.findViewById<ListView>(R.id.channelList)
        // context!! and model!! throw if the fragment is detached or the base class has not set
        // model. loadData fills the adapter before it is attached to the ListView.
        channelListViewAdapter = WorldWideRadioListAdapter(context!!, model!!, requireActivity())
        channelListViewAdapter.loadData()

        val txtFilterText = root?.findViewById<TextView>(R.id.txtChannelFilter)
        val btnClearSearchFilter = root?.findViewById<Button>(R.id.btnClearSearch)

        txtFilterText?.addTextChangedListener(FilterTextWatcher())
        channelListView?.adapter = channelListViewAdapter
        // Every later notifyDataSetChanged from filtering or from toggling the location filter
        // goes through this observer and updates the count label.
        channelListViewAdapter.registerDataSetObserver(DataAdapterDataSetObserver())
        btnClearSearchFilter?.setOnClickListener(OnClearButtonClickListener())

        // Called directly because the observer only reacts to later changes. It reads the count
        // through the ListView's adapter, so it must come after the adapter is attached.
        updateItemCountDisplay()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        channelListView?.onItemClickListener = OnListItemClickListener()
        setHasOptionsMenu(true)
        hideKeyboard()
        showAd()

    }

    private fun updateSortSettings() {

        channelListViewAdapter.sort()

    }

    fun updateItemCountDisplay() {
        val txtItemCount =  root?.findViewById<TextView>(R.id.txtChannelCount)
        txtItemCount?.text =
            "${channelListView?.adapter?.count} Radio Stations"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        optionsMenu = menu
        inflater.inflate(R.menu.radio_channel_menue, menu)
        // Without a known location the position filter has nothing to filter by, so its menu item
        // is hidden.
        if (model?.location == null) {
            val locationFilterItem = menu.findItem(R.id.mnu_channel_location)
            locationFilterItem.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        findNavController()
        when (item.itemId) {
            R.id.mnu_channel_sort -> {
                showAd()
                updateSortSettings()
            }
            R.id.mnu_channel_location -> {
                showAd()
                // The toggle must run before updateLocationFilter, which reads positionFiterOn to
                // pick the title, icon and labels.
                channelListViewAdapter.togglePosionFilter()
                updateLocationFilter(item)
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateLocationFilter(menuItem: MenuItem) {
        Log.i("Trace", "WorldWideSatellitesFragment:updateLocationFilter")
        val mainViesPositionTextView: TextView? = activity?.findViewById(R.id.txtPosition)
        val mainViesSouthNorthTextView: TextView? = activity?.findViewById(R.id.txtPosSouthNorth)
        val mainViesEastWestTextView: TextView? = activity?.findViewById(R.id.txtPosEastWest)
        val isLocationFilterOn = channelListViewAdapter.positionFiterOn


        // Local mode is shown only when the adapter's flag is on and a location exists. Otherwise
        // the worldwide look is restored, even if the flag is on.
        if (isLocationFilterOn && model != null && model!!.location != null) {
            setTitle(resources.getString(R.string.title_local_Radio_Channels))
            menuItem.setIcon(R.drawable.icons8_marker_50)
            mainViesPositionTextView?.visibility = View.VISIBLE
            mainViesEastWestTextView?.visibility = View.VISIBLE
            mainViesSouthNorthTextView?.visibility = View.VISIBLE
            val latitude = model!!.location!!.latitude
            // The suffix comes from the sign: latitude -33.9 gives " S", while 0 or any positive
            // value gives " N". GMS receives the signed value unchanged.
            val southNorthSuffix = if (latitude < 0) { " S" } else {" N"}
            val longitude = model!!.location!!.longitude
            val eastWestSuffix  = if (longitude < 0) { " W"} else { " E"}
            mainViesSouthNorthTextView?.text =
                "${GMS(latitude)}${southNorthSuffix}"
            mainViesEastWestTextView?.text = "${GMS(longitude)}${eastWestSuffix}"
        }
        else {
            setTitle(resources.getString(R.string.title_worldwide_radio))
            menuItem.setIcon(R.drawable.icons8_marker_aus_50)
            mainViesPositionTextView?.visibility = View.INVISIBLE
            mainViesEastWestTextView?.visibility = View.INVISIBLE
            mainViesSouthNorthTextView?.visibility = View.INVISIBLE
        }
        // The menu item stays visible only while the model reports modelReady as true.
        menuItem.isVisible = model?.modelReady!!
        // Resetting the search text fires FilterTextWatcher, so the newly fetched channel list is
        // refiltered with empty text.
        clearSearch()
    }


    fun clearSearch() {
        val txtSearch = root?.findViewById<EditText>(R.id.txtChannelFilter)
        txtSearch?.text = null

        hideKeyboard()
    }

    /**
     * Refilters the list on each edit; only afterTextChanged acts.
     */
    inner class FilterTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Filtering goes through the ListView's current adapter, which must implement
            // Filterable. Android Filter delivers results asynchronously, and they reach the count
            // label via DataAdapterDataSetObserver.
            Log.i("Trace", "FilterTextWatcher:afterTextChanged")
            ((channelListView!!.adapter) as Filterable).filter.filter(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    inner class OnListItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            showAd()
            val navController = findNavController()
            // position indexes the adapter's current, possibly filtered, data, so the channel
            // passed on is the one shown in the tapped row.
            val channel = channelListViewAdapter.getItem(position) as Channel
            val action =
                WorldWideRadioFragmentDirections.actionNavigationRadioToChannelDetailsDialogFragment(channel)
            navController.navigate(action)
        }

    }

    inner class OnClearButtonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            clearSearch()
        }

    }

    /**
     * Keeps the "N Radio Stations" label in step with whatever the adapter currently holds.
     */
    inner class DataAdapterDataSetObserver : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            updateItemCountDisplay()
        }

    }
}
