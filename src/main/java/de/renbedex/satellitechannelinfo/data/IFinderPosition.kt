/*
 * Declares nullable azimut and elevation values that implementing classes provide.
 */
package de.renbedex.satellitechannelinfo.data

interface IFinderPosition {
    val azimut : Double?
    val elevation : Double?
}
