package app.listener

/**
 * The styling of a VIP level range: tag background, text colour and medal background (resource
 * ids), handed to the caller in that order.
 */
typealias MegaClickListener = (tagBgRes: Int, textColorRes: Int, medalBgRes: Int) -> Unit
