package de.renbedex.satellitechannelinfo

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.ListView
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app the way Android does, doing only the host's part here: the location permission
 * answer and the last GPS fix. Then it waits until the model has filled the satellite list.
 */
object AppRun {
    private const val PERMISSION_REQUEST = 1966

    fun start(granted: Boolean = true, fix: Location? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        if (fix != null) {
            val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
            locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (!granted) {
            activity.onRequestPermissionsResult(PERMISSION_REQUEST,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        waitFor { activity.findViewById<ListView>(R.id.satList).adapter.count > 0 }
        return activity
    }

    fun location(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
    }

    /** Lets the main looper and the app's own threads run until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("the app did not get there in time")
    }

    /** The screen that the navigation graph shows now. */
    fun screen(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
}
