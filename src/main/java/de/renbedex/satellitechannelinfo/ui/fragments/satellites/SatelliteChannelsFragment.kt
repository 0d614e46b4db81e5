/*
 * Shows the channels of one satellite, whose name comes from the navigation arguments, as a
 * filterable list with a line that counts the shown items. onCreateView inflates the layout and
 * builds a ChannelListAdapter for that name. It loads the adapter and registers an observer so
 * that each change notice from the adapter refreshes the count. Typing in the filter field passes
 * the text to the adapter's filter; the clear button and the radio/TV menu toggle empty that
 * field, which filters again. Tapping the satellite image or the transponder menu item opens the
 * transponder list, and tapping a channel opens a details dialog for that Channel. onViewCreated
 * must run after onCreateView, because it attaches the item click listener to the list view found
 * there.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites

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
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseChannelFragment
import de.renbedex.satellitechannelinfo.ui.BaseClasses.TypeFilter
import de.renbedex.satellitechannelinfo.ui.BaseClasses.setTitle

class SatelliteChannelsFragment : BaseChannelFragment() {
    val args: SatelliteChannelsFragmentArgs by navArgs()

    lateinit var channelListViewAdapter: ChannelListAdapter

    var _satName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The name is read once and then reused by the adapter, the name label and the transponder
        // navigation.
        _satName = args.SatelliteName

        root = inflater.inflate(R.layout.fragment__satellite_channels, container, false)

        val txtSatNname = root?.findViewById<TextView>(R.id.txtChannelsSatName)
        val txtFilter = root?.findViewById<TextView>(R.id.txtChannelFilter)
        val txtOrbitalPos = root?.findViewById<TextView>(R.id.txtSatOrbital)
        val btnClear = root?.findViewById<Button>(R.id.btnClearSearch)
        val imgSat = root?.findViewById<ImageView>(R.id.imgRadioChannelImage)

        btnClear?.setOnClickListener(OnClearButtonClickListener())
        imgSat?.setOnClickListener(OnSatImageClickListener())

        val satList = model?.fetchSatList(_satName)

        // The orbital position comes from the first entry returned for this satellite name; with
        // an empty result the text view keeps its layout text.
        if (satList?.isNotEmpty()!! && txtOrbitalPos != null) {
            txtOrbitalPos.text = satList?.get(0)?.orbital
        }

        channelListView = root?.findViewById<ListView>(R.id.channelList)
        channelListViewAdapter = context?.let {
            ChannelListAdapter(_satName,
                it, model!!, requireActivity())
        }!!

        // Data is loaded before the observer is registered, so any change notice during loading is
        // not seen by it; the explicit updateItemCountDisplay call below sets the first count
        // instead.
        channelListViewAdapter.loadData()
        channelListView?.adapter = channelListViewAdapter

        channelListViewAdapter.registerDataSetObserver(DataAdapterDataSetObserver())

        updateItemCountDisplay()

        txtFilter?.addTextChangedListener(FilterTextWatcher())

        txtSatNname?.text = _satName
        this.setTitle(resources.getString(R.string.title_satellite_Channels))
        return root
    }

    fun clearSearch(){
        val txtFilter = root?.findViewById<EditText>(R.id.txtChannelFilter)
        // Setting the text fires FilterTextWatcher.afterTextChanged, so the list is filtered again
        // with an empty query.
        txtFilter?.setText(null)
        hideKeyboard()
    }

    fun updateItemCountDisplay() {
        Log.d("updateItemCountDisplay", channelListViewAdapter.count.toString())
        val channelCountDisplay = root?.findViewById<TextView>(R.id.txtChannelCount)
        var itemCountDisplayString = ""

        // The suffix follows the adapter's current type filter. For example, 12 items under
        // TypeFilter.Radio give "12 Radio stations" and 12 under TypeFilter.None give "12 TV or
        // Radio stations".
        when (channelListViewAdapter.typeFilter) {
            TypeFilter.Radio -> {
                itemCountDisplayString = channelListView?.adapter?.count.toString() + " Radio stations";
            }
            TypeFilter.None -> {
                itemCountDisplayString = channelListView?.adapter?.count.toString() + " TV or Radio stations";
            }
            TypeFilter.TV -> {
                itemCountDisplayString = channelListView?.adapter?.count.toString() + " TV channels";
            }
        }

        channelCountDisplay?.text = itemCountDisplayString
    }

    inner class FilterTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Filtering runs once per finished edit, with the whole current text as the query.
         */
        override fun afterTextChanged(s: Editable?) {
            Log.i("Trace", "FilterTextWatcher:afterTextChanged")
            (channelListView?.adapter as Filterable).filter.filter(s)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the channel menu
        // would not appear.
        setHasOptionsMenu(true)

        hideKeyboard()

        //Setup the clicklistener for the channel list
        channelListView?.onItemClickListener =
            OnListItemClickListener()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        optionsMenu = menu
        inflater.inflate(R.menu.satellite_channel_menue, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val navController = findNavController()

                // Any item not matched here, such as the Up button, pops the back stack, and the
                // activity is finished when there is nothing to pop. Every branch then falls
                // through to the superclass result.
                when (item.itemId) {
                    R.id.mnu_channel_transponder -> {
                        openTransponderlist()
                    }
                    R.id.mnu_channel_sort -> {
                        updateSortSettings()
                    }
                    R.id.mnu_channel_radio_tv_filter -> {
                        updateTypeFilter(item)

                    }
                    else -> {
                        if (!navController.popBackStack()) {
                            //If navController is empty finish activity
                            activity?.finish()
                        }
                    }
                }
        return super.onOptionsItemSelected(item)
    }

    private fun updateSortSettings() {
            channelListViewAdapter.sort();
    }

    private fun updateTypeFilter(item: MenuItem) {
            // toggleTypeFilter switches the adapter's filter and returns the new one, which picks
            // the menu icon. Clearing the search afterwards filters the list again and resets the
            // query text.
            updateTypeFilterImage(item, channelListViewAdapter.toggleTypeFilter())
            clearSearch()
    }

    /**
     * Any change notice from the adapter, for example after filtering or sorting, recomputes the
     * count line, so the count tracks the shown items.
     */
    inner class DataAdapterDataSetObserver : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            updateItemCountDisplay()
        }
    }

    inner class OnClearButtonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            clearSearch()
        }
    }

    inner class OnSatImageClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            openTransponderlist()
        }
    }

    fun openTransponderlist(){
        // The satellite name is passed on, so the transponder list opens for the same satellite.
        findNavController().navigate(SatelliteChannelsFragmentDirections.actionNavigationSatelliteChannelsToSatelliteTransponderListFragment(_satName))
    }

    inner class OnListItemClickListener : AdapterView.OnItemClickListener{
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val navController = findNavController()
            // The position indexes the adapter's current item list, the same list the ListView
            // shows after filtering or sorting.
            val channel = channelListViewAdapter.getItem(position) as Channel
            navController.navigate(
                SatelliteChannelsFragmentDirections.actionNavigationSatelliteChannelsToChannelDetailsDialogFragment(
                    channel
                )
            )
        }
    }
}
