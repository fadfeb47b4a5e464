package app.chat

/** dp to pixels of the asked number type, as [dpToPx] (the name the list adapters call). */
inline fun <reified T : Number> Number.dp2px(): T = dpToPx()

/** dp to pixels of the asked number type, as [dpToPx] (`14.dp<Float>()`, beside the `Int.dp` property). */
inline fun <reified T : Number> Number.dp(): T = dpToPx()
