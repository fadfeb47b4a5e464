/*
 * Abstract base for a navigation bar whose subclasses supply view binding, route checks, the
 * actual navigation, and visibility, loading, tab and badge updates. Each select method runs the
 * same guarded sequence on a fixed route string: it asks canNavigateTo, and only on approval calls
 * prepareSwitch and then navigateTo before returning true. A refused route skips both calls and
 * returns false. Subclasses can therefore rely on prepareSwitch always running just before a
 * navigateTo made by these methods.
 */
package org.sytavik.wbpalmstar.uex11818.base.view

import android.view.View

abstract class BaseNavigationBarManager {

    abstract fun bindView(view: View)

    abstract fun canNavigateTo(route: String): Boolean

    abstract fun navigateTo(route: String)

    abstract fun prepareSwitch()

    abstract fun setBackEnabled(enabled: Boolean)

    abstract fun setTitleVisible(visible: Boolean)

    abstract fun setSearchVisible(visible: Boolean)

    abstract fun setTabsVisible(visible: Boolean)

    abstract fun setLoading(isLoading: Boolean)

    abstract fun setTabIndex(index: Int)

    abstract fun onNavClick(v: View)

    /**
     * Starts at HOME. No method shown here reads or changes it.
     */
    var selection = AdditionalSelectionType.HOME

    fun selectFunds() : Boolean {
        // Routes are passed as literal strings, so subclasses must match these exact spellings,
        // for example "FUNDS" rather than the enum's FUND.
        if (canNavigateTo("FUNDS")) {
            prepareSwitch()
            navigateTo("FUNDS")
            return true
        }
        return false
    }

    fun selectDiscover(): Boolean {
        if (canNavigateTo("DISCOVER")) {
            prepareSwitch()
            navigateTo("DISCOVER")
            return true
        }
        return false
    }

    fun selectDz(): Boolean  {
        if (canNavigateTo("DZ")) {
            prepareSwitch()
            navigateTo("DZ")
            return true
        }
        return false
    }

    fun selectHome(): Boolean {
        if (canNavigateTo("HOME")) {
            prepareSwitch()
            navigateTo("HOME")
            return true
        }
        return false
    }

    fun selectMine(): Boolean {
        if (canNavigateTo("MINE")) {
            prepareSwitch()
            navigateTo("MINE")
            return true
        }
        return false
    }

    fun selectOnSexy(): Boolean {
        if (canNavigateTo("ONSEXY")) {
            prepareSwitch()
            navigateTo("ONSEXY")
            return true
        }
        return false
    }

    abstract fun showBadge(unreadCount: Int)

    enum class AdditionalSelectionType {
        HOME,
        MINE,
        DZ_LOBBY,
        CASINO_LOBBY,
        DISCOVERY_LOBBY,
        FUND,
    }

    /** 重置 */
    abstract fun reset()
}
