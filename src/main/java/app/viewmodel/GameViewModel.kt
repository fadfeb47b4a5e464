package app.viewmodel

/** The third-party game view model (game login, wallet transfer, balances) is ZenvoDexViewModel. */
typealias GameViewModel = ZenvoDexViewModel
