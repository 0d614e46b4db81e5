/*
 * Shows the transponder list for one satellite, whose name comes from the navigation arguments.
 * onCreateView puts that name in a heading and builds the list adapter from the name, the context,
 * the shared model and the activity. It then has the adapter load its data and signal a change so
 * the list draws. Any options item acts as back navigation.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseFragment

class SatelliteTransponderListFragment : BaseFragment() {

    val args: SatelliteTransponderListFragmentArgs by navArgs()
    var transponderListView : ListView? = null
    lateinit var transponderListViewAdapter : SatelliteTransponderListAdapter
    lateinit var optionsMenu : Menu

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Reading args throws IllegalArgumentException if the fragment was opened without a
        // SatelliteName argument.
        val satelliteName = args.SatelliteName
        super.onCreateView(inflater, container, savedInstanceState)

        root = inflater.inflate(R.layout.fragment_satellite_transponderlist, container, false)
        val txtSatName = root?.findViewById<TextView>(R.id.txtSatName)
        txtSatName?.text = satelliteName

        // Setup the transponder list
        transponderListView = root?.findViewById(R.id.transponderList)
        // The fragment must be attached and model set: with no context the adapter is null and the
        // !! throws.
        transponderListViewAdapter = context?.let { SatelliteTransponderListAdapter(satelliteName, it, model!!, requireActivity()) }!!
        transponderListView?.adapter = transponderListViewAdapter
        transponderListViewAdapter.loadData()
        transponderListViewAdapter.notifyDataSetChanged()

        setHasOptionsMenu(true)

        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item, including the up arrow, counts as back. popBackStack returns false when
        // nothing can be popped, so the activity is finished instead.
        if (!findNavController().popBackStack())
            activity?.finish()

        return super.onOptionsItemSelected(item)
    }
}
