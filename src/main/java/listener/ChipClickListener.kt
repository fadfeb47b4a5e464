package listener

/** Told which item of a list (a marquee notice, a chip) was clicked. */
interface ChipClickListener<T> {
    fun onItemClick(select: T)
}
