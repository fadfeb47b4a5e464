package org.sytavik.wbpalmstar.uex11818.base.viewmodel

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AppViewModelFactory

/** The factory of the activity-scoped view models that take repositories (the app's one factory). */
object ScopeProvider {
    fun createFactory(): ViewModelProvider.Factory = AppViewModelFactory.get()
}
