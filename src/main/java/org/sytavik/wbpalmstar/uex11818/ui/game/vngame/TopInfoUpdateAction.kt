/*
 * Deferred action that sets or clears the new badge on one top-info fragment when it runs.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.TopInfoFragment

class TopInfoUpdateAction(
    private val fragment: TopInfoFragment,
    private val isNew: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.setNewBadge(isNew)
    }
}
