package listener

/** Told which item of a list was tapped. */
interface OnItemClickListener<T> {
    fun onItemClick(item: T)
}
