/*
 * Returns a suspend block that does nothing until launched; when run, it waits for the fragment's
 * lifecycle to reach STARTED, then sets its new badge flag.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.lifecycle.withStarted
import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info.TopInfoFragment

/** 在 TopInfoFragment 至少处于 STARTED 状态时调用 updateNewBadge */
fun TopInfoFragment.updateTopInfo(newBadge: Boolean): suspend CoroutineScope.() -> Unit = {
    withStarted {
        setNewBadge(newBadge)
    }
}
