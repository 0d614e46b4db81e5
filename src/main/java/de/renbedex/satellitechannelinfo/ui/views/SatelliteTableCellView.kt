/*
 * A bare View subclass that keeps its constructor context; finishing inflation only defers to
 * View.
 */
package de.renbedex.satellitechannelinfo.ui.views

import android.content.Context
import android.view.View

class SatelliteTableCellView(context: Context) : View(context) {

    val _context =  context


    override fun onFinishInflate() {
        super.onFinishInflate()
    }
}
