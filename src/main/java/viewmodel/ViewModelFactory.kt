package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AppViewModelFactory

/**
 * The view-model factory the record and money screens name: each view model is made by
 * [AppViewModelFactory], which passes its constructor the shared repositories it reads from.
 */
class ViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppViewModelFactory.instance.create(modelClass)

    companion object {
        private val shared by lazy { ViewModelFactory() }

        @JvmStatic
        fun getInstance(): ViewModelFactory = shared
    }
}
