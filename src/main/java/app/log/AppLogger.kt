package app.log

/** The app's log (logging.AppLogger) under the package the deposit screen and the task view model import it from. */
typealias AppLogger = logging.AppLogger
