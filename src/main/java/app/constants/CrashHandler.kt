package app.constants

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The process's last resort for an uncaught exception: writes the thread and stack trace to the
 * log and to crash/last_crash.txt in the app's files, then hands the exception on to the handler
 * that was installed before it (the system's, which ends the process).
 */
class CrashHandler(context: Context) : Thread.UncaughtExceptionHandler {

    private val appContext = context.applicationContext ?: context
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "Uncaught exception in ${thread.name}", throwable)
        runCatching {
            val dir = File(appContext.filesDir, "crash").apply { mkdirs() }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            File(dir, "last_crash.txt").writeText("$time ${thread.name}\n${Log.getStackTraceString(throwable)}")
        }
        previous?.takeIf { it !== this }?.uncaughtException(thread, throwable)
    }
}
