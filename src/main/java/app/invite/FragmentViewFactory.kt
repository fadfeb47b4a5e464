/*
 * Inflates InviteFriendsBinding through createFragmentBinding, using the constructor's fragment,
 * parent group, attach flag and binding mode; the fragment passed to invoke is ignored.
 */
package app.invite

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.InviteFriendsBinding
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.createFragmentBinding

class FragmentViewFactory(
	private val fragment: Fragment,
	private val group: ViewGroup,
	private val attachToParent: Boolean,
	private val mode: BindingMode
) : (Fragment) -> ViewBinding {
	override fun invoke(it: Fragment): ViewBinding {
		return fragment.createFragmentBinding(InviteFriendsBinding::class.java, group, attachToParent, mode)
	}
}
