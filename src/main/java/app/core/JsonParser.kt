package app.core

import app.net.ApiClient
import com.squareup.moshi.Moshi

/** The app's Moshi (the one the network layer parses answers with), for parsing JSON text. */
fun jsonParser(): Moshi = ApiClient.moshi
