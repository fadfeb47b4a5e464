/*
 * Fetches the GameCateViewModel kept by the host activity, so fragments of that activity share one
 * instance.
 */
package app.home2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class ActivityViewModelInitializer(private val fragment: Fragment) {
    fun provideViewModel(it: Fragment) = ViewModelProvider(fragment.requireActivity())[GameCateViewModel::class.java]
}
