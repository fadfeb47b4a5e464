package app.viewmodel

/**
 * The notices' view model under the name the message screen's and Discover's lookups use: the
 * member's notices, reading them and the Discover counts are MyMessageViewModel's.
 */
typealias NoticeViewModel = MyMessageViewModel
