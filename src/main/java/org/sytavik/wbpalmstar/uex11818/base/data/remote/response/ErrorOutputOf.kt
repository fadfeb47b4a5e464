package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import retrofit2.Response

/** The ErrorOutput of an unsuccessful [response], called with it as an argument. */
fun toErrorOutput(response: Response<*>): ErrorOutput = response.toErrorOutput()

/** The ErrorOutput of a failure [error], called with it as an argument. */
fun toErrorOutput(error: Throwable): ErrorOutput = error.toErrorOutput()
