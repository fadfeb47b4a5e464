package app.coroutine

/** The skin resource look-ups (ResourceUtils) under the name the currency converter calls them by. */
typealias SkinUtils = ResourceUtils
