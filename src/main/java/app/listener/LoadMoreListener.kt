package app.listener

/** Asks for the next page of a list (the invitation codes' adapter, at its load-more row). */
interface LoadMoreListener {
    fun onLoadMore()
}
