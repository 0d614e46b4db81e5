/*
 * Converts a decimal degree value to whole degrees, minutes and seconds, rounded to the nearest
 * second and without its sign; a null input gives 0°0'0".
 */
package de.renbedex.satellitechannelinfo.data

class GMS(degreesInGPS : Double?) {
    val grad : Int
    val min : Int
    val sek : Double
    init {
        if (degreesInGPS == null){
            grad = 0
            min = 0
            sek = 0.0
        }else {
            // For example, 8.5125 becomes 30645 seconds, which gives 8°30'45".
            val seconds = Math.round(Math.abs(degreesInGPS) * 3600)
            grad = (seconds / 3600).toInt()
            min = (seconds / 60 % 60).toInt()
            sek = (seconds % 60).toDouble()
        }
    }

    override fun toString() : String {
        return grad.toString() + "°" + min+"'"+format(sek, 0) + "\""
    }

    fun format(value: Double, precision: Int): String {
        return String.format("%." + precision + "f", value)
    }
}
