package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.vm

/** The win info's view model under the name the day's bets screen imports. */
typealias WinInfoViewModel = app.wininfo.vm.WinInfoViewModel
