/*
 * Base web activity whose pages close by finishing themselves, with overridable swipe-back and
 * readiness flags and a page-type enum.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page

import app.base2.AppBaseActivity

abstract class BaseCustomWebActivity : AppBaseActivity() {

    open val swipeBackEnabled: Boolean = true
    open var webReady: Boolean = false

    companion object {}

    /**
     * Finishes the current page.
     */
    override fun finishPage() {
        finish()
    }

    enum class WebType {
        NORMAL, GAME_RULE, PROMOTION
    }

}
