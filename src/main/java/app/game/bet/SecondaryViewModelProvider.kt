/*
 * Returns the OddsQuotaViewModel scoped to the given fragment; the factory constructs it the first
 * time, and later calls return the cached instance.
 */
package app.game.bet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import odds.quota.OddsQuotaViewModel

/**
 * 次级 ViewModel 的提供函数
 */
private class SecondaryViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment, factory).get(OddsQuotaViewModel::class.java)
    }
}
