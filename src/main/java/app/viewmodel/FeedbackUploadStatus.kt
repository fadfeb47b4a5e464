package app.viewmodel

/** How uploading a deposit's feedback image ended: its stored path, or a failure. */
sealed class FeedbackUploadStatus {
    object Failure : FeedbackUploadStatus()

    data class Success(val path: String) : FeedbackUploadStatus()
}
