/*
 * Feeds the language picker's ListView from a private copy of the shared languages list, sorted by
 * fullName once loadData runs. Each row shows the entry's fullName and image, and the positions
 * the list reports index this sorted copy.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.audio

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.data.Language
import de.renbedex.satellitechannelinfo.data.languages
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseListAdapter
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel

class LanguageSelectListAdapter(ctx: Context, model: SatellitesPageViewModel, activity: FragmentActivity) :
    BaseListAdapter(ctx, model, activity) {
    /**
     * ArrayList.clone makes a shallow copy, so sorting reorders only this list while the Language
     * objects themselves stay shared.
     */
    var _languages: ArrayList<Language> = languages.clone() as ArrayList<Language>

    override fun loadData() {
        if (_languages.size > 1)
            // sortBy is stable and uses natural String order, which is case-sensitive, so "Zulu"
            // sorts before "arabic".
            _languages.sortBy { it.fullName }
    }

    override fun getCount(): Int {
        return _languages.size;
    }

    override fun getItem(position: Int): Any {
        return _languages[position];
    }

    /**
     * Every row reports id 0, so click handlers have to rely on position rather than id.
     */
    override fun getItemId(position: Int): Long {
        return 0;
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call without reusing convertView; the null-tolerant
        // lookups skip a TextView or ImageView the row layout lacks.
        val n = _infalter.inflate(R.layout.layout_language_list, parent, false)
        val txt = n.findViewById<TextView?>(R.id.txtLanguage)
        val img = n.findViewById<ImageView?>(R.id.imgLanguage)
        val item = getItem(position) as Language
        txt?.text = item.fullName
        img?.setImageResource(item.imageId)
        return n
    }

    override fun sort() {

    }
}
