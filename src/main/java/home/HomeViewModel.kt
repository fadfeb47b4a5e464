package home

import androidx.lifecycle.ViewModel

/** The home view model that the bet page factory (app.viewmodel2.ViewModelFactory) makes. Nothing reads more of it yet. */
class HomeViewModel : ViewModel()
