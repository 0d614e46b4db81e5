/*
 * Shows a filterable, sortable list of TV channels that switches between a worldwide view and a
 * local view tied to the model's location. onCreateView builds the adapter and loads its data,
 * then wires the filter box, the clear button and a data-set observer that keeps the channel count
 * in step with the adapter. The options menu either sorts the list or toggles the position filter.
 * Toggling rewrites the title, the marker icon and the coordinate labels, then clears the search.
 * Tapping a row opens a channel details dialog for that item.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.tv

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
import android.widget.TextView

import androidx.navigation.fragment.findNavController

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.data.GMS
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseChannelFragment
import de.renbedex.satellitechannelinfo.ui.BaseClasses.setTitle

class WorldWideTVFragment : BaseChannelFragment() {

    lateinit var channelListViewAdapter: WorldWideTVListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_worldwide_tv, container, false)

        setHasOptionsMenu(true)

        // Get the channel filter text box
        val txtChannelFilter = root?.findViewById<TextView>(R.id.txtChannelFilter)
        // Get the clear search button
        val btnClearSearch = root?.findViewById<Button>(R.id.btnClearSearch)

        // Set up the channel list
        channelListView = root?.findViewById(R.id.channelList)
        // Both the context and the model are forced with !!, so this throws if either is null.
        channelListViewAdapter = this.context?.let { WorldWideTVListAdapter(it, model!!, requireActivity()) }!!
        // Load any stored Data
        channelListViewAdapter.loadData()
        // Set up any filters and listeners
        txtChannelFilter?.addTextChangedListener(FilterTextWatcher())
        channelListView?.adapter = channelListViewAdapter
        // From here on, each change the adapter reports re-runs updateItemCountDisplay.
        channelListViewAdapter.registerDataSetObserver(DataAdapterDataSetObserver())
        btnClearSearch?.setOnClickListener(OnClearButtonClickListener())
        // Update the displayed data counts
        updateItemCountDisplay()
        showAd()
        return root
    }

    /**
     * Brings the title, the location icon and the three coordinate labels in line with the
     * adapter's filter state. The labels are searched for in the activity's whole view hierarchy,
     * and each may be null.
     */
    private fun updateLocationFilter(menuItem: MenuItem) {
        Log.i("Trace","WorldWideSatellitesFragment:updateLocationFilter")
        val currentActivity = activity
        val txtPosition = currentActivity?.findViewById<TextView>(R.id.txtPosition)
        val txtPosEastWest = currentActivity?.findViewById<TextView>(R.id.txtPosEastWest)
        val txtPosSouthNorth = currentActivity?.findViewById<TextView>(R.id.txtPosSouthNorth)

        // The local view needs all three: filter on, model present and a known location.
        if (channelListViewAdapter.positionFiterOn && model != null && model?.location != null) {
            val title = resources.getString(R.string.title_local_TV_Channels)
            setTitle(title)
            menuItem.setIcon(R.drawable.icons8_marker_50)
            txtPosition?.visibility = (View.VISIBLE)
            txtPosEastWest?.visibility = (View.VISIBLE)
            txtPosSouthNorth?.visibility = (View.VISIBLE)

            // Latitude -33.9 gives " S" and longitude 151.2 gives " E". The letter is appended
            // after the string that GMS produces from the signed value.
            var nsLetter = " N"
            if(model?.location?.latitude!! < 0)
                nsLetter = " S"
            var ewLetter = " E"
            if(model?.location?.longitude!! < 0)
                ewLetter = " W"

            txtPosSouthNorth?.text = GMS(model?.location?.latitude).toString() + nsLetter
            txtPosEastWest?.text = GMS(model?.location?.longitude).toString() + ewLetter
        }
        else
        {
            val title = resources.getString(R.string.title_wordwide_tv)
            setTitle(title)
            menuItem.setIcon(R.drawable.icons8_marker_aus_50)
            txtPosition?.visibility = (View.INVISIBLE)
            txtPosEastWest?.visibility = (View.INVISIBLE)
            txtPosSouthNorth?.visibility = (View.INVISIBLE)
        }

        // When a model exists, the item's visibility follows modelReady. With no model, the
        // visibility is left as it was.
        if(model != null) {
            menuItem.isVisible = model?.modelReady!!
        }
        // Clearing the text fires the text watcher, which filters again with an empty query.
        clearSearch()
    }

    private fun updateSortSettings() {
        channelListViewAdapter.sort()
    }

    /**
     * For example, 120 rows gives "120 TV Channels". With no list or adapter, StringBuilder
     * appends "null".
     */
    fun updateItemCountDisplay(){
        root?.findViewById<TextView>(R.id.txtChannelCount)?.text = StringBuilder()
            .append(channelListView?.adapter?.count).append(" TV Channels").toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wired here because channelListView is assigned during onCreateView.
        channelListView?.onItemClickListener = OnListItemClickListener()

        setHasOptionsMenu(true)

        hideKeyboard()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        super.onCreateOptionsMenu(menu, inflater)

        optionsMenu = menu
        inflater.inflate(R.menu.tv_channel_menu, menu)

        // Without a location the local view can never be shown, so its toggle is hidden.
        if(model?.location == null){
            val locationMenuItem = menu.findItem(R.id.mnu_channel_location)
            locationMenuItem.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        findNavController()
        when (item.itemId){
            R.id.mnu_channel_sort -> {
                showAd()
                updateSortSettings()
            }
            R.id.mnu_channel_location -> {
                showAd()
                // The toggle runs first so that updateLocationFilter reads the new positionFiterOn
                // value.
                channelListViewAdapter.togglePosionFilter()
                updateLocationFilter(item)
            }
        }

        // Handled items still fall through to the base implementation instead of returning true.
        return super.onOptionsItemSelected(item)
    }

    fun clearSearch(){
        root?.findViewById<EditText>(R.id.txtChannelFilter)?.setText(null)
        hideKeyboard()
    }

    inner class FilterTextWatcher: TextWatcher{

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Filter.filter works asynchronously, so the count is refreshed later by the data-set
         * observer, not here.
         */
        override fun afterTextChanged(s: Editable?) {
            Log.i("Trace","FilterTextWatcher:afterTextChanged")
            val filter = channelListView?.adapter as Filterable

            filter.filter.filter(s)
        }
    }

    inner class OnClearButtonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            clearSearch()
        }
    }

    /**
     * Keeps the count label current whenever the adapter's data changes.
     */
    inner class DataAdapterDataSetObserver : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            updateItemCountDisplay()
        }
    }

    inner class OnListItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            showAd()

            val navController = findNavController()
            // The position indexes the adapter's current rows, and the cast to Channel throws if
            // the item is of another type.
            val channel = channelListViewAdapter.getItem(position)
            navController.navigate(WorldWideTVFragmentDirections.actionNavigationTvToChannelDetailsDialogFragment(channel as Channel))
        }
    }
}
