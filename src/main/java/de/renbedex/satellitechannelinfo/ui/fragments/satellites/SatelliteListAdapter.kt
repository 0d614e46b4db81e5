/*
 * Shows satellite names from a SatellitesPageViewModel in an Android list, with text search,
 * ascending or descending sort, and a toggle that limits the list to the model's current location.
 * _allSatellites holds the full set for the current location mode, and _dataSource holds the shown
 * subset that getCount, getItem and inflateRow read. loadData or togglePosionFilter must fill
 * _allSatellites first, because each search filters from it. sort and publishResults then reorder
 * or replace _dataSource and notify the view. Each row asks the model for its transponders and
 * channel counts as it is built.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseListAdapter
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel
import java.util.Locale

class SatelliteListAdapter(ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity) :
    BaseListAdapter(ctx, model, activity), Filterable {

    /**
     * A new row is inflated on every call and convertView is ignored, so the model queries in
     * inflateRow run again each time a row is shown.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowView = _infalter.inflate(R.layout.layout_satellite_list, parent, false)
        this.inflateRow(position, rowView)

        return rowView
    }

    /**
     * The shown items: replaced by filter results and reordered in place by sort.
     */
    protected var _dataSource: Array<String>

    // when set, only the satellites for the model's current location are listed
    var positionFiterOn = false
        private set

    /**
     * The search source, replaced whenever the location filter is toggled.
     */
    protected var _allSatellites: Array<String>

    fun isModelReady(): Boolean = _model != null && _model.modelReady

    override fun loadData() {
        Log.i("Trace", "SatelliteListAdapter:loadData")
        _allSatellites = _model.fetchSatListName()
        // Cloning keeps _allSatellites in fetch order while _dataSource is sorted ascending in
        // place.
        _dataSource = _allSatellites.clone()
        _dataSource.sort()
    }

    fun togglePosionFilter() {
        Log.i("Trace", "SatelliteListAdapter:togglePosionFilter")
        positionFiterOn = !positionFiterOn
        if (positionFiterOn) {
            _allSatellites = _model.fetchSatListName(_model.location)
        } else {
            _allSatellites = _model.fetchSatListName()
        }
        // Toggling resets the shown list to the whole new set, so any search applied before is
        // dropped.
        _dataSource = _allSatellites.clone()
        notifyDataSetChanged()
    }

    override fun sort() {
        // The direction flips before sorting, so each call reverses the previous order choice.
        sortDirection = !sortDirection
        if (sortDirection)
            _dataSource.sort()
        else
            _dataSource.sortDescending()
        notifyDataSetChanged()
    }
    override fun getCount(): Int {
        return _dataSource.size
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getItem(position: Int): Any {
        return _dataSource[position]
    }

    fun inflateRow(position: Int, rowView: View) {

        val txtSatName = rowView.findViewById<TextView>(R.id.txtSatName)
        val txtTransponderCount = rowView.findViewById<TextView>(R.id.txtTransponderCount)
        val txtOrbitalPosition = rowView.findViewById<TextView>(R.id.txtOrbital)

        if (this.getItem(position) == null) return
        val satName = this.getItem(position) as String

        val satelliteList = _model.fetchSatList(satName)
        txtSatName.text = satName
        // The orbital position comes from the first transponder entry; with a null list the
        // template prints "(null)".
        txtOrbitalPosition.text = "(${satelliteList?.get(0)?.orbital})"

        // searchText is the lowercased query last stored by the filter.
        setHighLightedText(txtSatName, searchText)

        var resText: String

        // The counts are summed over all transponders: three transponders with 10, 5 and 0
        // channels give 15.
        var tvStationCount = 0
        if (satelliteList != null) {
            for (sat in satelliteList) {
                tvStationCount += _model.fetchChannelCount(sat.sat, sat.freq)
            }
        }

        var radioStationCount = 0
        if (satelliteList != null) {
            for (sat in satelliteList) {
                radioStationCount += _model.fetchChannelCount(sat.sat, sat.freq, "R")
            }
        }

        // There are four text cases (both counts, TV only, radio only, none); for example 12
        // transponders with 40 TV and 0 radio give "12 Transponders containing 40 TV Stations".
        if (tvStationCount > 0 && radioStationCount > 0) {
            if (satelliteList != null) {
                resText = satelliteList.size.toString() + " Transponders containing " +
                        tvStationCount.toString() + " TV Stations and " + radioStationCount.toString() + " Radio Stations"
                txtTransponderCount.text = resText
            }
        } else if (radioStationCount == 0 && tvStationCount > 0) {
            if (satelliteList != null) {
                resText = satelliteList.size.toString() + " Transponders containing " +
                        tvStationCount.toString() + " TV Stations"
                txtTransponderCount.text = resText
            }

        } else if (tvStationCount == 0 && radioStationCount > 0) {
            if (satelliteList != null) {
                resText = satelliteList.size.toString() + " Transponders containng " +
                        radioStationCount.toString() + " Radio Stations"
                txtTransponderCount.text = resText
            }

        } else {
            if (satelliteList != null) {
                resText = satelliteList.size.toString() + " Transponders containing no Stations"
                txtTransponderCount.text = resText
            }

        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this off the main thread, and it writes searchText, which rows
             * read later.
             */
            override fun performFiltering(textToFilter: CharSequence?): FilterResults {
                Log.i("Trace", "SatelliteListAdapter:getFilter")
                val filterResults = FilterResults()

                if (textToFilter != null) {
                    // Both sides are lowercased with the default locale, giving a case-insensitive
                    // substring match, so "ast" matches "Astra".
                    searchText = textToFilter.toString().lowercase(Locale.getDefault())
                    val filteredItems = _allSatellites
                        .filter { item -> item.lowercase(Locale.getDefault()).contains(searchText) }
                        .toTypedArray()

                    Log.d("Trace", _allSatellites.size.toString())
                    filterResults.values = filteredItems
                    filterResults.count = filteredItems.size

                } else {
                    // A null query clears the highlight and returns the whole set.
                    searchText = ""
                    filterResults.values = _allSatellites
                    filterResults.count = _allSatellites.size
                }

                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null) {
                    // The cast holds because performFiltering stores an Array<String> in both
                    // branches.
                    val filteredItems = results.values as Array<String>
                    // an empty result for an empty query keeps the current list
                    if (filteredItems.isEmpty() && constraint?.length == 0) {
                        notifyDataSetChanged()
                    } else {
                        _dataSource = filteredItems
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    init {
        // Both arrays start empty, so getCount returns 0 until loadData runs.
        _dataSource = arrayOf()
        _allSatellites = arrayOf()
    }
}
