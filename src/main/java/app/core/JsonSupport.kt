package app.core

import com.squareup.moshi.Moshi

/** The app's Moshi under the object name the API-result emitters call it by. */
object JsonSupport {
    fun jsonParser(): Moshi = app.core.jsonParser()
}
