package app.game.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import d6.a_2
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
) : (Fragment) -> a_2 {
    /**
     * The argument is ignored; the binding is always built for the fragment given to the
     * constructor.
     */
    override fun invoke(it: Fragment): a_2 {
        // Always creates GameFragmentBinding, using the stored container, attachToRoot and mode.
        return ViewBindingHelper.createFragmentBinding(
            fragment,
            GameFragmentBinding::class.java,
            container,
            attachToRoot,
            mode
        )
    }
}
