/*
 * Function object that creates a view binding for a fragment through ViewBindingHelper, with the
 * container, attach flag and mode fixed at construction.
 */
package app.game.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import databinding.GameFragmentBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

/**
 * Binding 创建工具。
 */
class FragmentFactoryLambda(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToRoot: Boolean,
    private val mode: BindingMode,
) : (Fragment) -> ViewBinding {
    /**
     * Ignores its argument and always creates a GameFragmentBinding for the stored fragment.
     */
    override fun invoke(it: Fragment): ViewBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment,
            GameFragmentBinding::class.java,
            container,
            attachToRoot,
            mode
        )
    }
}
