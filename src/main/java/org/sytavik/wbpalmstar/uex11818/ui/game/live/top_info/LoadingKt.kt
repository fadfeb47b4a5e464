package org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel

/** Hides the host activity's loading dialog (its MainViewModel's loading state); no-op when detached. */
fun Fragment.dismissLoading() {
    val activity = activity ?: return
    ViewModelProvider(activity)[MainViewModel::class.java].setLoading(false)
}
