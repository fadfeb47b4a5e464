package config

/**
 * Whether the promotions page plays its activity video. The site config carries no switch for it,
 * so the page shows none.
 */
fun isPromotionVideoEnabled(): Boolean = false
