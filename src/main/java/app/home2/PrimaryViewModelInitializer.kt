/*
 * Supplies the GameCateViewModel stored on the host activity, shared by every fragment of that
 * activity.
 */
package app.home2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class PrimaryViewModelInitializer(private val fragment: Fragment) {
    fun provideViewModel(it: Fragment) = ViewModelProvider(fragment.requireActivity())[GameCateViewModel::class.java]
}
