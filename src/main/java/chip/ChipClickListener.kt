package chip

/** Told which item of a chip list (a game category, a game) was clicked. */
interface ChipClickListener {
    fun onChipClick(item: Any)
}
