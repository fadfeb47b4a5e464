package di

import app.core.NavRoutes
import com.squareup.moshi.Moshi

/** The app's Moshi instance (the one the Application sets in NavRoutes), for parsing error bodies. */
val moshi: Moshi get() = NavRoutes.moshi
