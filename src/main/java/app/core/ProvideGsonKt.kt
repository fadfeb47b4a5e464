package app.core

import com.google.gson.Gson

/** The app's shared Gson, as the view models ask for it when they parse an error body. */
fun provideGson(): Gson = defaultGson()
