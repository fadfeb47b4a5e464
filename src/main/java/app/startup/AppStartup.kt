package app.startup

import android.content.Context
import timber.log.Timber

/** The process's one-time start-up work: the log tree that the app's Timber calls write to. */
object AppStartup {

    fun initialize(context: Context) {
        if (Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
