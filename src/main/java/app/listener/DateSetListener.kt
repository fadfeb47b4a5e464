package app.listener

/**
 * The styling of a rank: its title (string id), badge (drawable id), text colour (colour id) and
 * badge alpha, handed to the caller in that order.
 */
typealias DateSetListener = (titleRes: Int, badgeRes: Int, textColorRes: Int, alpha: Float) -> Unit
