/*
 * Shows a contact page whose rows are filled from the app config, plus a side drawer that hosts a
 * menu fragment. onCreate reads the boolean "agent" extra and picks one of two binders. Each
 * binder passes a label value and a link value per platform to bindContactRow. That method hides
 * the row and its divider when either value is empty; otherwise it sets the text and a click
 * handler. Phone rows ask for the call permission and then dial whatever text the phone row shows,
 * so the shown text and the dialled number are always the same.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.join_cooperation

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.net.toUri

import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.util.DimensionUtils
import app.util.ToastUtil
import util.hide
import util.show

import fragment.BindingMode
import fragment.ViewBindingHelper

import ext.defaultCommit
import ext.setBackgroundDrawableRes

import permission.PermissionBuilder

import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import app.binding.ActivityJoinCooperationBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent

import delegate.ActivityBindingDelegate

import event.EventDispatcher

class JoinCooperationActivity : RedEnvelopeRainActivity() {

    /**
     * The binding is created by inflating the layout through the delegate; onCreate must attach
     * binding.root before initEvent and setupFragment touch its views.
     */
    val binding: ActivityJoinCooperationBinding by ActivityBindingDelegate { ViewBindingHelper.createActivityBinding(this, ActivityJoinCooperationBinding::class.java, BindingMode.INFLATE) }
    /**
     * Reads the "agent" extra once, on first access, and then caches it; a missing extra counts as
     * false.
     */
    private val isAgentLazy: Lazy<Boolean> = lazy { intent.getBooleanExtra("agent", false) }
    val isAgent: Boolean get() = isAgentLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Click handlers and the fragment are set up before the contact rows are bound; the rows
        // only use their own views, so this order is not required by them.
        initEvent()
        setupFragment()

        // agent=true 时绑定代理联系方式并隐藏备注布局,
        // 否则绑定主联系方式并显示备注布局
        if (isAgent) {
            bindAgentContacts(binding)
            hide(binding.remarkLayout)
        } else {
            bindMainContacts(binding)
            show(binding.remarkLayout)
        }
    }

    /**
     * Binds the main (non-agent) contacts. Rows with a custom action (Zalo, phone, email) do not
     * open their link on click. The YouTube row has no divider argument, so only the row itself is
     * hidden when empty.
     */
    fun bindMainContacts(binding: ActivityJoinCooperationBinding) {
        val config = AppConfigManager.appConfig
        binding.rlYoutube.bindContactRow(config.youtubeApp, config.youtubeLink, binding.tvYoutube)
        binding.rlZalo.bindContactRow(config.zalo, config.zaloLink, binding.tvZalo) { openZalo(this) }
        binding.rlPhone.bindContactRow(config.mainPhone, config.mainPhone, binding.tvPhone, binding.linePhone) { callMainPhone(config, this) }
        // A non-null action, even an empty one, takes precedence in bindContactRow, so tapping the
        // email row does nothing.
        binding.rlEmail.bindContactRow(config.mainEmail, config.mainEmail, binding.tvEmail, binding.lineEmail) { }
        binding.rlTelegram.bindContactRow(config.telegram, config.telegramLink, binding.tvTelegram, binding.lineTelegram)
        binding.rlWhatsapp.bindContactRow(config.whatsApp, config.whatsAppLink, binding.tvWhatsapp, binding.lineWhatsapp)
        binding.rlWechat.bindContactRow(config.wechatApp, config.wechatLink, binding.tvWecaht, binding.lineWechat)
        binding.rlFacebook.bindContactRow(config.facebook, config.facebookLink, binding.tvFacebook, binding.lineFacebook)
        binding.rlTiktok.bindContactRow(config.tiktokApp, config.tiktokLink, binding.tvTiktok, binding.lineTiktok)
        binding.rlQq.bindContactRow(config.qqApp, config.qqAppLink, binding.tvQq, binding.lineQq)
        binding.rlInstagram.bindContactRow(config.instagramApp, config.instagramLink, binding.tvInstagram, binding.lineInstagram)
        binding.rlDiscord.bindContactRow(config.discordApp, config.discordLink, binding.tvDiscord, binding.lineDiscord)
        binding.rlX.bindContactRow(config.twitterApp, config.twitterLink, binding.tvX, binding.lineX)
    }

    // 代理联系方式: 从配置里取 mainAgent* / agent* 字段, 为空的行隐藏
    fun bindAgentContacts(binding: ActivityJoinCooperationBinding) {
        val config = AppConfigManager.appConfig
        binding.rlZalo.bindContactRow(config.mainAgentZalo, config.mainAgentZalo, binding.tvZalo, binding.lineZalo) { openZaloLink(this) }
        binding.rlPhone.bindContactRow(config.agentPhone, config.agentPhone, binding.tvPhone, binding.linePhone) { callAgentPhone(config, this) }
        binding.rlEmail.bindContactRow(config.agentEmail, config.agentEmail, binding.tvEmail, binding.lineEmail) { }
        binding.rlTelegram.bindContactRow(config.mainAgentTelegram, config.mainAgentTelegram, binding.tvTelegram, binding.lineTelegram)
        binding.rlWhatsapp.bindContactRow(config.mainAgentWhatsApp, config.mainAgentWhatsApp, binding.tvWhatsapp, binding.lineWhatsapp)
        binding.rlWechat.bindContactRow(config.mainWxUrl, config.mainWxUrl, binding.tvWecaht, binding.lineWechat)
        binding.rlQq.bindContactRow(config.mainAgentQQ, config.mainAgentQQ, binding.tvQq, binding.lineQq)
    }

    private fun setupFragment() {
        try {
            val fragmentId = R.id.fl_content
            val fragmentTag: String = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val fragmentByTag = fragmentManager.findFragmentByTag(fragmentTag)
            // Reuses a fragment already registered under the class-name tag, for example one the
            // fragment manager restored after a configuration change, so a second copy is not
            // added.
            val tallaNixFragment = fragmentByTag as? TallaNixFragment ?: TallaNixFragment.newInstance()
            if (fragmentByTag is TallaNixFragment) {
                defaultCommit(fragmentManager, tallaNixFragment, fragmentTag, false, null) { show(tallaNixFragment) }
            } else {
                defaultCommit(fragmentManager, tallaNixFragment, fragmentTag, false, null) { add(fragmentId, tallaNixFragment, fragmentTag) }
            }
            // The fragment's left button closes the drawer that contains it.
            tallaNixFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }

            val mLayoutParams = binding.drawerContent.layoutParams
            // Resizes the drawer panel to DimensionUtils.getDesignHeight() by changing its
            // existing layout params. Any exception in this setup is printed, and the page stays
            // without the drawer content.
            mLayoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initEvent() {
        with(binding) {
            ivBack.setOnClickListener { onBackPressed() }
            // Toggles the drawer. GameMenuRefreshEvent is posted only when opening, before
            // openDrawer, so listeners can refresh the menu.
            ivMenu.setOnClickListener {
                hideKeyboard(this@JoinCooperationActivity)
                if (drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.closeDrawers()
                } else {
                    EventDispatcher.getDefault().post(GameMenuRefreshEvent())
                    drawerLayout.openDrawer(drawerContent)
                }
            }
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Builds the toolbar background resource name from the lowercased skin, e.g. "Dark" gives
        // "skin_bar_dark".
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    /**
     * Either value being null or empty hides the row and the optional divider and sets no
     * listener. Otherwise a click runs action if one is given, else opens str with ACTION_VIEW.
     * Exceptions from either path are printed, not rethrown.
     */
    fun LinearLayout.bindContactRow(
        value:String?,str:String?, valueView: TextView,nextView: View? = null, action: (() -> Unit)? = null) {
        // 分别检查字段1(value)和字段2(str), 任一为空则隐藏该行
        if (value.isNullOrEmpty() || str.isNullOrEmpty()) {
            setVisibility(View.GONE)
            nextView?.setVisibility(View.GONE)
            return
        }
        // Every comma is followed by a line break, e.g. "a,b" is shown as "a,\nb".
        valueView.text = value.replace(",", ",\n")
        setOnClickListener {
            try {
                if (action != null) {
                    action()
                } else if (str.isNotEmpty()){
                    val uri = Uri.parse(str)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun callAgentPhone(config: ConfigOutput.Data,activity: JoinCooperationActivity) {
      // A value with several numbers, separated by commas, is not dialled; the tap does nothing
      // and no permission is requested.
      if (config.agentPhone?.contains(",")==true){
          return
        }
        // Asks for CALL_PHONE; if granted, dialPhone dials the text shown in tvPhone, otherwise a
        // centered toast shows the permission_denied string.
        PermissionBuilder(activity).request(Manifest.permission.CALL_PHONE)
            .subscribe { allGranted ->
                if (allGranted) {
                    activity.dialPhone()
                } else {
                    ToastUtil.showCenteredLongToast(activity, activity.getString(R.string.permission_denied))
                }
            }
    }

    /**
     * Same flow as callAgentPhone, but the comma check uses mainPhone.
     */
    private fun callMainPhone(config: ConfigOutput.Data,activity: JoinCooperationActivity) {
        if (config.mainPhone?.contains(",")==true){
            return
        }
        PermissionBuilder(activity).request(Manifest.permission.CALL_PHONE)
            .subscribe { allGranted ->
                if (allGranted) {
                    activity.dialPhone()
                } else {
                    ToastUtil.showCenteredLongToast(activity, activity.getString(R.string.permission_denied))
                }
            }
    }

    private fun openZaloLink(activity: JoinCooperationActivity) {
        val packageName = "com.zing.zalo"
        val packageManager = activity.packageManager
        val launchIntent = try {
            packageManager.getLaunchIntentForPackage(packageName)
        } catch (e: Exception) {
            Log.e("JoinCooperationActivity", "zalo is not Install")
            null
        }
        val intent = if (launchIntent == null) {
            Intent(Intent.ACTION_VIEW).apply {
                data = "market://details?id=com.zing.zalo".toUri()
            }
        } else {
            val phone = activity.binding.tvZalo.text.toString().replace("+", "")
            val uri = "https://zalo.me/$phone".toUri()
            Intent(Intent.ACTION_VIEW, uri)
        }
        activity.startActivity(intent)
    }

    /**
     * Same steps as openZaloLink; this version is the one used by bindMainContacts.
     */
    private fun openZalo(activity: JoinCooperationActivity) {
        val packageName = "com.zing.zalo"
        val packageManager = activity.packageManager
        val launchIntent = try {
            packageManager.getLaunchIntentForPackage(packageName)
        } catch (e: Exception) {
            Log.e("JoinCooperationActivity", "zalo is not Install")
            null
        }
        val intent = if (launchIntent == null) {
            Intent(Intent.ACTION_VIEW).apply {
                data = "market://details?id=com.zing.zalo".toUri()
            }
        } else {
            val phone = activity.binding.tvZalo.text.toString().replace("+", "")
            val uri = "https://zalo.me/$phone".toUri()
            Intent(Intent.ACTION_VIEW, uri)
        }
        activity.startActivity(intent)
    }

    /**
     * Dials the shown phone text directly, e.g. "0901" gives "tel:0901". It needs CALL_PHONE to
     * have been granted, which both call helpers check first. An empty text is skipped, and a
     * failure to start the call is printed.
     */
    fun dialPhone() {
        if (!TextUtils.isEmpty(binding.tvPhone.text)) {
            try {
                startActivity(Intent(Intent.ACTION_CALL,
                    "tel:${binding.tvPhone.text}".toUri()))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object
}
