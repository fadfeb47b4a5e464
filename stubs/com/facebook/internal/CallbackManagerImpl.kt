// Stand-in for the Facebook SDK's CallbackManagerImpl (com.facebook:facebook-core): the request-code
// offsets and the per-request-code callbacks that activity results are handed to.
package com.facebook.internal

import android.content.Intent
import com.facebook.CallbackManager

class CallbackManagerImpl : CallbackManager {
    private val callbacks = HashMap<Int, (Int, Intent?) -> Boolean>()

    fun registerCallback(requestCode: Int, callback: (Int, Intent?) -> Boolean) {
        callbacks[requestCode] = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        callbacks[requestCode]?.invoke(resultCode, data) ?: false

    enum class RequestCodeOffset(private val offset: Int) {
        Login(0), Share(1);

        fun toRequestCode(): Int = DEFAULT_REQUEST_CODE_OFFSET + offset
    }

    companion object {
        private const val DEFAULT_REQUEST_CODE_OFFSET = 0xface
    }
}
