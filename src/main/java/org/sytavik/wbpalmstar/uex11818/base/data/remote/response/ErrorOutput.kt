/*
 * Turns a failed HTTP response, or any exception thrown while making a request, into an
 * ErrorOutput that callers can show. The Response version and the HttpException branch work the
 * same way: first try to parse the error body as ErrorOutput JSON with the shared moshi, and if
 * that yields nothing, build a fallback whose msg is the localized httpError text with the status
 * code added. Timeouts and every other throwable get code -1 and a fixed localized message. Parse
 * failures are logged and never thrown out to the caller.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import android.util.Log
import app.core.AppGlobals
import app.net.ApiClient.moshi
import app.coroutine.fromJson
import app.constants.StringRes
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

fun Response<*>.toErrorOutput(): ErrorOutput {
    // Reading the body with string() and parsing it both run inside runCatching, so an I/O or JSON
    // error becomes null here. A null result, like a blank body or no error body at all, falls
    // through to the fallback after the elvis.
    val errorOutput = errorBody()?.let {
        runCatching {
            with(it.string()) {
                if (isNullOrBlank()) {
                    null
                } else {
                    fromJson(json = this, moshi = moshi, clazz = ErrorOutput::class.java)
                }
            }
        }.onFailure {
            Log.e(ErrorOutput::class.java.simpleName, "Response:${this}, Parse Error:${it}")
        }.getOrElse {
            null
        }

    } ?: ErrorOutput().apply {
        statusCode = code()
        msg = "${AppGlobals.context.getString(StringRes.httpError)}【${code()}】"
    }
    return errorOutput
}

fun Throwable.toErrorOutput(): ErrorOutput {
    // The stack trace is printed for every throwable, before it is mapped, including timeouts and
    // HTTP errors.
    this.printStackTrace()
    return when (this) {
        is SocketTimeoutException -> ErrorOutput().apply {
            code = -1
            msg = AppGlobals.context.getString(StringRes.timeoutError)
        }

        is HttpException -> {
            // response() can be null, and then the fallback below is used.
            val error = response()?.errorBody()?.let {
                runCatching {
                    it.string().let {
                        if (it.isNullOrBlank()) null else fromJson(
                            json = it,
                            moshi = moshi,
                            clazz = ErrorOutput::class.java
                        )
                    }.apply {
                        // Unlike the Response version, a parsed body here is given the HTTP status
                        // code of the exception as its statusCode.
                        this?.statusCode = code()
                    }
                }.onFailure {
                    Log.e(ErrorOutput::class.java.simpleName, "Exception:${this}, Parse Error:${it}")
                }.getOrElse {
                    null
                }
            }

            error ?: ErrorOutput().apply {
                statusCode = code()
                msg = "${AppGlobals.context.getString(StringRes.httpError)}【${code()}】"
            }
        }

        else -> ErrorOutput().apply {
            code = -1
            msg = AppGlobals.context.getString(StringRes.requestError)
        }
    }
}
