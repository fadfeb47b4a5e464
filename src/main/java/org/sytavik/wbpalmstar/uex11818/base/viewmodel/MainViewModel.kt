package org.sytavik.wbpalmstar.uex11818.base.viewmodel

/**
 * The activity-scoped main view model (loading dialog, messages, page events, visibility, the
 * real-category info) is app.viewmodel.GameCateViewModel; its callers name it MainViewModel.
 * One class, so a screen that sets loading through either name reaches the same instance.
 */
typealias MainViewModel = app.viewmodel.GameCateViewModel
