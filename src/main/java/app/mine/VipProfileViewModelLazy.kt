/*
 * Gives a fragment the Activity-scoped GameCateViewModel.
 */
package app.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

/**
 * Kotlin委托属性：延迟获取 GameCateViewModel（与 Activity 共享 ViewModelStore）
 */
internal class VipProfileViewModelLazy(
    private val fragment: Fragment
) : (Fragment) -> ViewModel {
    /**
     * No factory is passed, so the Activity's default factory creates the instance. The argument
     * is ignored.
     */
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment.requireActivity())[GameCateViewModel::class.java]
    }
}
