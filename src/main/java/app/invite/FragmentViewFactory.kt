package app.invite

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.InviteFriendsBinding
import d6.a_2
import fragment.BindingMode
import fragment.createFragmentBinding

class FragmentViewFactory(
	private val fragment: Fragment,
	private val group: ViewGroup,
	private val attachToParent: Boolean,
	private val mode: BindingMode
) : (Fragment) -> a_2 {
	/**
	 * The argument is ignored. The binding is always created for the captured fragment, parent
	 * group, attach flag and mode.
	 */
	override fun invoke(it: Fragment): a_2 {
		return fragment.createFragmentBinding(InviteFriendsBinding::class.java, group, attachToParent, mode)
	}
}
