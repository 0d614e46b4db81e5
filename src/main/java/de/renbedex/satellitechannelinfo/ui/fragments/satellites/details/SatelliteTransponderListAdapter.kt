/*
 * Lists the transponders of one satellite, loaded from the view model by satellite name, with each
 * row showing frequency, polarisation and, where known, symbol rate. loadData fills a full array
 * sorted by frequency and copies it into the array that the adapter methods read. So getCount,
 * getItem and getView see an empty list until loadData has run. Each row is inflated fresh rather
 * than reusing convertView.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites.details

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Satellite
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseListAdapter
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

class SatelliteTransponderListAdapter : BaseListAdapter {
    protected var _allSatellites: Array<Satellite> = arrayOf()
    protected var _dataSource: Array<Satellite> = arrayOf()
    /**
     * This stays empty when the three-argument constructor is used, and loadData then asks the
     * model with an empty name.
     */
    var _satName: String = "";

    constructor(ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity)
            : super(ctx, model, activity) {
    }

    constructor(satName: String, ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity)
            : this(ctx, model, activity) {
        _satName = satName
    }

    override fun loadData() {
        _allSatellites = _model.fetchSatList(_satName)
        if (_allSatellites.size > 1) {
            _allSatellites.sortBy { it.freq }
        }
        // The clone keeps the displayed array separate from the sorted full list.
        _dataSource = _allSatellites.clone()
    }

    override fun sort() {
        TODO("Not yet implemented")
    }

    override fun getCount(): Int {
        return _dataSource.count()
    }

    override fun getItem(position: Int): Any {
        return _dataSource.get(position)
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = _infalter.inflate(R.layout.layout_transponder_list, parent, false)
        val transponder = getItem(position) as Satellite
        val txtTransp = view.findViewById<TextView>(R.id.txtTransponderFreq)
        // A null or blank symbol gives a row like "10714MHz Pol : H". Otherwise "  Sybmbolrate :
        // 22000Kbps" is appended.
        if (transponder.symbol == null) {
            txtTransp?.text = "" + transponder.freq + "MHz Pol : " + transponder.pol

        } else {
            if (transponder.symbol?.trim()?.length!! > 0) {
                txtTransp?.text = "" + transponder.freq + "MHz Pol : " + transponder.pol + "  Sybmbolrate : " + transponder.symbol + "Kbps"
            } else
                txtTransp?.text = "" + transponder.freq + "MHz Pol : " + transponder.pol
        }

        return view
    }
}
