/*
 * Shows the return event's rules in a dialog window. The dialog inflates its own binding and wires
 * a close button. It then listens to the activity's loaded result, rewriting the description and
 * the rate lines on each success. Results of any other kind leave the text as it was.
 */
package app.dalvovex

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.DialogReturnLevelRuleBinding
import app.constants.StringRes
import app.returnevent.ReturnEventViewModel
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DalvoVexInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * The level rules of the return event: the activity's description and, per game category, the
 * rate that the activity's getDalvoVexInfo load returned. It reads the host activity's
 * ReturnEventViewModel, so it shows what that screen last loaded.
 */
class ReturnLevelRuleDialog : BaseBindingDialogFragment<DialogReturnLevelRuleBinding>() {

    /**
     * Inflated with no parent and not attached, so the dialog's content view is this binding's
     * root.
     */
    override val binding: DialogReturnLevelRuleBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogReturnLevelRuleBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun DialogReturnLevelRuleBinding.bindView() {
        ivClose.setOnClickListener { dismiss() }
        // Scoped to the activity, so this is the same instance the screen loaded into, not a new
        // one.
        val viewModel = ViewModelProvider(requireActivity())[ReturnEventViewModel::class.java]
        // The collection is cancelled with the dialog's view, so a result that arrives after the
        // view is destroyed never touches the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.dalvoVexInfoFlow.collect { result ->
                if (result is RepoApiResult.Success) showRules(result.data)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen, e.g. 1080 px gives 918 px, and the height follows the
        // content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.85f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent window background leaves only the layout's own background visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun showRules(output: DalvoVexInfoOutput?) {
        val info = output?.t
        // Turns the two characters backslash and n in the server text into real line breaks. A
        // missing output or info gives empty text.
        binding.tvContent.text = info?.activityDesc?.replace("\\n", "\n") ?: ""
        val map = info?.dalvoVexCodeMap
        // Each category label is paired with its rate in this fixed order, and categories with a
        // null or empty rate are dropped. For example, only DZ "1%" and LIVE "0.5%" give two
        // lines.
        val rows = listOf(
            StringRes.DZ to map?.DZ, StringRes.DJ to map?.DJ, StringRes.BY to map?.BY, StringRes.ES to map?.ESPORT,
            StringRes.SP to map?.SP, StringRes.CP to map?.CP, StringRes.LIVE to map?.LIVE, StringRes.QP to map?.QP
        ).filter { !it.second.isNullOrEmpty() }
        // With no rows left, the rates text becomes empty.
        binding.tvRates.text = rows.joinToString("\n") { (label, rate) -> getString(label) + ": " + rate }
    }
}
