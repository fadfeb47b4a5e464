package app.betting

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.config.NavResIds
import app.util.ScreenUtil
import com.bumptech.glide.request.target.SimpleTarget
import common.LazyValue

/**
 * 自定义Bitmap加载目标类 - 用于处理图片加载成功和失败的回调
 * 该类继承自Glide的h_2<Bitmap>，负责管理图片加载后的显示逻辑
 * 包括加载清除、加载成功和加载失败三种状态的处理
 * 
 * Custom Bitmap load target class - handles image loading callbacks for success and failure
 * This class extends Glide's SimpleTarget<Bitmap>, managing the display logic after image loading
 * Handles three states: load cleared, load success, and load failure
 */
class BitmapLoadTarget(
    private val viewHolder: AppContext.ImageHolder,
    private val rouletteDialog: AppContext,
    screenWidth: Int
) : SimpleTarget<Bitmap>(screenWidth, Int.MIN_VALUE) {
    /**
     * 应用加载成功的Bitmap到UI
     * 包括设置图片、调整布局大小和控制加载对话框状态
     * 
     * Apply successfully loaded Bitmap to UI
     * Includes setting image, adjusting layout size, and controlling dialog state
     * 
     * @param bitmap 加载成功的Bitmap对象 (Successfully loaded Bitmap object)
     * @param transition 过渡动画对象 (Transition animation object)
     */
    fun applyBitmap(
        bitmap: Bitmap,
        transition: LazyValue?
    ) {
        // 获取当前加载状态
        // Get current loading state
        val isLoading = AppContext.findRouletteDialog(rouletteDialog)?.isLoading() ?: false
        
        // 根据屏幕宽度调整图片布局
        // Adjust image layout based on screen width
        if (bitmap.width * 3 < ScreenUtil.getScreenWidth(rouletteDialog.context)) {
            // The image is shown at three times its pixel size only when that is narrower than the
            // screen. For example, a 100 px bitmap on a 1080 px screen gets a width of 300; at 400
            // px, 1200 is not narrower, so the width is left unchanged.
            viewHolder.imageView.layoutParams.width = bitmap.width * 3
        }
        
        // 同样以屏幕宽度为界调整图片高度
        // Adjust image height, also bounded by screen width
        if (bitmap.height * 3 < ScreenUtil.getScreenWidth(rouletteDialog.context)) {
            // Height is also compared with screen width, not screen height, so a tall bitmap keeps
            // its current layout height once three times its height reaches the screen width.
            viewHolder.imageView.layoutParams.height = bitmap.height * 3
        }
        
        // 设置图片最大尺寸
        // Set image maximum dimensions
        viewHolder.imageView.maxHeight = ScreenUtil.getScreenHeight(rouletteDialog.context)
        // Caps the view at screen size. The loading flag read before the layout changes is written
        // back after the bitmap is set.
        viewHolder.imageView.maxWidth = ScreenUtil.getScreenWidth(rouletteDialog.context)
        
        // 显示图片
        // Display image
        viewHolder.imageView.setImageBitmap(bitmap)
        
        // 恢复加载状态
        // Restore loading state
        AppContext.findRouletteDialog(rouletteDialog)?.setLoading(isLoading)
    }
    
    /**
     * 加载清除回调 - 当加载被取消或清除时调用
     * 
     * Load cleared callback - called when loading is cancelled or cleared
     * 
     * @param placeholder 占位符Drawable (Placeholder Drawable)
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // The base clear runs first, then the dialog's loading flag is dropped. If no dialog is
        // found, nothing is changed.
        super.onLoadCleared(placeholder)
        // 设置加载状态为false
        // Set loading state to false
        AppContext.findRouletteDialog(rouletteDialog)?.setLoading(false)
    }
    
    /**
     * 加载失败回调 - 当图片加载失败时调用
     * 
     * Load failed callback - called when image loading fails
     * 
     * @param errorDrawable 错误时的占位符Drawable (Placeholder Drawable for error)
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // 设置默认占位图片
        // Set default placeholder image
        val errorDrawable = NavResIds.PLACEHOLDER_IMAGE
        
        // The passed error drawable is shadowed and never shown; the fixed placeholder resource
        // always replaces it.
        viewHolder.imageView.setImageResource(
            errorDrawable
        )
        // 设置加载状态为false
        // Set loading state to false
        AppContext.findRouletteDialog(rouletteDialog)?.setLoading(false)
    }
    
    /**
     * 加载成功回调 - 当图片加载成功时调用
     * 
     * Load success callback - called when image loading succeeds
     * 
     * @param resource 加载成功的资源对象（Bitmap）(Successfully loaded resource object (Bitmap))
     * @param transition 过渡动画对象 (Transition animation object)
     */
    override fun onResourceReady(
        resource: Bitmap,
        transition: LazyValue?
    ) {
        // 应用加载成功的Bitmap
        // Apply successfully loaded Bitmap
        applyBitmap(resource, transition)
    }
}
