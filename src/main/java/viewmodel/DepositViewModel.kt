package viewmodel

import androidx.lifecycle.ViewModel

/** The view model each fiat deposit form (BaseMoneyFragment) keeps for itself; the forms share their state through the screen's view models. */
class DepositViewModel : ViewModel()
