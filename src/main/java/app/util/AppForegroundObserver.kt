package app.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger

class AppForegroundObserver(
    private val onAppForegrounded: () -> Unit
) : DefaultLifecycleObserver {

    // The first start is the launch itself; only later starts are returns from the background
    private var started = false

    override fun onStart(owner: LifecycleOwner) {
        if (started) {
            Logger.log("AppLifecycle", "App returned to foreground.")
            onAppForegrounded.invoke()
        }
        started = true
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.log("AppLifecycle", "App went to background.")
    }
}
