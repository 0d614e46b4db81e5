package de.renbedex.satellitechannelinfo.data

/**
 * Either value may be null, and callers must handle that.
 */
interface IFinderPosition {
    fun getAzimut() : Double?
    fun getElevation() : Double?
}
