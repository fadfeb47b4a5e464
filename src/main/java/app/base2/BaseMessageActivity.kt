package app.base2

abstract class BaseMessageActivity: AppBaseActivity() {
    /**
     * Does nothing when stackTraceDialog is null.
     */
    @JvmName("showErrorMessageText")
    fun showErrorMessage(message: String) {
        stackTraceDialog?.showMessage(message)
    }
}
