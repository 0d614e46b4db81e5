package de.renbedex.satellitechannelinfo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric (see the README): -Dpermission=granted|denied,
 * -Dlatitude and -Dlongitude for a GPS fix, -Dscreenshot for the PNG's path. It prints what the
 * worldwide satellites screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun run() {
        val latitude = System.getProperty("latitude")
        val longitude = System.getProperty("longitude")
        val fix = if (latitude != null && longitude != null) AppRun.location(latitude.toDouble(), longitude.toDouble()) else null
        val activity = AppRun.start(System.getProperty("permission", "granted") == "granted", fix)
        val list = activity.findViewById<ListView>(R.id.satList)
        println("== ${activity.supportActionBar?.title}")
        println(activity.findViewById<TextView>(R.id.txtSatCount).text)
        for (position in 0 until list.adapter.count) {
            val row = list.adapter.getView(position, null, list)
            println(listOf(R.id.txtSatName, R.id.txtOrbital, R.id.txtTransponderCount)
                .joinToString("  ") { row.findViewById<TextView>(it).text })
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/screen.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
