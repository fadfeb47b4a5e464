package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Runs [block] on the main thread after [delayMillis], while the fragment lives (the deposit forms' notices). */
fun Fragment.delay(delayMillis: Long = 300, block: () -> Unit) {
    lifecycleScope.launch {
        kotlinx.coroutines.delay(delayMillis)
        block()
    }
}
