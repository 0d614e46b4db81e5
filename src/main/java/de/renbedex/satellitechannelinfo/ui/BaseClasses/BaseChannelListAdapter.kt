/*
 * Base adapter for channel lists that shows a filtered, sortable list taken from allChannels.
 * getFilter matches channel names case-insensitively. publishResults replaces _dataSource with the
 * result, sorts it by name in ascending order and sets sortDirection to true, so the next sort
 * call flips to descending. getCount and getItem read only _dataSource, so the list stays empty
 * until a filter has run or a subclass fills it.
 */
package de.renbedex.satellitechannelinfo.ui.BaseClasses

import android.content.Context
import android.util.Log
import android.widget.Filter
import android.widget.Filterable

import androidx.fragment.app.FragmentActivity

import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

public abstract class BaseChannelListAdapter(ctx : Context, model: SatellitesPageViewModel, activity: FragmentActivity)
    : BaseListAdapter(ctx, model, activity), Filterable
{
    public open var allChannels : ArrayList<Channel> = arrayListOf()
    var positionFiterOn = false
        internal set

    override fun getCount(): Int
    {
        return _dataSource.size;
    }

    override fun getItem(position: Int): Any {
        return _dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        return 0;
    }

    override fun sort()
    {
        // The direction toggles before sorting, so after a filter has set it to true, the first
        // call sorts from Z to A.
        sortDirection = !sortDirection
        if (sortDirection)
        {
            if (_dataSource.size > 1) _dataSource.sortBy { it.name }
        }
        else
        {
            if (_dataSource.size > 1) _dataSource.sortByDescending { it.name }
        }

        this.notifyDataSetChanged()
    }
    protected var _dataSource: ArrayList<Channel> = arrayListOf()

    override fun getFilter(): Filter
    {
        return object : Filter()
        {
            init {
                Log.d("filter init", allChannels.size.toString())
            }

            override fun performFiltering(constraint: CharSequence?): FilterResults
            {

                Log.i("Trace", "ChannelListAdapter:getFilter")
                val results = FilterResults()
                if(constraint != null)
                {
                    searchText = constraint.toString().toLowerCase()
                    // Matching is a plain substring test on lowercased names, so "news" matches
                    // "World News 24"; searchText also keeps the lowercased query on the adapter.
                    val SuggestedList= ArrayList(allChannels.filter { it.name.toLowerCase().contains(searchText) })
                    Log.d("Trace", allChannels.size.toString())
                    results.values = SuggestedList
                    results.count = SuggestedList.size
                }
                else
                {
                    // A null constraint returns allChannels itself rather than a copy, so
                    // publishResults then sorts that same list in place.
                    results.values = allChannels
                    results.count = allChannels.size
                }
                return results
            }
            override fun publishResults(constraint: CharSequence?, results: FilterResults?)
            {
                if (results != null)
                {
                    val retChannels = (results.values as ArrayList<Channel>)
                    // An empty result for an empty constraint only refreshes the view and keeps
                    // the current list.
                    if (retChannels.isEmpty() && constraint != null && constraint.isEmpty())
                    {
                        this@BaseChannelListAdapter.notifyDataSetChanged()
                        return
                    }

                    this@BaseChannelListAdapter._dataSource = retChannels
                    if (_dataSource.size > 1) _dataSource.sortBy { it.name }
                    sortDirection = true
                    this@BaseChannelListAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
