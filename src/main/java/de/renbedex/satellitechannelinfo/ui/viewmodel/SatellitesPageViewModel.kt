/*
 * Loads satellite lists from two raw JSON resources, merges them into one array and serves
 * filtered views of satellites and channels. initModel starts a chain: a background coroutine
 * parses both files into jsonSatAll, its completion sets jsonReady, that observer launches a
 * second coroutine setting modelReady, and modelReady notifies observers via sendUpdateEvent.
 * context must be assigned before initModel, and the fetch methods need jsonSatAll loaded. The
 * channel fetchers write each channel's sat field, mutating the shared Channel objects.
 */
package de.renbedex.satellitechannelinfo.ui.viewmodel

import android.content.Context
import android.location.Location
import android.util.Log
import com.google.gson.Gson
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Channel
import de.renbedex.satellitechannelinfo.data.Position
import de.renbedex.satellitechannelinfo.data.Satellite
import de.renbedex.satellitechannelinfo.data.SatellitePosition
import de.renbedex.satellitechannelinfo.interfaces.IObservable
import de.renbedex.satellitechannelinfo.interfaces.IObserver
import de.renbedex.satellitechannelinfo.ui.BaseClasses.LocationViewModel
import java.io.InputStream
import java.util.Scanner
import kotlin.properties.Delegates
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SatellitesPageViewModel : LocationViewModel(), IObservable {
    lateinit var context: Context

    lateinit var jsonSatAll: Array<Satellite>
    /**
     * The observer fires on every assignment, not only on change, so each write sends another
     * update event.
     */
    internal var modelReady: Boolean by Delegates.observable(false) { _, _, _ ->
        Log.i("Trace", "SatellitesPageViewModel:modelReady")
        sendUpdateEvent()
    }
    override val observers = ArrayList<IObserver>()

    var withLocationSupport: Boolean = true
    /**
     * Set by the completion handler in initModel; its callback launches a coroutine that ends by
     * setting modelReady.
     */
    var jsonReady: Boolean by Delegates.observable(false) { _, _, _ ->
        GlobalScope.launch {
            Log.i("Trace", "SatellitesPageViewModel:launch initModel")
            for (sat in jsonSatAll) {
                if(sat.getOribitalDouble() == null)
                {
                    break
                }
            }
            modelReady = true
        }
    }

    fun readRawResource(res: Int): String? {
        // Returns null only when resources is null; context must already be set, or the lateinit
        // access throws.
        val inputStream: InputStream? = context.resources?.openRawResource(res)

        if (inputStream != null) {
            return readStream(inputStream)
        }
        return null
    }

    private fun readStream(inputStream: InputStream):String{
        // The "\\A" delimiter matches only the start of input, so next() returns the whole stream
        // as one token. An empty stream gives "". Closing the scanner closes the stream.
        return Scanner(inputStream).useDelimiter("\\A").use { if (it.hasNext()) it.next() else "" }
    }

    private fun loadJason(res:Int):Array<Satellite>{
        return Gson().fromJson(readRawResource(res), Array<Satellite>::class.java)
    }

    private fun loadJsonWest():Array<Satellite>{
        return loadJason(R.raw.satellites_west)
    }

    private fun loadJsonEast():Array<Satellite>{
        return loadJason(R.raw.satellites_east)
    }


    private fun loadJson() {
        Log.i("Trace", "SatellitesPageViewModel:loadJson")
        val satellitesWest = loadJsonWest()
        // East satellites come first, followed by the west ones
        jsonSatAll = loadJsonEast() + satellitesWest
        if(jsonSatAll.size > 1)
            // sortBy is stable, so east and west entries with the same sat name keep
            // east-before-west order.
            jsonSatAll.sortBy { it.sat }
        Log.i("Sat count", jsonSatAll.size.toString())
    }

    fun initModel(location: Location?){
        Log.i("Trace", "SatellitesPageViewModel:initModel")
        this.location = location

        GlobalScope.launch {
            loadJson()
        }.invokeOnCompletion {
            jsonReady = true
        }
    }

    fun fetchChannelCount(name:String, freq:Int ,type:String = "TV"): Int{
        // With no entry matching both name and freq, the !! throws. The type match below is exact
        // and case-sensitive, unlike the lowercase checks in the list methods.
        val sat: Satellite = jsonSatAll.firstOrNull{it.sat.equals(name) && it.freq.equals(freq)}!!
        return sat.channels.filter { it.type == type }.size
    }
    fun fetchSatList(name: String? = null): Array<Satellite> {
        if(name != null) {
            // An unknown name gives an empty array; without a name the backing array itself is
            // returned.
            return jsonSatAll.filter { it.sat == name }.toTypedArray()
        }
        return jsonSatAll
    }

    // Only satellites above 5 degrees elevation at the given (or current) location
    fun fetchSatList(location: Location?): List<Satellite>{
        return if(location == null){

            // A null argument falls back to the location stored by initModel; elevation must be
            // strictly above 5, so exactly 5 is excluded.
            jsonSatAll.filter { SatellitePosition(it.getOribitalDouble(), Position(this.location)).elevation > 5 }
        }
        else
            jsonSatAll.filter { SatellitePosition(it.getOribitalDouble(), Position(location)).elevation > 5 }
    }

    fun fetchSatListName(atLocation: Location? = null): Array<String> {
        return if(atLocation == null)
                    // groupBy keys are distinct names in first-appearance order, and the grouped
                    // frequencies are discarded: A/10, A/12, B/11 gives [A, B].
                    jsonSatAll.groupBy({ it.sat }, { it.freq }).keys.toTypedArray()
                else
                fetchSatList(atLocation).groupBy({ it.sat }, { it.freq }).keys.toTypedArray()
    }

    fun fetchChannels(satName: String? = null): ArrayList<Channel> {
        val sats: Array<Satellite> = fetchSatList(satName)

        val channelsNw = ArrayList<Channel>()
        for (sat in sats) {
            val satChannels = sat.channels
            for (channel in satChannels) {
                // Each channel gets a reference to its satellite; this overload leaves channels in
                // jsonSatAll order, unsorted.
                channel.sat = sat
            }
            channelsNw.addAll(satChannels)
        }
        return channelsNw
    }

    fun fetchRadioChannels(): ArrayList<Channel> {
        val sats = fetchSatList()

        val channelsNw = ArrayList<Channel>()
        for (sat in sats) {
            // Radio means a type that lowercases to "r", so "R" also matches.
            val satChannels = sat.channels.filter { it.type.lowercase() == "r" }
            for (channel in satChannels) {
                channel.sat = sat
            }
            channelsNw.addAll(satChannels)
        }
        // Sorting by name interleaves channels from different satellites.
        if(channelsNw.size > 1)
            channelsNw.sortBy { it.name }
        return channelsNw
    }

    fun fetchRadioChannels(location: Location?): ArrayList<Channel> {
        val sats = fetchSatList(location)

        val channelsNw = ArrayList<Channel>()
        for (sat in sats) {
            val satChannels = sat.channels.filter { it.type.lowercase() == "r" }
            for (channel in satChannels) {
                channel.sat = sat
            }
            channelsNw.addAll(satChannels)
        }
        if(channelsNw.size > 1)
            channelsNw.sortBy { it.name }
        return channelsNw
    }

    fun fetchTVChannels(): ArrayList<Channel> {
        val sats = fetchSatList()

        val channelsNw = ArrayList<Channel>()
        for (sat in sats) {
            // The lowercase check accepts both "TV" and "tv".
            val satChannels = sat.channels.filter { it.type.lowercase() == "tv" }
            for (channel in satChannels) {
                channel.sat = sat
            }
            channelsNw.addAll(satChannels)
        }
        if(channelsNw.size > 1)
            channelsNw.sortBy { it.name }
        return channelsNw
    }

    fun fetchTVChannels(location: Location?): ArrayList<Channel> {
        val sats = fetchSatList(location)

        val channelsNw = ArrayList<Channel>()
        for (sat in sats) {
            val satChannels = sat.channels.filter { it.type.lowercase() == "tv" }
            for (channel in satChannels) {
                channel.sat = sat
            }
            channelsNw.addAll(satChannels)
        }
        if(channelsNw.size > 1)
            channelsNw.sortBy { it.name }
        return channelsNw
    }

    fun fetchChannels(location: Location?): ArrayList<Channel> {
        // Unlike fetchChannels(satName), this overload keeps only visible satellites and sorts by
        // channel name.
        val sats = fetchSatList(location)

        val channelsNw = ArrayList<Channel>()
        for (sat in sats) {
            val satChannels = sat.channels
            for (channel in satChannels) {
                channel.sat = sat
            }
            channelsNw.addAll(satChannels)
        }
        if(channelsNw.size > 1)
            channelsNw.sortBy { it.name }
        return channelsNw
    }
}
