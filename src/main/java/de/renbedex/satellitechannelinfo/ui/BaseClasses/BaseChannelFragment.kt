/*
 * Base fragment for channel screens that fades a background image with the lifecycle and maps the
 * type filter to a menu icon. onCreateView makes the image fully transparent, onStart fades it to
 * 0.15 alpha over 500 ms, and onStop fades it back to 0. The image is looked up by the
 * imgBackground id in the view from the base class's onCreateView and in root.
 */
package de.renbedex.satellitechannelinfo.ui.BaseClasses

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView

import de.renbedex.satellitechannelinfo.R

public open class BaseChannelFragment : BaseFragment()
{
    lateinit var optionsMenu            : Menu
    var channelListView                 : ListView?     = null

    protected fun updateTypeFilterImage(item: MenuItem, typeFilter : TypeFilter)
    {
        when (typeFilter)
        {
            TypeFilter.None     -> item.setIcon(R.drawable.icons8_filter_loeschen_50)
            TypeFilter.Radio    -> item.setIcon(R.drawable.icons8_tischradio_50)
            TypeFilter.TV       -> item.setIcon(R.drawable.icons8_retro_tv_50)
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val retView = super.onCreateView(inflater, container, savedInstanceState)
        val imgBackground = retView?.findViewById<ImageView>(R.id.imgBackground)
        // The image starts transparent, so the fade in onStart begins from 0 and the image does
        // not appear at full opacity first.
        imgBackground?.let {it.alpha = 0f}
        return retView
    }



    override fun onStop()
    {
        val imgBackground = this.root?.findViewById<ImageView>(R.id.imgBackground)
        val fadeOut = ObjectAnimator.ofFloat(imgBackground, "alpha", 0.0f)
        fadeOut.duration = 500L
        fadeOut.start()
        super.onStop()
    }

    override fun onStart()
    {
        val imgBackground = this.root?.findViewById<ImageView>(R.id.imgBackground)
        val fadeIn = ObjectAnimator.ofFloat(imgBackground, "alpha", 0.15f)
        fadeIn.duration = 500L
        fadeIn.start()
        super.onStart()
    }
}
