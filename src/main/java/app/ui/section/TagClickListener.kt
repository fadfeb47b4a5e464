package app.ui.section

/**
 * Told which tag of a [TagCloudView] was tapped. The audit dialog's tags only name the games that
 * count, so by default a tap changes nothing.
 */
open class TagClickListener {
    open fun onTagClick(position: Int, text: String) {}
}
