// Joins the obfuscated androidx.viewpager2.adapter.FragmentStateAdapter: a_2 is the adapter with
// createFragment named e; FragmentStateAdapter is the library class under its own name.
package f6

import androidx.fragment.app.Fragment

abstract class a_2(fragment: Fragment) : androidx.viewpager2.adapter.FragmentStateAdapter(fragment) {
    abstract fun e(position: Int): Fragment

    override fun createFragment(position: Int): Fragment = e(position)
}

typealias FragmentStateAdapter = androidx.viewpager2.adapter.FragmentStateAdapter
