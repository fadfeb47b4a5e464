package viewmodel

/** The notices view model (unread and discover counts, notice list, read and delete) is app.viewmodel.MyMessageViewModel. */
typealias MessageViewModel = app.viewmodel.MyMessageViewModel
