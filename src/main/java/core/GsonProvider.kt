package core

import app.core.NavRoutes
import com.google.gson.Gson

/** The app's Gson (NavRoutes'), under the name the chat group dialogs read it. */
object GsonProvider {
    @JvmStatic
    fun getGson(): Gson = NavRoutes.getGson()
}
