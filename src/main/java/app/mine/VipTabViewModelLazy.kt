/*
 * Gives a fragment its own RechargeViewModel2.
 */
package app.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.RechargeViewModel2

/**
 * Kotlin委托属性：延迟获取 RechargeViewModel2（与 Fragment 同 ViewModelStore）
 */
internal class VipTabViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    /**
     * Scoped to the stored fragment, not its Activity, so the instance is cleared with that
     * fragment and is not shared. The argument is ignored.
     */
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment, factory)
            .get(RechargeViewModel2::class.java)
    }
}
