package de.renbedex.satellitechannelinfo.ui.BaseClasses

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

import java.util.Locale

/**
 * Using the no-argument constructor leaves the lateinit fields unset; reading them then throws
 * until the secondary constructor has assigned them.
 */
abstract class BaseListAdapter() : BaseAdapter() {


    protected lateinit var _context : Context

    protected lateinit var _model : SatellitesPageViewModel

    protected lateinit var _activity : FragmentActivity

    /// <summary>
    /// The infalter will inflate the custom layout.
    /// </summary>
    protected lateinit var _infalter : LayoutInflater

    constructor(ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity) : this() {
        _model = model
        _activity = activity
        _context = ctx
        this._infalter = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    }

    /// <summary>
    /// Sorts the data. depending on the data set show this can be overwritten
    /// </summary>
    abstract fun sort()

    /// <summary>
    /// Hook up the current values, no matter what we have to do here.
    /// </summary>
    abstract fun loadData()

    /// <summary>
    /// Highlights the first occurrence of the given text in the textview.
    /// </summary>
    open fun setHighLightedText(tv: TextView, textToHighlight: String) {

        // A blank or whitespace-only search leaves the text and its styling unchanged.
        if (textToHighlight.trim().isEmpty())
            return

        val lowerText = tv.text.toString().lowercase(Locale.getDefault())

        // Matching is case-insensitive, using the default locale for both sides.
        val matchStart = lowerText.indexOf(textToHighlight.lowercase(Locale.getDefault()))
        val wordToSpan: Spannable = SpannableString(tv.text)
        if (lowerText.isNotEmpty() && matchStart != -1) {
            // Only the first occurrence is colored.
            // set color here
            wordToSpan.setSpan(ForegroundColorSpan(Color.BLUE), matchStart, matchStart + textToHighlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The span runs from the match for the search text's length. For example, "bbc"
            // found at 4 colors characters 4 to 6.
            tv.setText(wordToSpan, TextView.BufferType.SPANNABLE)
        }
    }
    /// <summary>
    /// This value is used to determine whether we sort in ascending or descending order. true = ascending, false = descending
    /// </summary>
    var sortDirection: Boolean = true

    /// <summary>
    /// This value is used to store the current search value.
    /// </summary>
    var searchText: String = ""
}
