package callback

/** Answers a picked picture (its key) with the path of its compressed file, or null when that failed. */
fun interface PathCallback {
    fun onResult(key: String?, path: String?)
}
