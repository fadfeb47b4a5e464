package app.app

/** Told which promotion of the list was tapped. */
interface ChipClickListener<T> {
    fun onPromotionClick(item: T)
}
