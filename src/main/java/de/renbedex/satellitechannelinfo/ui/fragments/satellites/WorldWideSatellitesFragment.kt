/*
 * Shows the model's satellites in a filterable ListView through SatelliteListAdapter, with a count
 * label, a clear button and item clicks that navigate to the chosen satellite's channels.
 * onCreateView wires the views and adapter, and updateData later reloads the adapter and, once
 * data is in, enables the options menu, fades out the loading overlay and shows the bottom
 * navigation. A DataSetObserver on the adapter rewrites the count label after every change,
 * including filtering. The options menu sorts the list and toggles a position filter. When that
 * filter is on and the model has a location, the title, icon and coordinate labels switch to local
 * mode.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.satellites

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Configuration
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

import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomnavigation.BottomNavigationView

import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.GMS
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseFragment
import de.renbedex.satellitechannelinfo.ui.BaseClasses.setTitle
import de.renbedex.satellitechannelinfo.ui.views.RoundedLayout

class WorldWideSatellitesFragment: BaseFragment() {
    /**
     * Assigned in onCreateView; any access before that throws because it is lateinit.
     */
    lateinit var satListViewAdapter : SatelliteListAdapter
    var satListView: ListView? = null
    lateinit var optionsMenu: Menu

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        root = inflater.inflate(R.layout.fragment_worldwide_satellites, container, false)
        root?.findViewById<ImageView>(R.id.imgBackground)?.alpha = 1f
        // The !! throws if the inflated layout has no filter field.
        val txtChannelFilter = root?.findViewById<EditText>(R.id.txtChannelFilter)!!
        val btnClearSearch = root?.findViewById<Button>(R.id.btnClearSearch)
        satListView = root?.findViewById<ListView>(R.id.satList)

        btnClearSearch?.setOnClickListener(OnClearButtonClickListener())
        // Throws if the fragment has no context yet or if model is null.
        satListViewAdapter = context?.let {
            SatelliteListAdapter(it, model!!, requireActivity())
        }!!
        satListView?.adapter = satListViewAdapter
        // Registered after the adapter is attached, so every notifyDataSetChanged, including those
        // after filtering, refreshes the count label.
        satListViewAdapter.registerDataSetObserver(DataAdapterDataSetObserver())
        // When the model is not ready yet, the list is left as the adapter built it until
        // updateData runs later.
        if (satListViewAdapter.isModelReady()) {
            updateData(false)
        }
        // Runs even when the model is not ready, so the label shows whatever count the adapter
        // starts with.
        updateItemCountDisplay()
        txtChannelFilter.addTextChangedListener(FilterTextWatcher())
        satListView?.onItemClickListener = OnListItemClickListener()
        // Leaves the background at alpha 0 so the onStart animation fades it in from 0 to 0.15.
        root?.findViewById<ImageView>(R.id.imgBackground)?.alpha = 0f
        return root
    }

    override fun onStop() {
        ObjectAnimator.ofFloat(root?.findViewById<ImageView>(R.id.imgBackground), "alpha", 0f).apply {
            duration = 500
            start()
        }
        super.onStop()
    }

    override fun onStart() {
        ObjectAnimator.ofFloat(root?.findViewById<ImageView>(R.id.imgBackground), "alpha", 0.15f).apply {
            duration = 500
            start()
        }
        super.onStart()
    }

    /**
     * In the asynchronous branch the new thread only posts back to the UI thread, so the adapter
     * work is deferred but still runs on the UI thread, as adapter changes must.
     */
    override fun updateData(processAsynchroniously: Boolean) {
        super.updateData(processAsynchroniously)
        if(processAsynchroniously){
            Thread(Runnable {
                activity?.runOnUiThread(Runnable { UpdateListView().run() })
            }).start()
        }
        else UpdateListView().run()
    }

    /**
     * The order matters: loadData must come before notifyDataSetChanged so that observers see the
     * new count. The menu is enabled only once data exists, because the menu code reads model
     * state.
     */
    inner class UpdateListView: Runnable{
        override fun run() {
            satListViewAdapter.loadData()
            satListViewAdapter.notifyDataSetChanged()
            setHasOptionsMenu(true)
            hideLoadSateliteInfo()
            // This resolves through the parent fragment, so if there is none the bottom navigation
            // stays as it was.
            val bottomNavigation = parentFragment?.activity?.findViewById<BottomNavigationView>(R.id.nav_view)
            bottomNavigation?.isVisible = true
        }
    }

    private fun hideLoadSateliteInfo(){
        val loadInfo = root?.findViewById<RoundedLayout>(R.id.layoutLoadingSatellites)
        val imgBackground = root?.findViewById<ImageView>(R.id.imgBackground)
        val txtSatCount = root?.findViewById<TextView>(R.id.txtSatCount)
        // The listener sets the overlay to full alpha on start, so it always fades 1 to 0 over 500
        // ms while the background is dimmed to 0.1.
        val anim = ObjectAnimator.ofFloat(loadInfo, "alpha", 0f)
        anim.duration = 500
        AnimatorSet().apply {
            play(anim)
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator) {
                    loadInfo?.alpha = 1f
                    imgBackground?.alpha = 0.1f
                }

                // Alpha is set back to 0 after hiding, and the overlay is INVISIBLE rather than
                // GONE, so it keeps its space in the layout.
                override fun onAnimationEnd(animation: Animator) {
                    loadInfo?.visibility = View.INVISIBLE
                    txtSatCount?.visibility = View.VISIBLE
                    loadInfo?.alpha = 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            start()
        }
    }

    inner class FilterTextWatcher: TextWatcher{

        /**
         * Passes the whole current text to the adapter's Filter, which filters off the UI thread
         * and publishes results on it. The count label changes only when the adapter notifies its
         * observers.
         */
        override fun afterTextChanged(s: Editable?) {
            Log.i("Trace","FilterTextWatcher:afterTextChanged")
            // Throws if the adapter is not Filterable or is null.
            val filterable = satListView?.adapter as Filterable?
            val filter = filterable!!.filter
            filter.filter(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    inner class DataAdapterDataSetObserver : DataSetObserver(){
        override fun onChanged() {
            super.onChanged()
            updateItemCountDisplay()
        }
    }

    inner class OnListItemClickListener : AdapterView.OnItemClickListener{
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            showAd()
            // getItem is cast to String and passed as the navigation argument, so the adapter must
            // return String items.
            this@WorldWideSatellitesFragment.findNavController().navigate(
                WorldWideSatellitesFragmentDirections.actionNavigationSatellitesToSatChannels(
                    satListViewAdapter.getItem(position) as String
                )
            )
        }

    }

    fun updateItemCountDisplay(){
        val satCount = root?.findViewById<TextView>(R.id.txtSatCount)
        // For example, 12 items gives "12 Satellites". With no adapter the label reads "null
        // Satellites".
        satCount?.text = "${satListView?.adapter?.count} Satellites"
    }

    inner class OnClearButtonClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            clearSearch()
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val imageView = root?.findViewById<ImageView>(R.id.imgBackground)
        // Only landscape and portrait swap the background. Any other orientation keeps the current
        // image.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            imageView?.setImageResource(R.drawable.aviation_discovery_orbit_41006_land)
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageView?.setImageResource(R.drawable.aviation_discovery_orbit_41006)
        }
    }

    /**
     * Both handled items fall through to super, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mnu_sat_sort ->{
                showAd()
                updateSortSettings(item)
            }
            R.id.mnu_sat_location ->{
                showAd()
                // The filter is toggled before updateLocationFilter so the title and icon reflect
                // the new state. clearSearch then empties the search text, which runs the filter
                // again through the watcher.
                satListViewAdapter.togglePosionFilter()
                updateLocationFilter(item)
                clearSearch()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        optionsMenu = menu
        inflater.inflate(R.menu.worldwide_sat_menu, menu)
        // The location toggle is hidden when the model has no location, because local mode needs
        // coordinates.
        if(model?.location == null) menu.findItem(R.id.mnu_sat_location).isVisible = false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        Log.i("Trace","WorldWideSatellitesFragment:onPrepareOptionsMenu")
        super.onPrepareOptionsMenu(menu)
        // Treats the item at index 0 as the location toggle, so it depends on the item order in
        // the menu resource.
        if(model?.location == null) menu.getItem(0).isVisible = false
        else updateLocationFilter(menu.getItem(0))
    }

    private fun updateLocationFilter(menuItem: MenuItem) {
        Log.i("Trace","WorldWideSatellitesFragment:updateLocationFilter")
        val txtPosition = activity?.findViewById<TextView>(R.id.txtPosition)
        val txtPosSouthNorth = activity?.findViewById<TextView>(R.id.txtPosSouthNorth)
        val txtPosEastWest = activity?.findViewById<TextView>(R.id.txtPosEastWest)
        // Local mode needs both the filter to be on and a known location. Otherwise the worldwide
        // title is shown and the coordinate labels are hidden.
        if(satListViewAdapter.positionFiterOn && model != null && model?.location != null){
            val title = resources.getString(R.string.title_local_satellites)
            this.setTitle(title)
            menuItem.setIcon(R.drawable.icons8_marker_50)
            txtPosition?.visibility = View.VISIBLE
            txtPosEastWest?.visibility = View.VISIBLE
            txtPosSouthNorth?.visibility = View.VISIBLE
            var southNorthInfo = " N"
            // Hemisphere suffix: a latitude of -33.9 gives " S", while 0 or any positive value
            // gives " N". Longitude works the same way with E and W.
            if(model?.location?.latitude!! < 0.0){
                southNorthInfo = " S"
            }
            var eastWestInfo = " E"
            if(model?.location?.longitude!! < 0){
                eastWestInfo = " W"
            }
            // The suffix already carries the sign, and GMS formats the raw value.
            txtPosSouthNorth?.text = "${GMS(model?.location?.latitude)}$southNorthInfo"
            txtPosEastWest?.text = "${GMS(model?.location?.longitude)}$eastWestInfo"
        }
        else{
            val title = resources.getString(R.string.title_worldwide_satellites)
            this.setTitle(title)
            menuItem.setIcon(R.drawable.icons8_marker_aus_50)
            txtPosition?.visibility = View.INVISIBLE
            txtPosEastWest?.visibility = View.INVISIBLE
            txtPosSouthNorth?.visibility = View.INVISIBLE
        }
        // Keeps the item hidden until the model is ready. It throws if model is null.
        menuItem.isVisible = model?.modelReady!!
    }

    private fun updateSortSettings(menu: MenuItem) {
        satListViewAdapter.sort()
    }

    fun clearSearch(){
        val txtFilter = root?.findViewById<EditText>(R.id.txtChannelFilter)
        // Setting null clears the field, which fires afterTextChanged and resets the adapter
        // filter to show everything.
        txtFilter?.setText(null)
        hideKeyboard()
    }
}
