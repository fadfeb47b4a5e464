/*
 * Hosts the unsettled-bets screen: once the layout is set, it puts a new UnsettleUpFragment into
 * the fragment container, tagged with that fragment's class name.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet

import android.os.Bundle
import app.base2.RedEnvelopeRainActivity
import app.constants.IntConstants
import app.constants.LayoutIds

class GameUnsettleUpActivity : RedEnvelopeRainActivity() {
    companion object;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityGameUnsettleUp)
        registerIdleLayoutListener()
    }

    private fun registerIdleLayoutListener() {
        val fragment = UnsettleUpFragment.create()
        // commitAllowingStateLoss lets the replace go through even after instance state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(IntConstants.fragmentContainer, fragment, fragment::class.java.name)
            .commitAllowingStateLoss()
    }
}
