/*
 * Hands a fragment the Activity-scoped AccountViewModel.
 */
package app.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AccountViewModel

/**
 * Kotlin委托属性：延迟获取 AccountViewModel（与 Activity 共享 ViewModelStore）
 */
internal class VipPrivilegeViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    /**
     * The argument is ignored. The factory builds an instance only on the first request, and
     * requireActivity throws while the fragment is detached.
     */
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment.requireActivity(), factory)
            .get(AccountViewModel::class.java)
    }
}
