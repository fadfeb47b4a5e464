package org.sytavik.wbpalmstar.uex11818.base.utils

import androidx.fragment.app.FragmentManager

/** Fragment transactions the screens run by tag. */
object TransFragUtil {

    /** Removes the fragment added under [tag], if there is one; nothing happens otherwise. */
    fun removeFragment(tag: String, fragmentManager: FragmentManager) {
        val fragment = fragmentManager.findFragmentByTag(tag) ?: return
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
