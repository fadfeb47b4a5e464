package org.sytavik.wbpalmstar.uex11818.base.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import resources.R

/** Fragment transactions the screens run by tag. */
object TransFragUtil {

    /** Removes the fragment added under [tag], if there is one; nothing happens otherwise. */
    fun removeFragment(tag: String, fragmentManager: FragmentManager) {
        val fragment = fragmentManager.findFragmentByTag(tag) ?: return
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /**
     * Puts [fragment] into the container [containerId] under [tag], in place of what it showed;
     * with [addToBackStack] a back press takes it away again.
     */
    fun showFragment(containerId: Int, fragment: Fragment, tag: String, addToBackStack: Boolean, fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    /** Puts [fragment] into [containerId] under [tag] in place of what it showed ([showFragment]). */
    fun replace(containerId: Int, fragment: Fragment, tag: String, addToBackStack: Boolean, fragmentManager: FragmentManager) =
        showFragment(containerId, fragment, tag, addToBackStack, fragmentManager)

    /** Pops every entry of [fragmentManager]'s back stack; nothing happens without a manager. */
    fun clearBackStack(fragmentManager: FragmentManager?) {
        fragmentManager ?: return
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** How a page switched in by [switchFragment] comes in and goes back. */
    enum class FragAnim(val enter: Int, val exit: Int, val popEnter: Int, val popExit: Int) {
        /** In from the right over the page, back out to the right. */
        RIGHT_LEFT(R.anim.slide_in, R.anim.stay, R.anim.stay, R.anim.slide_out),
    }

    /** As [showFragment], with the page moving in and out as [anim] says. */
    fun switchFragment(containerId: Int, fragment: Fragment, tag: String, addToBackStack: Boolean, anim: FragAnim, fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
            .setCustomAnimations(anim.enter, anim.exit, anim.popEnter, anim.popExit)
            .replace(containerId, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }
}
