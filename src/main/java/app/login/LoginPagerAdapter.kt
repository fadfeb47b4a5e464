/*
 * Feeds a ViewPager2 with the login and register fragments, created by reflection from the classes
 * in NavRoutes, and passes each the same enabled flag.
 */
package app.login

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.core.NavRoutes

// Two pages: login at position 0, register at position 1
class LoginPagerAdapter(
    parent: Fragment,
    private val enabled: Boolean
) : FragmentStateAdapter(parent) {
    override fun getItemCount(): Int = 2

    /**
     * Any other position yields an empty Fragment; getConstructor needs a public no-argument
     * constructor, and the cast throws if NavRoutes names another class.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> {
            val fragment = NavRoutes.loginFragment.getConstructor().newInstance() as LoginFragment
            fragment.setupPrivacyAgreed(enabled)
            fragment
        }
        1 -> {
            val fragment = NavRoutes.registerFragment.getConstructor().newInstance() as RegisterFragment
            fragment.setEnabled(enabled)
            fragment
        }
        else -> Fragment()
    }
}
