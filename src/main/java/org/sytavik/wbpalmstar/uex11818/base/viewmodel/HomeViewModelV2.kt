package org.sytavik.wbpalmstar.uex11818.base.viewmodel

/** The V2 home's view model (index data, game categories, session state) is app.viewmodel.HomeViewModel2. */
typealias HomeViewModelV2 = app.viewmodel.HomeViewModel2
