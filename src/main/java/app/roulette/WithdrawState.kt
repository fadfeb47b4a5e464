package app.roulette

/** Where claiming the roulette's money stands: the request is running, or it was answered. */
sealed class WithdrawState {
    object Loading : WithdrawState()

    data class Applied(val success: Boolean) : WithdrawState()
}
