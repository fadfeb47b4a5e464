package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.set_user_data

import androidx.fragment.app.Fragment
import app.base2.BaseActivity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

/** Runs [block] on the main thread of the fragment's activity; nothing once the fragment is detached. */
fun Fragment.runOnUiThread(block: () -> Unit) {
    activity?.runOnUiThread(block)
}

/** Shows [error] the way the hosting screen shows a request's error (a missing one as the default error). */
fun Fragment.showErrorOutput(error: ErrorOutput?) {
    (activity as? BaseActivity)?.showError(error ?: ErrorOutput())
}
