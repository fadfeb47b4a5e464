package wo

/** Told which item of a list was picked (the unsettled list's cancel action hands on its row). */
interface ChipClickListener {
    fun onSelect(value: Any?)
}
