package core

import app.net.ApiClient
import com.squareup.moshi.Moshi

/** The app-wide JSON setup. */
object AppContext {
    /** The app's Moshi (the one the network layer uses). */
    @JvmStatic
    fun getMoshi(): Moshi = ApiClient.moshi
}
