/*
 * Gives each fragment access to the activity-scoped SatellitesPageViewModel and makes it an
 * observer of that model, so that observer notifications trigger the overridable updateData.
 * onCreate fetches the shared model, clears its observer list and adds itself, and onDestroy
 * removes it again. The remaining helpers hide the soft keyboard, show an ad when hosted by
 * MainActivity, and read the screen width. The setTitle extension uses that width to choose the
 * action-bar title's font size.
 */
package de.renbedex.satellitechannelinfo.ui.BaseClasses

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import de.renbedex.satellitechannelinfo.MainActivity
import de.renbedex.satellitechannelinfo.interfaces.IObserver
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

open class BaseFragment : Fragment(), IObserver {

    public open fun updateData(async: Boolean = true) {

    }

    var root: View? = null

    /// <summary>
    /// Assume that every Fragment created within the FragmentParent also uses the same view Model...
    /// </summary>
    protected var model : SatellitesPageViewModel? = null

    fun showAd() {
        val act = activity
        if(act is MainActivity) {
            act.showAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel =
                ViewModelProviders.of(requireActivity()).get(SatellitesPageViewModel::class.java)

        model = viewModel

        // Clearing drops the observers added by earlier fragments of the same activity, so after
        // this call only this fragment is notified until another fragment runs onCreate.
        viewModel.observers.clear()

        viewModel.add(this)
    }

    override fun onDestroy() {
        // Unregister before super so the model no longer calls update on a fragment that is being
        // destroyed.
        model?.remove(this)
        super.onDestroy()
    }

    protected fun hideKeyboard() {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity?.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The notification code in what is ignored, and every notification asks for an asynchronous
     * refresh.
     */
    override fun update(what: UInt?) {
        this.updateData(true)

    }

    fun getDeviceCapsWidth() : Int {
        val displayMetrics = DisplayMetrics()
        (activity as? AppCompatActivity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // If the activity is not an AppCompatActivity, the metrics keep their defaults and this
        // returns 0, which setTitle treats as a narrow screen (at most 720).
        return displayMetrics.widthPixels
    }

}

/**
 * The size depends on title length, the option menu count and the screen width. For example, a
 * 30-character title with count 2 gets 16 at width 720, 18 at width 768 and 20 at width 1080.
 */
fun BaseFragment.setTitle(title: String, optinonMenuCount: Int = 2) {

    val devWidth = this.getDeviceCapsWidth()

    val fontSize = when (optinonMenuCount) {
        2 -> when {
            ((title.length > 25) && (devWidth <= 768)) -> {
                if (devWidth <= 720) 16
                else 18
            }
            else -> 20
        }

        3 -> when {
            ((title.length > 22) && (devWidth <= 768)) -> {
                if (devWidth <= 720) 15
                else 17
            }
            else -> 20
        }

        // With four menu items the width only matters up to 768, and any title longer than 13
        // characters there gets 17.
        4 -> when {
            ((title.length > 13) && (devWidth <= 768)) -> 17
            else -> 20
        }
        else -> {
            20
        }
    }

    val s = SpannableString(title)
    // Passing true makes the size count in device-independent pixels, and the span covers the
    // whole title.
    s.setSpan(AbsoluteSizeSpan(fontSize, true), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    (activity as? AppCompatActivity)?.supportActionBar?.title = s
}
