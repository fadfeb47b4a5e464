/*
 * Gives a fragment the TaskViewModel shared through its host Activity.
 */
package app.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TaskViewModel

/**
 * Kotlin委托属性：延迟获取 TaskViewModel（与 Activity 共享）
 */
internal class VipTaskViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    /**
     * Ignores the argument and resolves the ViewModel from the stored fragment's Activity. The
     * factory creates an instance only on the first request.
     */
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment.requireActivity(), factory)
            .get(TaskViewModel::class.java)
    }
}
