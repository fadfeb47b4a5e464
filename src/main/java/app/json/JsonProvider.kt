package app.json

import app.core.jsonParser
import com.squareup.moshi.Moshi

/** The app's JSON parser, shared with the network layer. */
object JsonProvider {
    fun defaultParser(): Moshi = jsonParser()
}
