// Stands in for JPush (cn.jpush.android.api.JPushInterface, the push SDK, served by no public
// registry). No push server is reachable here: init records this install's registration id (made
// once and kept in preferences) and getRegistrationID hands it out, as the SDK does once it has
// registered; before init it gives "", as the SDK does before registration.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {
    private const val PREFS = "jpush_stand_in"
    private const val KEY_ID = "registration_id"

    @Volatile
    private var debugMode = false

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    @JvmStatic
    fun init(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getString(KEY_ID, null) == null) {
            prefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).apply()
        }
    }

    @JvmStatic
    fun getRegistrationID(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, null).orEmpty()
}
