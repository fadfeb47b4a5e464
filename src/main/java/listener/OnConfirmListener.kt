package listener

/** Told what the user confirmed in a dialog (the text typed, the item picked). */
interface OnConfirmListener<T> {
    fun onConfirm(select: T)
}
