/*
 * Themes the login/register dialog. setupViews first refills the tab lists through populateTabs,
 * then paints the dialog background, banner, tab bar, main button and the row of round buttons
 * with their labels. Skin colors are resources named skinPrimary plus the skin style as returned.
 * Images and tab icons use the lowercased skin style, so a Red skin reads skinPrimaryRed but
 * bg_login_red. Sizes are given in dp and multiplied by DensityUtils.getDensity() to get pixels.
 */
package app.account

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.constants.StringRes
import app.login.LoginRegisterDialog
import com.google.android.material.shape.ShapeAppearanceModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomTabView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.TabBarAdapter

class LoginPageTheme: LoginRegisterDialog() {

    /**
     * 设置各控件的颜色与背景
     */
    override fun setupViews() {
        //设置tab
        populateTabs()

        val layout = binding
        layout.viewBackground.apply {
            val gradient = GradientDrawable()
            // 12 dp in pixels, e.g. 36 px at density 3.0. A null context makes either gradient end
            // fall back to 0.
            val cornerRadius = 12 * DensityUtils.getDensity()
            gradient.cornerRadius = cornerRadius

            val startColor = this@LoginPageTheme.context?.let { ResourceUtils.getColorResource(it, "white") } ?: 0
            val endColor = this@LoginPageTheme.context?.let { ResourceUtils.getColorResource(it, "login_bg_gradient_end_${SystemSettingsManager.getSkinStyle().lowercase()}") } ?: 0
            // With the default GradientDrawable orientation the gradient runs top to bottom, from
            // white to the skin's end color.
            gradient.colors = intArrayOf(startColor, endColor)

            background = gradient
        }

        layout.ivBanner.let {
            // Only the top corners are rounded, by the same 12 dp as the background, so the banner
            // follows the dialog's top edge and its bottom stays square.
            it.shapeAppearanceModel = ShapeAppearanceModel.builder().setTopLeftCorner(0, 12 * DensityUtils.getDensity()).setTopRightCorner(0, 12 * DensityUtils.getDensity()).build()
            ImageLoader.loadImage(it, OnlineResourceManager.staticLoginRegister("bg_login_${SystemSettingsManager.getSkinStyle().lowercase()}"))
        }

        //Tab上的下划线
        layout.tabView.setColors(
            CustomTabView.Color(Color.parseColor("#80D2D2D7")),
            //选中与未选中的颜色
            TabBarAdapter.TabColors(context?.let { ResourceUtils.getColorResource(it, "skinPrimary${SystemSettingsManager.getSkinStyle()}") } ?: 0, Color.parseColor("#666666"))
        )

        //按钮背景
        layout.viewButton.let {
            it.background = GradientDrawable().apply {
                // 17 * 2 dp is 34 dp, e.g. 68 px at density 2.0. The fill is the skin's primary
                // color, or 0 without a context.
                cornerRadius = 17 * 2 * DensityUtils.getDensity()
                setColor(context?.let { ResourceUtils.getColorResource(it, "skinPrimary${SystemSettingsManager.getSkinStyle()}") } ?: 0)
            }
        }

        //圆按钮
        val roundLayout = listOf<ImageView>(
            layout.ivModeSwitch,//模式
            layout.ivGuest,//游客
            layout.ivFb,//FB
            layout.ivGoogle,//Google
            layout.ivTg,//TG
        )
        // Each round button gets its own white oval from setRoundBackground, and every label below
        // gets one fixed gray-blue text color.
        roundLayout.forEach {
            setRoundBackground(it)
        }

        //圆按钮的文字
        val roundText = listOf<TextView>(
            layout.tvModeSwitch,//模式
            layout.tvGuest,//游客
            layout.tvFb,//FB
            layout.tvGoogle,//Google
            layout.tvTg,//TG
        )
        roundText.forEach {
            it.setTextColor(Color.parseColor("#7A8793"))
        }
    }

    /**
     * Clears fastTabs and normalTabs before adding, so repeated calls do not pile up tabs. Each
     * list holds a login tab and, only when AppConfigManager.isRegisterOpen is true, a register
     * tab after it, giving one or two items. Each TabItem pairs a skin icon name, e.g.
     * ic_login_red, with a default icon name and its label.
     */
    fun populateTabs() {
        // 快速登录 Tab
        fastTabs.clear()
        fastTabs.add(TabBarAdapter.TabItem(
            "ic_login_${SystemSettingsManager.getSkinStyle().lowercase()}",  // 图标名称
            "ic_login_default",                                              // 默认图标
            StringRes.fastLoginTab                                           // 文本
        ))

        if (AppConfigManager.isRegisterOpen) {
            fastTabs.add(TabBarAdapter.TabItem(
                "ic_register_${SystemSettingsManager.getSkinStyle().lowercase()}",
                "ic_register_default",
                StringRes.fastRegisterTab
            ))
        }

        // 普通登录 Tab
        normalTabs.clear()
        normalTabs.add(TabBarAdapter.TabItem(
            "ic_login_${SystemSettingsManager.getSkinStyle().lowercase()}",
            "ic_login_default",
            StringRes.normalLoginTab
        ))

        if (AppConfigManager.isRegisterOpen) {
            normalTabs.add(TabBarAdapter.TabItem(
                "ic_register_${SystemSettingsManager.getSkinStyle().lowercase()}",
                "ic_register_default",
                StringRes.normalRegisterTab
            ))
        }
    }

    /**
     * Creates a new drawable on each call, so no two views share one drawable instance.
     */
    fun setRoundBackground(imageView: ImageView) {
        val gradient = GradientDrawable()
        gradient.shape = GradientDrawable.OVAL
        gradient.setColor(Color.WHITE)

        imageView.background = gradient
    }

}
