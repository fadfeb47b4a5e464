package cashout

import androidx.lifecycle.ViewModel

/** The cash-out view model that the bet page factory (app.viewmodel2.ViewModelFactory) makes. Nothing reads more of it yet. */
class CashOutViewModel : ViewModel()
