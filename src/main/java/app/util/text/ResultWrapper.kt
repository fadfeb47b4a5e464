package app.util.text

/**
 * One result handed through LiveData: data is the result itself, read as often as wanted;
 * getContentIfNotHandled gives it only the first time, so a re-delivered value (after rotation,
 * a new observer) is not acted on twice.
 */
class ResultWrapper<out T>(val data: T?) {

    /** The result itself (the same as [data]). */
    val value: T? get() = data

    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return data
    }
}
