/*
 * Shows a full-screen dialog holding an image carousel built from a list of
 * ConfigOutput.ImageData, with a close button. The host fills the list and callbacks through the
 * setters before the view exists. onViewCreated then styles the close button and turns the list
 * into banner pages. Each page loads through Glide, and BannerImageListener rescales the image to
 * fit the screen and resizes the carousel. Tapping a page hands it to handleBannerJump, which may
 * dismiss the dialog, and every dismissal runs the dismiss callback.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import dialog.EventBusDialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.entity.BaseBannerInfo
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import delegate.ViewBindingProperty
import app.coroutine.loadUrl
import app.coroutine.setLayoutHeight
import app.coroutine.setLayoutSize
import app.coroutine.setLayoutWidth
import app.coroutine.setMargins
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogPopImageBinding
import app.chat.DensityUtils
import app.util.ClickTracker
import app.util.handleBannerJump

class BannerDialog : EventBusDialogFragment() {

    /**
     * Created lazily by the delegate without a parent view; the first access in onCreateView
     * inflates it, and later accesses, including BannerImageListener's, reuse that binding.
     */
    private val binding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createFragmentBinding(
            this,
            DialogPopImageBinding::class.java,
            null,
            false,
            BindingMode.INFLATE,
        )
    }

    /**
     * Read only by initView, so it must be filled before the view is created; an empty list leaves
     * the carousel unconfigured.
     */
    private var imageDataList = mutableListOf<ConfigOutput.ImageData>()
    private var onConfirm: () -> Unit = {}
    private var dismissCallback: () -> Unit = {}

    private fun setClickListeners() {
        binding.ivClose.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // onConfirm runs before dismiss, so it fires ahead of dismissCallback, which onDismiss
            // invokes.
            onConfirm()
            this.dismiss()
        }
    }

    private fun initView() {
        try {
            val ivCancel = binding.ivClose
            ivCancel.loadUrl(OnlineResourceManager.staticImgUrl("ic_close", "png"))
            // At density 3 this gives a 96 px square button with a 72 px top margin.
            ivCancel.setLayoutSize(dpToPx(32f), dpToPx(32f))
            ivCancel.setMargins(top = dpToPx(24f))
            if (imageDataList.isNotEmpty()) {
                // The position indexes imageDataList directly, which works because imgList below
                // is copied from it one-to-one in the same order.
                binding.xBanner.setOnItemClickListener { banner: XBanner, model: Any?, view: View, position: Int ->
                    val it = imageDataList[position]
                    context?.handleBannerJump(it) {
                        dismiss()
                    }
                }
                // Runs per page as the carousel binds it; the try/catch keeps a failure on one
                // page from reaching the other pages.
                binding.xBanner.loadImage { _, data, view, position ->
                    try {
                        val iv = view.findViewById<ImageView>(IntConstants.ivBanner)
                        // Int.MIN_VALUE matches Glide's Target.SIZE_ORIGINAL, so the image is
                        // decoded at its own size and the listener does the scaling.
                        val options = RequestOptions()
                            .override(Int.MIN_VALUE)
                            .transform(RoundedCorners(12))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                        // The banner data is the nested ImageData built below, not
                        // ConfigOutput.ImageData; any other type makes this cast throw, and the
                        // catch swallows it.
                        val model = data as ImageData
                        val url =
                            AppConfigManager.getAppConfig().resServerHost + model.imageName1
                        val screenWidth = resources.displayMetrics.widthPixels
                        val screenHeight = resources.displayMetrics.heightPixels

                        Glide.with(this)
                            .load(url)
                            .listener(BannerImageListener(screenWidth, screenHeight, position, url, this, iv))
                            .apply(options)
                            .into(iv)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only imageName1 and imageLink are copied, so the other fields of the pages stay
                // null.
                val imgList = mutableListOf<ImageData>()
                for (i in imageDataList.indices) {
                    val imageData = ImageData().apply {
                        imageName1 = imageDataList[i].imageName1
                        imageLink = imageDataList[i].imageLink
                    }
                    imgList.add(imageData)
                }

                // A single page disables hand looping and autoplay; two or more pages enable both.
                if (imgList.size == 1) {
                    binding.xBanner.setHandLoop(false)
                    binding.xBanner.setAutoPlayAble(false)
                } else {
                    binding.xBanner.setHandLoop(true)
                    binding.xBanner.setAutoPlayAble(true)
                }
                binding.xBanner.setBannerData(
                    LayoutIds.itemBanner,
                    imgList,
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    data class ImageData(
        var imgUrl: String? = null,
        var imageType: Int? = null,
        var imageSort: Double? = null,
        var imageName1: String? = null,
        var imageText1: String? = null,
        var imageName2: String? = null,
        var imageText2: String? = null,
        var imageLink: String? = null,
        var imageStatus: Int? = null,
        var id: Int? = null,
        var inviteCodes: String? = null,
        var superIds: String? = null,
        var activityId: String? = null,
        var jumpLink: String? = null,
    ) : BaseBannerInfo {

        /**
         * A null imageName1 becomes the text "null" here rather than null.
         */
        override fun getXBannerUrl(): String {
            return imageName1.toString()
        }

        override fun getXBannerTitle(): String {
            return ""
        }
    }

    /**
     * Handles each page's Glide result itself instead of letting Glide fill the ImageView, so it
     * can rescale bitmaps and resize the carousel.
     */
    private class BannerImageListener(
        private val screenWidth: Int,
        private val screenHeight: Int,
        private val position: Int,
        private val url: String,
        private val dialog: BannerDialog,
        private val imageView: ImageView
    ) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Obter dimensões originais da imagem
            val originalWidth = resource.intrinsicWidth
            // The intrinsic size is already in pixels, so it is used as is.
            val originalHeight = resource.intrinsicHeight

            // Dimensões máximas permitidas (80% largura e 70% altura da tela)
            val maxWidth = screenWidth * 0.8
            val maxHeight = screenHeight * 0.7

            // Calcular razão de escala mantendo a proporção
            val widthRatio = screenWidth.toFloat() / originalWidth
            val heightRatio = screenHeight.toFloat() / originalHeight
            // On a 1080x2340 screen, a 2000x1000 image exceeds the 864 px width cap, so the ratio
            // is min(0.54, 2.34) = 0.54, giving 1080x540; a 600x400 image fits both caps and keeps
            // ratio 1. The ratios divide the full screen size, not the caps.
            val scaleRatio =
                if (originalWidth < maxWidth && originalHeight < maxHeight) 1f else minOf(
                    widthRatio,
                    heightRatio
                )

            // Aplicar escala mantendo proporção
            val scaledWidth = (originalWidth * scaleRatio).toInt()
            val scaledHeight = (originalHeight * scaleRatio).toInt()

            // After this logging under a fixed tag, a bitmap is rescaled to the computed size
            // without filtering, a GIF passes through untouched, and any other drawable becomes
            // null, which leaves the ImageView empty.
            Log.d("aaaaaa", "position = ${position}")
            Log.d("aaaaaa", "originalWidth = $originalWidth")
            Log.d("aaaaaa", "originalHeight = $originalHeight")
            Log.d("aaaaaa", "*********")
            Log.d("aaaaaa", "widthScreen = $maxWidth")
            Log.d("aaaaaa", "heightScreen = $maxHeight")
            Log.d("aaaaaa", "scaleRatio = $scaleRatio")
            Log.d("aaaaaa", "*********")
            Log.d("aaaaaa", "scaledWidth = $scaledWidth")
            Log.d("aaaaaa", "scaledHeight = $scaledHeight")
            Log.d("aaaaaa", "url = $url")
            Log.d("aaaaaa", "-----------------------------")

            // Processar imagem conforme o tipo
            val processedDrawable = when (resource) {
                is BitmapDrawable -> {
                    // Para imagens estáticas: redimensionar e manter proporção
                    BitmapDrawable(
                        dialog.resources,
                        Bitmap.createScaledBitmap(resource.bitmap, scaledWidth, scaledHeight, false)
                    )
                }

                is GifDrawable -> {
                    // Para GIFs: usar sem alteração
                    resource
                }

                else -> null
            }

            // Atualizar componentes da UI
            dialog.binding.xBanner.setLayoutWidth(maxWidth.toInt())
            // The carousel takes 80% of screen width and 70% of height on every successful load,
            // whatever the image size.
            dialog.binding.xBanner.setLayoutHeight(maxHeight.toInt())
            // Configurar drawable final
            imageView.setImageDrawable(processedDrawable)

            // Iniciar animação se for GIF
            if (processedDrawable is GifDrawable) {
                // Started here because this listener, not Glide's target, puts the GIF into the
                // view.
                processedDrawable.start()
            }
            // Returning true tells Glide the resource was handled, so the target does not set it
            // again over the processed drawable.
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves Glide's normal failure handling on the target in place.
            return false
        }
    }

    /**
     * Replaces any earlier list rather than appending, and returns the dialog so the calls can be
     * chained.
     */
    fun setImageDataList(imageDataList: List<ConfigOutput.ImageData>) = apply {
        this.imageDataList.clear()
        this.imageDataList.addAll(imageDataList)
    }

    fun setOnConfirm(g: () -> Unit) {
        this.onConfirm = g
    }

    fun setOnDismissCallback(h: () -> Unit) {
        this.dismissCallback = h
    }

    /**
     * The window style is applied before the binding root is returned as the content view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyDialogWindowStyle()
        return binding.root
    }

    /**
     * Runs the callback on every dismissal, whether it comes from the close button, a banner jump
     * or the system.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback()
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.setBackgroundDrawableResource(ColorRes.dialogBackground)
            // Stretches the dialog window to the full screen so the carousel sizes can be taken as
            // fractions of the screen.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Conteúdo desenhado sob as barras do sistema
            window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )

            // Together with the system UI flags above, this lets the window lay out across the
            // whole screen area, including under the system bars.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            )
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before setClickListeners, and both run after the binding root is attached,
        // so the views exist when they are set up.
        initView()
        setClickListeners()
    }
}

// Converte dp em px; valores entre 0 e 1 são arredondados para 1
private fun dpToPx(value: Float): Int {
    // At density 2, 0.2 dp gives 0.4 px, which becomes 1; 32 dp at density 3 gives 96 px.
    val px = value * DensityUtils.getDensity()
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}
