package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_password

import android.view.View
import app.viewmodel.AccountViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/** The login or fund password change's results, typed as both requests answer (no result yet: none). */
@Suppress("UNCHECKED_CAST")
internal val AccountViewModel.passwordUpdateResult: Flow<RepoApiResult<BaseResponseData>>
    get() = passwordUpdateFlow.filterNotNull().map { it as RepoApiResult<BaseResponseData> }

/** Runs [action] with [count] - 1 down to 0, a second apart (the resend button's countdown). */
internal suspend fun countdown(count: Int, action: suspend (Int) -> Unit) {
    for (index in count - 1 downTo 0) {
        action(index)
        if (index > 0) delay(1000)
    }
}

/** Shows the view. */
internal fun View.visible() {
    visibility = View.VISIBLE
}
