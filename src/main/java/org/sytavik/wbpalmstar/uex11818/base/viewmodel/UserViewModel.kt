package org.sytavik.wbpalmstar.uex11818.base.viewmodel

/** The user's view model (login, register, profile, security) is app.viewmodel.AccountViewModel. */
typealias UserViewModel = app.viewmodel.AccountViewModel
