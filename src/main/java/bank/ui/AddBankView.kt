/*
 * Shows a hint and an add button that opens AddBankActivity, passing bankType as the "force"
 * extra. The binding is created at construction but filled in and attached only when the view
 * reaches a window, inside a main-dispatcher coroutine tied to the nearest lifecycle scope. That
 * job is cancelled on detach.
 */
package bank.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.binding2.AddBankBinding
import app.coroutine.findLifecycleScope
import app.coroutine.mainDispatcher
import app.coroutine.setBackgroundDrawableRes
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.ui.mine.bank.AddBankActivity

class AddBankView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val bankType: String = "",
    val hintText: String = "",
    val btnText: String = "",
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Inflated with attachToRoot false, so the root is added in onAttachedToWindow instead.
     */
    private var binding: AddBankBinding = AddBankBinding.inflate(LayoutInflater.from(context), this, false)
    private val tag = AddBankView::class.java.simpleName

    private var job: Job? = null

    fun applySkinStyle(skinStyle: String) {
        // The style is lowercased before being appended, so "Blue" selects
        // "skin_button_capsule_shape_blue".
        binding.btnAdd.setBackgroundDrawableRes("skin_button_capsule_shape_${skinStyle.lowercase()}")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With ?.launch, nothing is filled in or attached when no lifecycle scope is found.
        job = findLifecycleScope(this)?.launch(mainDispatcher()) {
            if (hintText.isNotEmpty()) binding.hintView.text = hintText
            if (btnText.isNotEmpty()) binding.btnAdd.text = btnText
            // Reattaching runs this block again, and the parent check stops the root being added
            // twice.
            if (binding.root.parent == null) addView(binding.root)
            binding.btnAdd.setOnClickListener(this@AddBankView)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binding.btnAdd.id -> {
                val intent = Intent(context, AddBankActivity::class.java)
                intent.putExtra("force", bankType)
                context?.startActivity(intent)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops a setup block that has not run yet from touching the detached view.
        job?.cancel()
        job = null
    }

}
