package app.core

import com.google.gson.Gson

/** The app's shared Gson (NavRoutes'), for parsing error bodies and cached JSON. */
fun defaultGson(): Gson = NavRoutes.getGson()
