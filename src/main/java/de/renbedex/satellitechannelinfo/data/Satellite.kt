/*
 * Holds one transponder entry as Gson reads it from JSON, with its channels, and turns the orbital
 * text into a signed degree value that is cached after the first successful parse.
 */
package de.renbedex.satellitechannelinfo.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Satellite(
    @SerializedName("pol")
    val pol: String,
    @SerializedName("freq")
    val freq: Int,
    @SerializedName("sat")
    val sat: String,
    @SerializedName("orbital")
    val orbital: String,
    @SerializedName("sym")
    val symbol: String,
    @SerializedName("channels")
    val channels: List<Channel>
) : Serializable
{
    private var cachedOribitalDouble: Double? = null


    // Takes the first number in orbital and negates it if a W appears, so "30.0W" gives -30.0 and
    // "19.2E" gives 19.2; text with no digits yields null, which is parsed again on the next call.
    fun getOribitalDouble(): Double?
    {
        if (this.cachedOribitalDouble == null)
        {

            val numberRegex = Regex("\\d+(\\.\\d{1,2})?")
            val laengenRegex = Regex("[E|W]")
            var number = numberRegex.find(this.orbital)
            var laenge = 1.0
            // western positions are negative
            laengenRegex.find(this.orbital)?.value?.toLowerCase().let {
                laenge = if (it == "w") -1.0 else 1.0
            }
            this.cachedOribitalDouble =  number?.value?.toDouble()?.times(laenge)

        }
        return this.cachedOribitalDouble
    }

    private fun setOribitalDouble(value: Double?)
    {
        this.cachedOribitalDouble = value
    }

    fun getLaengengard(): Double
    {
        return 0.0
    }
    fun getSkew(): Double
    {
        return 0.0
    }
}
