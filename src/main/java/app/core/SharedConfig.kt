package app.core

/** Settings shared by the white-label builds; NavRoutes.sharedConfig stays null (none registered). */
class SharedConfig
