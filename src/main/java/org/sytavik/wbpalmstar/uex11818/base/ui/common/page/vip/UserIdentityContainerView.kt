/*
 * Hosts a level badge in a frame. In the layout editor it only shows a preview image taken from a
 * styled attribute. At runtime it creates the LevelBadgeLayout class returned by
 * NavRoutes.getUserIdentityView() through reflection, adds it as its child and forwards level
 * updates to it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.vip.LevelBadgeLayout
import app.constants.AppStyleable
import app.core.NavRoutes

class UserIdentityContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var previewImage: ImageView? = null
    private var identityView: LevelBadgeLayout? = null

    init {
        // 编辑器预览模式，直接显示背景图
        if (isInEditMode) {
            val typedArray = context.obtainStyledAttributes(attrs, AppStyleable.userIdentityStyleable, 0, 0)
            val resId = typedArray.getResourceId(AppStyleable.userIdentityIconAttr, 0)
            // A resource id of 0 means the attribute is absent, so nothing is added and
            // previewImage stays null.
            if (resId != 0) {
                val imageView = ImageView(context)
                imageView.setImageResource(resId)
                imageView.adjustViewBounds = true
                addView(imageView)
                previewImage = imageView
            }
            typedArray.recycle()
        } else {
            // 真实运行加载显示身份的 View
            val componentClass = NavRoutes.getUserIdentityView()
            // The returned class needs a public constructor taking only a Context and must be a
            // LevelBadgeLayout; otherwise the lookup or the cast throws during construction.
            val component = componentClass
                .getConstructor(Context::class.java)
                .newInstance(context) as LevelBadgeLayout
            addView(component)
            identityView = component
        }
    }

    /**
     * 使用等级值设置
     */
    fun setUserLevel(level: Int) {
        // identityView stays null in edit mode, so both setters do nothing there.
        identityView?.setUserLevel(level)
    }

    /**
     * 使用等级码设置
     */
    fun setUserLevelCode(levelCode: String) {
        identityView?.setUserLevelCode(levelCode)
    }
}
