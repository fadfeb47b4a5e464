/*
 * Dialog fragment whose binding is inflated on demand from DialogVnDisclaimerBinding through
 * ViewBindingProperty; the binding-created hook is empty, so the dialog shows the inflated layout
 * with no further setup.
 */
package app.notice

import androidx.fragment.app.Fragment
import app.binding.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.databinding.DialogVnDisclaimerBinding

class DisclaimerDialog : BaseBindingDialogFragment<DialogVnDisclaimerBinding>() {
    override val binding: DialogVnDisclaimerBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogVnDisclaimerBinding::class.java, null, false, BindingMode.INFLATE)
    }
    private val label: String = ""

    override fun DialogVnDisclaimerBinding.onBindingCreated() {
    }
}
