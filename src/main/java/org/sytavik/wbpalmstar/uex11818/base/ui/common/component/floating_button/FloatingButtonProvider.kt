package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button

/**
 * Supplies the home screen's floating buttons (HomeCombineFAB.FabType items). NavRoutes starts
 * with this one, which has none; a white-label build registers its own (HomeFloatingButtons).
 */
open class FloatingButtonProvider {
    open fun getButtons(): List<*> = emptyList<Any>()

    /** The buttons NavHomeFragment shows. */
    fun getDefaultFabs(): List<*> = getButtons()

    /** The buttons HomeFragment shows. */
    fun getDefaultFabList(): List<*> = getButtons()
}
