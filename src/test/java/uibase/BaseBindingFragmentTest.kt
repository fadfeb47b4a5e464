/*
 * Checks that a binding fragment's view binding lasts only as long as its view. Detaching and
 * reattaching the fragment replaces its view, and the binding read afterwards must be a new object
 * whose root is that new view. ScreenFragment builds each binding through ViewBindingProperty with
 * a fresh FrameLayout as the root. It also records every binding its setupViews hook receives, so
 * the test can check that the hook ran once per view.
 */
package uibase

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseBindingFragmentTest {

    class RootBinding(private val root: FrameLayout) : ViewBinding {
        override fun getRoot(): View = root
    }

    class ScreenFragment : BaseBindingFragment<RootBinding>() {
        val setUp = mutableListOf<RootBinding>()

        override val binding: RootBinding by ViewBindingProperty { f: Fragment ->
            RootBinding(FrameLayout(f.requireContext()))
        }

        override fun RootBinding.setupViews() {
            setUp += this
        }
    }

    @Test
    fun bindingIsDroppedWithTheViewAndMadeAgainWithTheNextView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val first = fragment.binding
        assertSame(first.root, fragment.requireView())

        // Detach and then attach, each committed at once, destroy the fragment's view and create a
        // new one while the fragment instance stays the same.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()

        val second = fragment.binding
        assertNotSame(first, second)
        assertSame(second.root, fragment.requireView())
        // The set-up hook ran once for each view, on that view's binding.
        assertEquals(listOf(first, second), fragment.setUp)
    }
}
