package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ZenvoDexLoginOutput : BaseOutput() {
    // Not part of the answer: the game the login was asked for, set by the caller so the screen
    // that launches the game (msg holds its address) knows which one.
    @Transient var firmType: String? = null
    @Transient var firmCode: String? = null
    @Transient var gameCode: String? = null
}
