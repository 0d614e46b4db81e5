/*
 * Builds a scrollable channel list backed by an AudioListAdapter and wires it to a search field, a
 * clear button, a language label and an options menu. Menu items sort the list, toggle a radio/TV
 * type filter, toggle a position filter or open a language picker. The picker's choice returns as
 * an Int through the back-stack entry's saved state under "language" and is turned into a Language
 * from the sorted _languages list. A DataSetObserver on the adapter refreshes the item-count text
 * after each data change. The fragemntStarted flag, cleared in onCreateView and set in onStart,
 * decides whether empty search text is passed to the adapter's filter.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.audio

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

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.data.GMS
import de.renbedex.satellitechannelinfo.data.Language
import de.renbedex.satellitechannelinfo.data.languages
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseChannelFragment
import de.renbedex.satellitechannelinfo.ui.BaseClasses.TypeFilter
import de.renbedex.satellitechannelinfo.ui.BaseClasses.setTitle

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AudioFragment : BaseChannelFragment() {
    /**
     * Assigned only in onCreateView, so the menu handlers, listeners and updateItemCountDisplay
     * all depend on the view having been created first.
     */
    lateinit var channelListViewAdapter: AudioListAdapter

    // Own copy of the language list, sorted by full name in onCreateView
    @Suppress("UNCHECKED_CAST")
    var _languages: ArrayList<Language> = languages.clone() as ArrayList<Language>


    /**
     * Stays false from onCreateView until onStart, so FilterTextWatcher ignores empty text changes
     * made during that window and filters only non-empty text.
     */
    var fragemntStarted = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.fragemntStarted = false

        this.root = inflater.inflate(R.layout.fragment_audio, container, false)
        this.channelListView = root?.findViewById<ListView>(R.id.channelList)
        // Throws if the fragment has no context or the inherited model is null; the data is loaded
        // before the adapter is attached to the list.
        this.channelListViewAdapter = AudioListAdapter(context!!,model!!,requireActivity())
        this.channelListViewAdapter.loadData()

        // updateLanguageFilter looks up the received index in this list, so an index only makes
        // sense against this name order.
        if (_languages.count() > 1) {
            _languages.sortBy { it.fullName }
        }

        val channelFilterTextView: TextView? = root?.findViewById(R.id.txtChannelFilter)
        val searchClear: Button? = root?.findViewById(R.id.btnClearSearch)
        val txtAudioFiltered = root?.findViewById<TextView>(R.id.txtAudioFiltered)
        val img = root?.findViewById<ImageView>(R.id.imgAudioFiltered)

        channelFilterTextView?.addTextChangedListener(FilterTextWatcher())
        this.channelListView?.adapter = this.channelListViewAdapter
        // Registered after the adapter is attached, so each later notifyDataSetChanged reaches
        // DataAdapterDataSetObserver and refreshes the count text.
        this.channelListViewAdapter.registerDataSetObserver(DataAdapterDataSetObserver())
        searchClear?.setOnClickListener(OnClearButtonClickListener())

        // The flag image and the language text each get their own listener instance, and both open
        // the same language picker.
        img?.setOnClickListener(this.OnShowLanguageSelection())
        txtAudioFiltered?.setOnClickListener(this.OnShowLanguageSelection())
        // Sets the count text once at creation, because the observer only reacts to later data
        // changes.
        this.updateItemCountDisplay()
        showAd()

        return root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.channelListView?.onItemClickListener = OnListItemClickListener()
        setHasOptionsMenu(true)
        this.hideKeyboard()
        // The language selection screen reports the chosen language index back via the saved state
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Int>("language")
            ?.observe(viewLifecycleOwner, Observer { languageID -> updateLanguageFilter(languageID) })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        this.fragemntStarted = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Stores the menu in the inherited field for later access to its items.
        this.optionsMenu = menu
        inflater.inflate(R.menu.audi_channel_menue, menu)
        this.setTitle(resources.getString(R.string.title_audio), 4)
        // The position-filter item is only hidden when the menu is built; a location that arrives
        // later does not show it again here.
        if(model?.location == null){
            menu.findItem(R.id.mnu_channel_location).isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        findNavController()
        // Each handled item shows an ad before running its action, and unknown ids fall through to
        // the super call.
        when (item.itemId) {
            R.id.mnu_channel_sort -> {
                showAd()
                updateSortSettings()}
            R.id.mnu_channel_radio_tv_filter -> {
                showAd()
                updateTypeFilter(item)
            }
            R.id.mnu_channel_location -> {
                showAd()
                // Toggled first because updateLocationFilter reads positionFiterOn to decide
                // between showing the coordinates and hiding them.
                this.channelListViewAdapter.togglePosionFilter()
                updateLocationFilter(item)
            }
            R.id.mnu_channel_language -> {
                showAd()
                this.showLanguageFilterFragment()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showLanguageFilterFragment(){
        // The current filter's shortCut is passed to the picker, or an empty string when no
        // language filter is set.
        findNavController().navigate(AudioFragmentDirections.actionNavigationAudioToLanguageSelectFragment(this.channelListViewAdapter.languageFilter?.shortCut ?: ""))
    }
    private fun updateLanguageFilter(languageID:Int){
        val txtAudioFiltered = root?.findViewById<TextView>(R.id.txtAudioFiltered)
        val img = root?.findViewById<ImageView>(R.id.imgAudioFiltered)
        // A negative id clears the filter and hides the flag; any id from 0 to size-1 selects from
        // the sorted _languages, and a larger id makes get throw.
        if (languageID >= 0) {
            val language = this._languages.get(languageID)
            print(language)
            this.channelListViewAdapter.addLanguageFilter(language)
            txtAudioFiltered?.text = language.fullName
            img?.visibility = View.VISIBLE
            img?.setImageResource(language.imageId)
        } else {
            txtAudioFiltered?.text =  ""
            img?.visibility = View.GONE
            this.channelListViewAdapter.addLanguageFilter(null)
        }
        // Clearing the search field fires FilterTextWatcher; the explicit notify then refreshes
        // the list and, through the observer, the count.
        this.clearSearch()
        channelListViewAdapter.notifyDataSetChanged();
    }

    private fun updateLocationFilter(menuItem: MenuItem) {
        val txtPosition = root?.findViewById<TextView?>(R.id.txtPosition)
        // The model's location is used only while the position filter is on, so turning the filter
        // off takes the else branch even when a location exists.
        val location = if(channelListViewAdapter.positionFiterOn) model?.location else null
        if (location != null) {
            // The hemisphere suffix comes from the sign alone, e.g. latitude -12.5 and longitude
            // 8.2 give " S" and " E".
            val latNS = if (location.latitude < 0) " S" else " N"
            val longEW = if (location.longitude < 0) " W" else " E"
            txtPosition?.text =
                "at current location " + (GMS(location.latitude).toString() + latNS + " ; " + GMS(location.longitude).toString()+ longEW)
            txtPosition?.visibility = View.VISIBLE
            menuItem.setIcon(R.drawable.icons8_marker_50)
        } else {
            txtPosition?.text = ""
            menuItem.setIcon(R.drawable.icons8_marker_aus_50)
            txtPosition?.visibility = View.GONE
        }
        if(this.model != null ){
            // The item's visibility follows modelReady whenever a model exists; a null modelReady
            // makes the !! throw.
            menuItem.isVisible =  this.model?.modelReady!!
        }
        this.clearSearch()

    }

    private fun updateSortSettings() {
        this.channelListViewAdapter.sort()

    }

    private fun updateTypeFilter(item: MenuItem) {

        // toggleTypeFilter returns the new mode, and the base class uses it to pick the menu icon.
        val mode = this.channelListViewAdapter.toggleTypeFilter()
        super.updateTypeFilterImage(item, mode)
        this.clearSearch()
    }

    fun updateItemCountDisplay() {
        Log.d("updateItemCountDisplay", channelListViewAdapter.count.toString())
        val channelCountTxt = root?.findViewById<TextView?>(R.id.txtChannelCount)
        // Read from the ListView's adapter, which is channelListViewAdapter; the wording follows
        // typeFilter, e.g. 12 items with TypeFilter.Radio give "12 Radio stations".
        val channelCount = this.channelListView?.adapter?.count
        val typeFiler = this.channelListViewAdapter.typeFilter
        var itemStr = ""
        when(typeFiler)
        {
            TypeFilter.Radio -> itemStr = "$channelCount Radio stations"
            TypeFilter.TV -> itemStr = "$channelCount TV channels"
            TypeFilter.None -> itemStr = "$channelCount TV or Radio stations"
        }
        channelCountTxt?.text = itemStr
    }

    fun clearSearch() {
        val channelFilterTextView = root?.findViewById<EditText?>(R.id.txtChannelFilter)
        // Setting null empties the field, which also fires FilterTextWatcher.
        channelFilterTextView?.text = null
        this.hideKeyboard()
    }

    inner class FilterTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            Log.i("Trace", "FilterTextWatcher:afterTextChanged")
            // Once started, every change is filtered, including an empty string that clears the
            // filter; before onStart only non-empty text is filtered.
            if(fragemntStarted || s?.length!! > 0){
                (channelListView?.adapter!! as Filterable).filter.filter(s)
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    inner class OnClearButtonClickListener : View.OnClickListener{
        override fun onClick(view: View?){
            this@AudioFragment.clearSearch()
        }
    }

    inner class DataAdapterDataSetObserver : DataSetObserver() {
        /**
         * Called when the adapter reports a data change, e.g. from notifyDataSetChanged.
         */
        override fun onChanged() {
            super.onChanged()
            Log.d("DataAdapterDataSetObserver", channelListViewAdapter.count.toString())
            this@AudioFragment.updateItemCountDisplay()
        }
    }

    inner class OnListItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(adapter: AdapterView<*>?, v: View?, pos: Int, id: Long) {
            showAd()
            // The clicked row's Channel is passed to the details dialog; the cast assumes the
            // adapter's items are Channel objects.
            findNavController().navigate(AudioFragmentDirections.actionNavigationAudioToChannelDetailsDialogFragment((channelListViewAdapter.getItem(pos) as Channel)))

        }
    }

    inner class OnShowLanguageSelection : View.OnClickListener {
        override fun onClick(v: View?) {
            this@AudioFragment.showLanguageFilterFragment()
        }

    }


}
