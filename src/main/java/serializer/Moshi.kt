package serializer

import app.net.ApiClient
import com.squareup.moshi.Moshi

/** The app's Moshi (the one the network layer uses). */
val moshi: Moshi get() = ApiClient.moshi
