/*
 * Shows a full-screen, dimmed dialog that lists the current play's maximum rewards, one centered
 * bold line per entry. initView reads the play from the activity-scoped LiveGameViewModel. It
 * builds the formatted list on a background dispatcher, then switches to the main dispatcher for
 * each entry to create a text view and append it to rewardContainer. onStart sizes and dims the
 * window once it exists.
 */
package app.bet.dialog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.constants.ColorRes
import app.coroutine.CoroutineContextProvider
import app.coroutine.ResourceUtils
import app.chat.DensityUtils
import androidx.core.content.ContextCompat as ContextColors
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.databinding.DialogLiveMaxRewardBinding
import app.livegame.LiveGameViewModel

class LiveMaxRewardDialog
    : BaseBindingDialogFragment<DialogLiveMaxRewardBinding>() {

    // Taken from the activity's provider, so this dialog shares the same LiveGameViewModel
    // instance as the activity's other fragments.
    private val liveGameViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(LiveGameViewModel::class.java)
    }

    override val binding: DialogLiveMaxRewardBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(
            this,
            DialogLiveMaxRewardBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    //界面初始化
    override fun DialogLiveMaxRewardBinding.initView() {
        // Taps outside the dialog don't close it; the dismiss button does.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val data = liveGameViewModel.currentPlay
        // The play is read before launching, and the list is formatted off the main thread.
        lifecycleScope.launch(Dispatchers.Default + CoroutineContextProvider.context()) {
            // With no current play or a null list, nothing is added and the container stays empty.
            val list = data?.getDisplayMaxRewardFormatList() ?: return@launch
            list.forEach {
                // Views can only be touched on the main thread, and each entry switches there on
                // its own, so the lines are added in list order.
                withContext(Dispatchers.Main + CoroutineContextProvider.context()) {
                    val rewardText = TextView(context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                setMargins(0, DensityUtils.dp(4), 0, 0) // 顶部间距
                            }
                        gravity = Gravity.CENTER
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                        setTextColor(ContextColors.getColor(this.context, ColorRes.rewardText))
                        setTypeface(typeface, Typeface.BOLD)
                        // 文字为空时按当前玩法分类取字串
                        text = it.second.ifBlank {
                            ResourceUtils.getStringResource(
                                requireContext(),
                                liveGameViewModel.gameConfig?.playCates?.firstOrNull {
                                    it.uniqueId == liveGameViewModel.gameTag
                                }?.uniqueId
                            ) ?: ""
                        }
                    }
                    rewardContainer.addView(rewardText)
                }
            }
        }
        dismissButton.setOnClickListener {
            this@LiveMaxRewardDialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after the dialog window exists, so the window fills the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 0.6 darkens the content behind the dialog; 0 would not dim it and 1 would make it fully
        // black.
        dialog?.window?.setDimAmount(0.6f)
    }
}
