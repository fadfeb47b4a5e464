/*
 * Converts any failure into an error output and passes it to the user message error callback.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput

internal suspend fun UserMessageService.getUserMessageErrorHandler(e: Throwable) {
    getUserMessageOnError(e.toErrorOutput())
}
