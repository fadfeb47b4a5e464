package entity

/** One page of channels of the transfer form ([items], also read as [banks]) and its place in the pager. */
class BankGroupEntity(val items: List<BankEntity>, val position: Int = 0) {
    val banks: List<BankEntity>
        get() = items
}
