/*
 * Acts as its own LocationListener and keeps the latest position fix in location.
 * startPositionChangeRequests remembers the manager, registers for network and/or GPS updates, and
 * seeds location with the provider's last known position. onLocationChanged overwrites that value
 * with each new fix, and onCleared unregisters from the remembered manager. The status and
 * provider callbacks do nothing.
 */
package de.renbedex.satellitechannelinfo.ui.BaseClasses

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import androidx.lifecycle.ViewModel

open class LocationViewModel : ViewModel(), LocationListener {

    /// <summary>
    /// Last known location.
    /// </summary>
    var location: Location? = null
        protected set

    // The minimum distance to change Updates in meters
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 1

    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES: Long = 50

    // The manager the updates were requested from, so that onCleared can remove them.
    private var locationManager: LocationManager? = null

    /**
     * Only SecurityException is converted, for example when location permission is missing. A null
     * manager fails at the !! with NullPointerException.
     */
    @Throws(PositionRequestNotPossible::class)
    fun startPositionChangeRequests(locationManager: LocationManager?) {
        // The manager is stored before any check, so onCleared calls removeUpdates on it even if
        // this request later throws.
        this.locationManager = locationManager
        try {
            val isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Getting network status
            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (!isGPSEnabled && !isNetworkEnabled) {
                throw PositionRequestNotPossible()
            } else {

                if (isNetworkEnabled) {
                    // Updates arrive at most every 50 ms and after at least 1 m of movement.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                    location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

                }
                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                    // When both providers are enabled this assignment runs last, so location holds
                    // the GPS last-known value, which may be null even if the network value was
                    // not.
                    location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER)

                }
            }
        } catch (ex: SecurityException) {
            throw PositionRequestNotPossible()
        }

    }

    override fun onLocationChanged(location: Location) {
        // Each fix from either provider replaces the stored one, with no comparison of accuracy.
        this.location = location
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onCleared() {
        // If start was never called, the manager is null and nothing is removed.
        locationManager?.removeUpdates(this)
        super.onCleared()
    }


}
