package de.renbedex.satellitechannelinfo.data

import android.location.Location

/**
 * The place on earth that SatellitePosition looks from, in decimal degrees. Without a location it
 * is 0, 0.
 */
class Position(location: Location?) {
    val latitude: Double = location?.latitude ?: 0.0
    val longitude: Double = location?.longitude ?: 0.0
}
