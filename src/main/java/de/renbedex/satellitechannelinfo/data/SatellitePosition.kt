/*
 * Computes where to point a dish at a satellite from a ground position. The constructor takes the
 * orbital longitude and the place's latitude and longitude and derives the vector x, y, z once;
 * azimut, elevation and lNBSkew then read those fields with atan and round to two decimals.
 * Because the vector is fixed at construction, later assignments to orbital or position do not
 * change the angles.
 */
package de.renbedex.satellitechannelinfo.data

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

class SatellitePosition(orbitalPosition: Double?, place: Position)
    : IFinderPosition
{
    private var _Position: Double = 0.0;
    public var position : Double
        get() {return  this._Position}
        set(value) {this._Position  = value}

    private var _Oribital: Double? = orbitalPosition
    public var orbital : Double?
        get(){return _Oribital}
        set(value) {_Oribital = value}

    var deg = 0.017453292519943295769236907684886

    // Construction throws NullPointerException when the orbital position is null; unless s is
    // reassigned, lNBSkew is just the negated angle d.
    var sl = orbitalPosition!!
    var s = 0.0

    var a = place.latitude
    var l = place.longitude



    //Abweichung der Stationslaenge von der Orbitalposition in Winkelgrad
    var b = sl - l
    // x and z are rounded to two decimals, so very small values become exactly 0.0 and reach the x
    // == 0.0 branches in azimut.
    var x = (sin(b * deg) * 42164 * 100).roundToInt() / 100.0
    var y = cos(b * deg) * cos(a * deg) * 42164 - 6378
    var z = (cos(b * deg) * sin(a * deg) * -42164 * 100).roundToLong() / 100.0

    var absx = abs(x)
    var absz = abs(z)
    override val azimut: Double?
        get()
        {
            var azi = 180.0
            // When z <= 0 and x == 0, the satellite is due south and the azimuth stays 180.0.
            if (z <= 0)
            {
                if (x != 0.0)
                {
                    // For z <= 0 the result lies between 90 and 270; for example, absz equal to
                    // absx gives 90 + 45 = 135 for positive x.
                    azi = if (x > 0)
                        90 + atan(absz / absx) * 57.29577951308232286464772187173
                    else
                        270 - atan(absz / absx) * 57.29577951308232286464772187173
                }
            } else
            {
                azi = if (x == 0.0)
                    0.0
                else if (x > 0)
                    90 - atan(absz / absx) * 57.29577951308232286464772187173
                else // x < 0
                    atan(absz / absx) * 57.29577951308232286464772187173 + 270

            }
            return Math.round(azi * 100) / 100.0
        }
    override val elevation: Double
        get()
        {
            return (atan((y) / sqrt(x * x + z * z)) * 57.29577951308232286464772187173 * 100).roundToLong() / 100.0
        }

    override fun toString(): String {
        val azimut = this.azimut!!

        return "$orbital (${azimut}°)"
    }

    val lNBSkew: Double
        get() {
            val d = atan(sin(b * deg) * cos(a * deg) / sin(a * deg)) * 57.29577951308232286464772187173
            return ((s - d) * 100).roundToInt() / 100.0
        }
}
