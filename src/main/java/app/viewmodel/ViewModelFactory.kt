package app.viewmodel

/** The app's view-model factory under the name the savings screens use. */
typealias ViewModelFactory = AppViewModelFactory
