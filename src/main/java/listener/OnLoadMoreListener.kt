package listener

/** Told when a list reaches its load-more row. */
interface OnLoadMoreListener {
    fun onLoadMore()
}
