package app.listener

/** Told which item of a chip list (a quick deposit amount) was picked. */
interface ChipClickListener<T> {
    fun onSelect(select: T)
}
