package app.log

/** The app's log under the name the profile screen calls (app.log.LogUtil.error). */
object LogUtil {
    fun error(message: String) = logging.AppLogger.error(message)
}
