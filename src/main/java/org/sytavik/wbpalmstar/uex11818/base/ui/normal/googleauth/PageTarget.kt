/*
 * Numeric page targets compared against the PAGE_TARGET intent extra.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.googleauth

sealed class PageTarget(val value: Int) {
    object Recharge : PageTarget(value = 1)
    object Bank : PageTarget(value = 2)
}
