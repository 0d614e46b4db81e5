@file:JvmName("BaseFragmentKt")

package de.renbedex.satellitechannelinfo.ui.BaseClasses

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

import androidx.appcompat.app.AppCompatActivity

fun BaseFragment.setTitle(title: String, optinonMenuCount: Int = 2) {

    val devWidth = this.getDeviceCapsWidth()

    // Long titles shrink only on screens up to 768 px wide. More menu items leave less room, so
    // the length threshold drops (25, 22, 13). Example: a 30-character title with 2 items at 720
    // px gives 16.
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

        4 -> when {
            ((title.length > 13) && (devWidth <= 768)) -> 17
            else -> 20
        }
        else -> {
            20
        }
    }

    val s = SpannableString(title)
    // The true flag makes the size dp rather than raw pixels.
    s.setSpan(AbsoluteSizeSpan(fontSize, true), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    (activity as? AppCompatActivity)?.supportActionBar
    (activity as? AppCompatActivity)?.supportActionBar?.title = s
}
