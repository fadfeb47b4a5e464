package org.sytavik.wbpalmstar.uex11818.base.viewmodel

/** The V2 home menu's view model (selected category, per-category game lists) is app.viewmodel.GameCategoryViewModel. */
typealias HomeMenuViewModelV2 = app.viewmodel.GameCategoryViewModel
