package snap

/** Told the adapter position of the item a snapping list has settled on. */
interface CenterIndexListener {
    fun onCenterIndexChanged(centerIndex: Int)
}
