package app.ext

import app.core.provideGson
import com.google.gson.Gson

/** The Gson the view models read error bodies with: the app's shared one. */
fun jsonParser(): Gson = provideGson()
