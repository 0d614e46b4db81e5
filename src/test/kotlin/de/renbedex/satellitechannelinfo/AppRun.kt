package de.renbedex.satellitechannelinfo

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts the app the way Android does, doing only the host's part here: the location permission
 * answer and the last GPS fix. Then it waits until the model has filled the satellite list.
 */
object AppRun {
    private const val PERMISSION_REQUEST = 1966
    lateinit var controller: ActivityController<MainActivity>

    fun start(granted: Boolean = true, fix: Location? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        if (fix != null) {
            val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
            locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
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

    /** Taps an item of the action bar's menu, as the action bar does. */
    fun tapMenu(activity: MainActivity, id: Int) {
        shadowOf(activity).optionsMenu.performIdentifierAction(id, 0)
        waitFor { true }
    }

    /** Taps a row of a list, as the list does. */
    fun tapRow(activity: MainActivity, listId: Int, position: Int) {
        shadowOf(activity.findViewById<ListView>(listId)).performItemClick(position)
        waitFor { true }
    }

    /** Types into the search box and waits until the list shows the given number of rows. */
    fun search(activity: MainActivity, listId: Int, text: String?, rows: Int) {
        activity.findViewById<EditText>(R.id.txtChannelFilter).setText(text)
        waitFor { list(activity, listId).count == rows }
    }

    fun list(activity: MainActivity, listId: Int) = activity.findViewById<ListView>(listId).adapter

    /** The text of a view in the given row of a list. */
    fun rowText(activity: MainActivity, listId: Int, position: Int, viewId: Int): String {
        val list = activity.findViewById<ListView>(listId)
        return list.adapter.getView(position, null, list).findViewById<TextView>(viewId).text.toString()
    }

    fun text(activity: MainActivity, viewId: Int) = activity.findViewById<TextView>(viewId).text.toString()

    /** The screen that the navigation graph shows now. */
    fun screen(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
}
