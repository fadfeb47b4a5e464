/*
 * Builds an invite screen that sizes a fixed design layout to the device through the Int.scaled
 * helper, loads images and text colours chosen by country theme, skin, appearance and locale in
 * switchSkin, and opens an InviteFriendDialog when the view e is clicked. Two observers on an
 * AgentViewModel fill promoteAppSort and promotionLink, and each picks its source by login state.
 * The click handler reads those two fields at click time, so the dialog gets whatever the latest
 * matching emission left there, or empty strings if none has arrived yet.
 */
package app.invite

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base.SkinAwareActivity
import app.core.AppGlobals
import agent.AgentViewModel
import app.coroutine.launchAndCollect
import app.coroutine.getColorResource
import app.coroutine.setSize
import app.coroutine.updateMargins
import app.coroutine.load
import app.chat.DensityUtils
import app.binding.FragmentInviteBinding
import app.widget.TextAutoSizeUtils
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import fragment.ViewBindingHelper
import fragment.BindingMode
import app.binding.ViewBindingProperty
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Invite Fragment - 使用原生Fragment显示邀请界面
 */
class InviteFragment : SkinAwareActivity<FragmentInviteBinding>() {


    /**
     * Built lazily through ViewBindingHelper in INFLATE mode with no parent and no attach, so the
     * first access creates the view tree that the rest of the fragment works on.
     */
    override val binding: FragmentInviteBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, FragmentInviteBinding::class.java, null, false, BindingMode.INFLATE)
    }


    /**
     * Starts empty and is written only by the two observers below. Whichever accepted emission
     * came last decides the value the dialog receives.
     */
    private var promoteAppSort: String = "";
    private var promotionLink: String = "";

    /**
     * Scoped to requireActivity(), so the fragment must be attached when this is first read. It
     * shares one AgentViewModel instance with anything else that asks the same activity for it.
     */
    private val viewModel: AgentViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity())[AgentViewModel::class.java]
    }

    /**
     * Applies only geometry here: sizes, margins and text sizes, each converted from design units
     * with scaled. Images and colours are left to switchSkin.
     */
    override fun FragmentInviteBinding.applyLayout() {
        // 1.顶部大宝箱图标
        d.apply {
            // Design units are multiplied by DensityUtils.scaleFactor() and rounded. With a factor
            // of 0.5, 399 becomes 199.5, which roundToInt turns into 200.
            setSize(height = 399.scaled<Int>())
            updateMargins(top = 95.scaled<Int>())
            load(OnlineResourceManager.staticInviteFriends("ic_big_gift"))
        }
        // 2.中间圆圈（包含一堆介绍流程图）
        j.setSize(height = 120.scaled<Int>())
        i.apply {
            setSize(height = 118.scaled<Int>())
            // Three positional margins are passed, so the fourth keeps whatever default
            // updateMargins gives it.
            updateMargins(10.scaled<Int>(), 287.scaled<Int>(), 10.scaled<Int>())
        }
        // 3.底部卡片
        // 1)第一步Icon
        g.updateMargins(top = 24.scaled<Int>())
        g.setSize(46.scaled<Int>(), 46.scaled<Int>())

        // 2)第二步Icon
        f.setSize(46.scaled<Int>(), 46.scaled<Int>())
        // 3)第三步Icon
        h.let {
            it.setSize(46.scaled<Int>(), 46.scaled<Int>())
        }
        // 4)步骤之间的箭头
        b.setSize(16.scaled<Int>(), 16.scaled<Int>())
        c.setSize(16.scaled<Int>(), 16.scaled<Int>())
        // 5)第一个文字|第二个文字|第三个文字
        m.let { textView ->
            textView.apply {
                updateMargins(top = 6.scaled<Int>())
                setSize(99.scaled<Int>(), 29.scaled<Int>())
            }
            textView.apply {
                // Sets the size in raw pixels because scaled has already applied the screen
                // factor. A unit such as SP would scale the value a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.scaled<Float>())
            }
            textView.apply {
                // Auto-size bounds run from 1 to 14 design units, both scaled. With a small
                // factor, 1.scaled<Int>() still yields 1 because of the clamp in scaled.
                TextAutoSizeUtils.setAutoSizeUniform(this, 1.scaled<Int>(), 14.scaled<Int>(), 1, 0)
            }
        }
        l.let { textView ->
            textView.apply {
                updateMargins(top = 6.scaled<Int>())
                setSize(99.scaled<Int>(), 29.scaled<Int>())
            }
            textView.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.scaled<Float>())
            }
            textView.apply {
                TextAutoSizeUtils.setAutoSizeUniform(this, 1.scaled<Int>(), 14.scaled<Int>(), 1, 0)
            }
        }
        n.let { textView ->
            textView.apply {
                updateMargins(top = 6.scaled<Int>())
                setSize(99.scaled<Int>(), 29.scaled<Int>())
            }
            textView.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.scaled<Float>())
            }
            textView.apply {
                TextAutoSizeUtils.setAutoSizeUniform(this, 1.scaled<Int>(), 14.scaled<Int>(), 1, 0)
            }
        }
        // 6)底部按钮：立刻邀请
        e.let { iv ->
            iv.apply {
                setSize(height = 48.scaled<Int>())
            }
            iv.apply {
                updateMargins(10.scaled<Int>(), 49.scaled<Int>(), 10.scaled<Int>(), 16.scaled<Int>())
            }
        }
        k.let{
            // Sets the text colour to a fixed white here, and switchSkin does not touch k, so no
            // theme changes it.
            it.setTextColor(Color.WHITE)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.scaled<Float>())
        }
        
    }


    /**
     * The click listener is attached before collection starts, so a tap before any data arrives
     * opens the dialog with empty strings.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners(binding)
        observeCommissionPlan()
        observePromoteInfo()
    }

    /**
     * Handles the path where the user is signed in. Any non-Success result is ignored, so the
     * fields keep their previous values.
     */
    private fun observePromoteInfo() {
        viewModel.agentOverview.launchAndCollect(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                // A null data or a null t skips the update entirely. Null fields inside it become
                // empty strings rather than clearing to null.
                result.data?.t?.let { promoteInfo ->
                    if (LoginManager.isLogin()) {
                        promoteAppSort = promoteInfo.promoteAppSort ?: ""
                        promotionLink = promoteInfo.promotionLink ?: ""
                    }
                };
            }
        }
    }

    /**
     * Mirrors observePromoteInfo but covers guests and signed-out users. If both isGuestLogin()
     * and isLogin() return true, both observers can write, and the later emission wins.
     */
    private fun observeCommissionPlan() {
        viewModel.commissionPlan.launchAndCollect(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                result.data?.t?.let { commissionPlan ->
                    if (LoginManager.isGuestLogin()||!LoginManager.isLogin()) {
                        promoteAppSort = commissionPlan.promoteAppSort ?: ""
                        promotionLink = commissionPlan.promotionLink ?: ""
                    }
                };
            }
        }
    }

    /**
     * Takes the binding as a parameter and sets one listener on e, which replaces any listener
     * already set on that view.
     */
    private fun setupClickListeners(fragmentBinding: FragmentInviteBinding) {
        fragmentBinding.e.setOnClickListener {
            showInviteDialog(it)
        }

    }

    private fun showInviteDialog(view: View) {
        // 立即邀请逻辑：显示邀请对话框
        val dialog = InviteFriendDialog(true, promoteAppSortStr = promoteAppSort, promotionLink = promotionLink)
        // Passes the field values as they are at this moment. The dialog gets a snapshot and does
        // not see later updates.
        dialog.show(parentFragmentManager, "InviteFriendDialog")
    }


    /**
     * Runs the base skin handling first, then reloads each themed image and text colour for the
     * current skin style.
     */
    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        // Maps the locale to a suffix used only for j's image. VN, CN and TL get their own code,
        // and every other locale falls back to "en".
        val type =
            when (AppConfigManager.getCurrentLocaleType()) {
                LocaleType.VN -> "vn"
                LocaleType.CN -> "cn"
                LocaleType.TL -> {
                    "tl"
                }

                else -> "en"
            }

        binding.let {
            it.j.run {
                // The "ph" theme builds names through the suffix extension functions. Every other
                // theme appends the lower-cased skin style directly, so the two branches can
                // resolve to different resource names for the same skin.
                if (AppGlobals.countryTheme == "ph") {
                    // The locale suffix is added after the skin and appearance suffixes, so it
                    // always ends the name.
                    load(OnlineResourceManager.staticInviteFriends(
                        "ic_withdraw_crash_dialy".addSkinColorSuffixWithNoFilter().addAppearanceSuffix() + "_${type}"))
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_withdraw_crash_dialy_${
                        SystemSettingsManager.getSkinStyle().lowercase()}_${type}"))
                }
            }
            it.b.run {
                if (AppGlobals.countryTheme == "ph") {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_arrow".addSkinColorSuffixWithNoFilter()))
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_arrow_${SystemSettingsManager.getSkinStyle().lowercase()}"))
                }
            }
            it.c.run {
                if (AppGlobals.countryTheme == "ph") {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_arrow".addSkinColorSuffixWithNoFilter()))
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_arrow_${SystemSettingsManager.getSkinStyle().lowercase()}"))
                }
            }
            it.g.run {

                if (AppGlobals.countryTheme == "ph") {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_invite_friends".addSkinColorSuffixWithNoFilter()))
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_invite_friends_${SystemSettingsManager.getSkinStyle().lowercase()}"))
                }
            }
            it.f.run {
                if (AppGlobals.countryTheme == "ph") {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_friends_games".addSkinColorSuffixWithNoFilter()))
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_friends_games_${SystemSettingsManager.getSkinStyle().lowercase()}"))
                }
            }
            it.h.run {
                if (AppGlobals.countryTheme == "ph") {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_withdraw_crash_daily".addSkinColorSuffixWithNoFilter()))
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_flow_withdraw_crash_daily_${SystemSettingsManager.getSkinStyle().lowercase()}"))
                }
            }
            it.e.run {
                if (AppGlobals.countryTheme == "ph") {
                    load(OnlineResourceManager.staticInviteFriends("ic_main_btn".addSkinColorSuffixWithNoFilter()))
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_main_btn_${SystemSettingsManager.getSkinStyle().lowercase()}"))
                }
            }
            it.i.run {
                if (AppGlobals.countryTheme == "ph") {
                    // Only the "ph" theme reacts to appearance here. Night uses the suffixed name,
                    // day uses a fixed "_day" name, and other themes always load the base image.
                    if (AppGlobals.appearanceStyle==AppearanceStyle.NIGHT) {
                        load(OnlineResourceManager.staticInviteFriends("ic_invite_flow_bg".addSkinColorSuffixWithNoFilter().addAppearanceSuffix()))
                    } else {
                        load(OnlineResourceManager.staticInviteFriends("ic_invite_flow_bg_day"))
                    }
                } else {
                    load(OnlineResourceManager.staticInviteFriends("ic_invite_flow_bg"))
                }
            }
            it.m.run {
               if(AppGlobals.countryTheme == "ph")
                // If no colour resource is found, 0 is used as the colour int, which is fully
                // transparent.
                setTextColor(context.getColorResource("ph_primary_text".addAppearanceSuffix())?:0)
                else{
                   setTextColor(Color.parseColor("#0D2245"))
                }
            }
            it.l.run {
                if(AppGlobals.countryTheme == "ph")
                    setTextColor(context.getColorResource("ph_primary_text".addAppearanceSuffix())?:0)
                else{
                    setTextColor(Color.parseColor("#0D2245"))
                }
            }
            it.n.run {
                if(AppGlobals.countryTheme == "ph")
                    setTextColor(context.getColorResource("ph_primary_text".addAppearanceSuffix())?:0)
                else{
                    setTextColor(Color.parseColor("#0D2245"))
                }
            }
        }


    }

    /**
     * 按屏幕比例换算设计尺寸；换算为整数时，介于0和1之间的值取1。
     */
    private inline fun <reified T : Number> Int.scaled(): T {
        // The result type is chosen by the caller through the reified T. Float and Double return
        // px unrounded, while Int and Long round it. Any other type, such as Short, throws
        // IllegalStateException.
        val px = this * DensityUtils.scaleFactor()
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            // Only values strictly between 0 and 1 are raised to 1, so a visible size never rounds
            // down to 0. A factor of 0.3 turns 1 into 1 instead of 0, while 0 itself and negative
            // values pass through unchanged.
            Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
            Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }
}
