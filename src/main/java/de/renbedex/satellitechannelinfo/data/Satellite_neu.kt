/*
 * Holds one satellite parsed from JSON with its transponders, derives a signed orbital position
 * from the orbital text, and builds a flat channel list whose entries link back to their
 * transponder and to this satellite.
 */
package de.renbedex.satellitechannelinfo.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Satellite_neu(
    @SerializedName("name")
    val sat: String,
    @SerializedName("laengengrad")
    val orbital: String,
    @SerializedName("transponder")
    val transponder: List<Transponder>
): Serializable {
    var oribitalDouble: Double? = null
        get() {
            // The value is parsed on first read and cached: "19.2E" gives 19.2 and "30W" gives
            // -30.0. Text without a number yields null, which is not cached, so parsing repeats.
            if (field == null) {
                val pNumber = "\\d+(\\.\\d{1,2})?".toRegex()
                val pDirection = "[E|W]".toRegex()
                val numberResult = pNumber.find(orbital)
                val directionResult = pDirection.find(orbital)
                val direction = if (directionResult?.value?.lowercase() == "w") -1.0 else 1.0
                val oribital: Double? = if(numberResult != null) numberResult.value.toDouble()*direction else null

                field = oribital
            }
            return field
        }

    // repair channels list
    var channels: List<Channel_neu> = listOf()
        get() {
            // Each read rebuilds the list in transponder order and rewrites every channel's
            // transponder and sat links.
            transponder.map {t ->
                t.channels.map {
                    it.transponder = t
                }
            }
            val ca: MutableList<Channel_neu> = mutableListOf()
            transponder.map {
                ca.addAll(it.channels)
            }
            ca.map {
                it.sat = this
            }
            return ca
        }
}
