/*
 * Shows the outcome of a points-mall action in a dialog and, once the dialog is dismissed, may
 * open MelnoVikActivity. Factory.create stores the outcome as two Bundle arguments, which are read
 * lazily as isSuccess and errorMessage. bindContent uses them to pick the icon, background and
 * texts, and a non-blank error message takes precedence over isSuccess. Sizes are dp values
 * multiplied by DensityUtils.density, and the ph country theme changes the fonts, the colours and,
 * at night, the background style. The close button calls dismiss, after which onDestroy reads the
 * same two arguments to decide where to navigate.
 */
package ui.melnovik.result

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import app.R
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import app.core.AppGlobals
import databinding.DialogPointsMallResultBinding
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikActivity
import app.util.ClickTracker
import app.coroutine.coroutineExceptionHandler
import app.coroutine.findLifecycleScope
import app.coroutine.getOnlineColor
import app.coroutine.load
import app.coroutine.loadDrawable
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.coroutine.updateMargins

class MelnoVikResultDialog : BaseBindingDialogFragment<DialogPointsMallResultBinding>() {

    override val binding: DialogPointsMallResultBinding by ViewBindingProperty {
        ViewBindingHelper.inflate(this, DialogPointsMallResultBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Reads false when arguments are missing or when create got no isSuccess, because getBoolean
     * falls back to its default for the null value that bundleOf stores.
     */
    val isSuccess: Boolean by lazy { arguments?.getBoolean("is_success") ?: false }
    /**
     * A missing or null error_message becomes the empty string, which counts as blank and so
     * selects the success or plain-failure branches in bindContent and onDestroy.
     */
    private val errorMessage: String by lazy { arguments?.getString("error_message") ?: "" }

    companion object Factory {
        /**
         * Both parameters may be null, and bundleOf still stores both keys with null values; the
         * lazy readers above turn these into false and "".
         */
        fun create(
            isSuccess: Boolean? = null,
            errorMessage: String? = null
        ): MelnoVikResultDialog {
            return MelnoVikResultDialog().apply {
                arguments = bundleOf(
                    "is_success" to isSuccess,
                    "error_message" to errorMessage
                )
            }
        }
    }

    /**
     * The result branches set only the icon, background and texts; the later blocks apply the
     * sizes, fonts and button style shared by all outcomes.
     */
    override fun DialogPointsMallResultBinding.bindContent() {
        // 设置背景图
        ivBg.apply {
            // Each dp size is scaled by density, and any positive result under 1px is raised to
            // 1px before rounding. For example, density 0.5 gives 131 x 92 px, and density 2.75
            // gives 720.5, rounded to 721, by 506 px.
            setSize(
                (262 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (184 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )

            // A non-blank message wins even when isSuccess is true, so the failure icon and the
            // confirm label are shown.
            if (errorMessage.isNotBlank()) {
                // 有错误消息
                ivResult.load(OnlineResourceManager.staticTaskCenter("ic_dialog_failed"))

                // For the ph theme at night, the bg image is replaced by a cover drawable loaded
                // on IO and given a rounded 18dp solid background. A missing online colour gives
                // 0, which is fully transparent. If findLifecycleScope returns null, no background
                // is set at all.
                if (AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    // ph 夜间模式背景
                    findLifecycleScope()?.launch(Dispatchers.IO + coroutineExceptionHandler()) {
                        val coverDrawable = context.loadDrawable(OnlineResourceManager.staticTaskCenter("bg_dialog_cover"))
                        // Only the drawable load runs on IO; the view is changed back on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            setImageDrawable(coverDrawable)
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 18 * DensityUtils.density
                                setColor(requireContext().getOnlineColor(addSkinColorSuffix("ph_blue_tab_bg_night")) ?: 0)
                            }
                        }
                    }
                } else {
                    // 普通失败背景
                    load(OnlineResourceManager.staticTaskCenter("bg_dialog_failed"))
                }

                // 设置错误消息文本
                tvMessage.text = errorMessage
                tvButton.setText(R.string.points_mall_confirm)
            } else {
                // With a blank message, isSuccess alone chooses between the success and
                // plain-failure layouts, and each branch repeats the same night-theme background
                // logic.
                if (isSuccess) {
                    // 成功情况
                    ivResult.load(OnlineResourceManager.staticTaskCenter("ic_dialog_success"))

                    if (AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                        // ph 夜间模式背景
                        findLifecycleScope()?.launch(Dispatchers.IO + coroutineExceptionHandler()) {
                            val coverDrawable = context.loadDrawable(OnlineResourceManager.staticTaskCenter("bg_dialog_cover"))
                            withContext(Dispatchers.Main) {
                                setImageDrawable(coverDrawable)
                                background = GradientDrawable().apply {
                                    shape = GradientDrawable.RECTANGLE
                                    cornerRadius = 18 * DensityUtils.density
                                    setColor(requireContext().getOnlineColor(addSkinColorSuffix("ph_blue_tab_bg_night")) ?: 0)
                                }
                            }
                        }
                    } else {
                        // 普通成功背景
                        load(OnlineResourceManager.staticTaskCenter("bg_dialog_success"))
                    }

                    // 设置成功消息文本
                    tvMessage.setText(R.string.points_mall_success_message)
                    // The reward-list label matches onDestroy, which opens MelnoVikActivity with
                    // is_reward_page set for this same case.
                    tvButton.setText(R.string.points_mall_reward_list)
                } else {
                    // 失败情况
                    ivResult.load(OnlineResourceManager.staticTaskCenter("ic_dialog_failed"))

                    if (AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                        // ph 夜间模式背景
                        findLifecycleScope()?.launch(Dispatchers.IO + coroutineExceptionHandler()) {
                            val coverDrawable = context.loadDrawable(OnlineResourceManager.staticTaskCenter("bg_dialog_cover"))
                            withContext(Dispatchers.Main) {
                                setImageDrawable(coverDrawable)
                                background = GradientDrawable().apply {
                                    shape = GradientDrawable.RECTANGLE
                                    cornerRadius = 18 * DensityUtils.density
                                    setColor(requireContext().getOnlineColor(addSkinColorSuffix("ph_blue_tab_bg_night")) ?: 0)
                                }
                            }
                        }
                    } else {
                        // 普通失败背景
                        load(OnlineResourceManager.staticTaskCenter("bg_dialog_failed"))
                    }

                    // 设置失败消息文本
                    tvMessage.setText(R.string.points_mall_failed_message)
                    // A failure without a message also uses the confirm label, like the
                    // error-message branch, but unlike that branch it navigates afterwards.
                    tvButton.setText(R.string.points_mall_confirm)
                }
            }
        }

        // 设置图标
        ivResult.apply {
            setSize(
                (146 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (146 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // The clamp only acts on values between 0 and 1, so this negative margin passes
            // through unchanged. For example, density 3 gives -222 px.
            updateMargins(bottom = (-74 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
        }

        // 设置消息文本
        tvMessage.apply {
            // The ph theme switches to the bundled primary font. Other themes keep the view's
            // current typeface and only change its weight.
            if (AppGlobals.countryTheme == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))

                // 加载并设置字体
                val typeface = ResourcesCompat.getFont(context, R.font.primary)
                // Typeface.create with a numeric weight needs API 28, so older devices fall back
                // to the BOLD style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(typeface, 600, false))
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
            } else {
                setTextColorRes("mission_center_primary_text_color")

                // 设置粗体
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Here typeface resolves to the TextView's own current typeface, because no
                    // local variable exists in this branch.
                    setTypeface(Typeface.create(typeface, 600, false))
                } else {
                    setTypeface(null, Typeface.BOLD)
                }
            }

            // The 40dp side padding keeps the message away from the dialog edges, for example 120
            // px each side at density 3.
            val paddingValue = (40 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            setPadding(paddingValue, 0, paddingValue, 0)
            // Pixel units with a density-scaled 12 make the text follow screen density only, not
            // the user's font-scale setting.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density)
        }

        // 设置按钮
        ivButton.apply {
            // Only the height is set, to 32dp. With the 16dp corner radius used below, that is
            // half the height, so the button ends are fully rounded.
            setSize(height = (32 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            updateMargins(bottom = (16 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, 16 * DensityUtils.density)
                .build()

            // dismiss removes the fragment, so onDestroy later sees isRemoving as true and
            // performs the navigation.
            setOnClickListener {
                ClickTracker.trackClick(it)
                dismiss()
            }

            // 设置渐变背景
            val drawable = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 16 * DensityUtils.density

                // The ph theme always uses the gradient. Otherwise the button's isEnabled, read
                // once at bind time, chooses between the gradient and a flat light colour, and the
                // drawable is not rebuilt if that state changes later.
                if (AppGlobals.countryTheme == "ph") {
                    // ph 主题的渐变
                    setColors(intArrayOf(
                        context.getOnlineColor(addSkinColorSuffix("points_mall_btn_gradient_left")) ?: 0,
                        context.getOnlineColor(addSkinColorSuffix("points_mall_btn_gradient_right")) ?: 0
                    ))
                } else {
                    // 默认渐变
                    if (isEnabled) {
                        setColors(intArrayOf(
                            context.getOnlineColor(addSkinColorSuffix("points_mall_btn_gradient_left")) ?: 0,
                            context.getOnlineColor(addSkinColorSuffix("points_mall_btn_gradient_right")) ?: 0
                        ))
                    } else {
                        setColor(Color.parseColor("#F3F5FA"))
                    }
                }
            }
            // The same 16dp radius is used for both this drawable and the shape model above, so
            // the painted background and the view's shape line up.
            background = drawable
        }

        // 设置按钮文本
        tvButton.apply {
            if (AppGlobals.countryTheme == "ph") {
                val typeface = ResourcesCompat.getFont(context, R.font.primary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The button text uses weight 590 with the ph font, while the message text
                    // above uses 600.
                    setTypeface(Typeface.create(typeface, 590, false))
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(typeface, 600, false))
                } else {
                    setTypeface(null, Typeface.BOLD)
                }
            }

            // minWidth keeps short labels at least 120dp wide, for example 360 px at density 3,
            // with 10dp padding on each side.
            minWidth = (120 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            val paddingValue = (10 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            setPadding(paddingValue, 0, paddingValue, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density)
        }
    }

    /**
     * After the dialog closes, blank-error outcomes open MelnoVikActivity. Success adds
     * is_reward_page = true, and failure opens it without extras. A non-blank error message never
     * navigates.
     */
    override fun onDestroy() {
        super.onDestroy()
        // If the fragment is destroyed without being removed, such as during recreation, this
        // returns early, so navigation happens only when the dialog is actually taken away, for
        // example by dismiss.
        if (!isRemoving) return

        // 处理关闭后的导航
        if (errorMessage.isNotBlank()) {
            // 有错误，不处理
        } else {
            // This reads the same lazy arguments as bindContent, so where the dialog navigates
            // matches the button label that was shown.
            if (isSuccess) {
                // 成功后跳转到积分商城页面，并显示奖励列表
                val intent = Intent(requireContext(), MelnoVikActivity::class.java).apply {
                    putExtra("is_reward_page", true)
                }
                startActivity(intent)
            } else {
                // 失败后返回积分商城首页
                startActivity(Intent(requireContext(), MelnoVikActivity::class.java))
            }
        }
    }
}
