package app.viewmodel

/**
 * The chase page's bet view model under the name the doubling chase (ChaseNumberFragment) imports:
 * org.sytavik.wbpalmstar.uex11818.base.viewmodel.BetViewModel (chaseBet, getChaseBet).
 */
typealias BetViewModel2 = org.sytavik.wbpalmstar.uex11818.base.viewmodel.BetViewModel
