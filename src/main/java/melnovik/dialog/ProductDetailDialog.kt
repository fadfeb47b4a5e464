/*
 * Builds and drives a product detail dialog. bindViews sizes and styles the views in
 * density-scaled pixels, bindProduct fills in the product and decides whether the buy button is
 * enabled, and setListeners wires taps and scrolling. Two image lists share one set of paths:
 * bannerList uses thumbnailAdapter, while thumbnailList uses bannerAdapter, whose currentPosition
 * marks the selected image. Every selection change goes through selectImage, which updates that
 * index and scrolls thumbnailList, while the arrows, the page-selected callback and bindProduct
 * scroll bannerList. Most colours, icons and font weights branch on whether
 * AppGlobals.countryTheme is "ph".
 */
package melnovik.dialog

import adapters.BannerAdapter
import app.mall.adapter.DescriptionAdapter
import adapters.ThumbnailAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import app.core.AppGlobals
import databinding.ProductDetailBinding
import app.chat.DensityUtils
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.activity.MelnoVikOrderConfirmationActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.constants.FontResources
import app.constants.StringRes
import snap.OffsetSnapHelper
import app.coroutine.ResourceUtils
import ui.loadImage
import ui.setHeight
import ui.setMargin
import ui.setPaddings
import ui.setSize
import util.formatNumericString
import util.navigateToLogin

/**
 * newInstance returns a fresh dialog with its own three adapters, so image data and the selected
 * index are never shared between instances.
 */
class ProductDetailDialog : BaseBindingDialog<ProductDetailBinding, ProductDetailDialog>() {
    override fun newInstance(): ProductDetailDialog = ProductDetailDialog()

    /**
     * Holds the selected image index (currentPosition) that selectImage updates; it is attached to
     * thumbnailList, not bannerList.
     */
    private val bannerAdapter = BannerAdapter()
    /**
     * Attached to bannerList; its toBannerPosition turns a bannerList position into the index
     * passed to selectImage while scrolling.
     */
    private val thumbnailAdapter = ThumbnailAdapter()
    private val descriptionAdapter = DescriptionAdapter()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ProductDetailBinding {
        return ProductDetailBinding.inflate(inflater, container, false)
    }

    /**
     * Only fixed sizes, styles, icons and adapters are set here; product text, images and the
     * enabled state come from bindProduct.
     */
    override fun ProductDetailBinding.bindViews() {
        // configure the content panel that hosts the main dialog view
        root.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Radii come in x/y pairs ordered top-left, top-right, bottom-right, bottom-left, so
            // only the top corners are rounded by 8dp and the bottom edge stays square.
            cornerRadii = floatArrayOf(
                8f.dp, 8f.dp, 8f.dp, 8f.dp,
                0f, 0f, 0f, 0f
            )
            // Only the ph theme in night appearance uses a resource colour, falling back to
            // transparent if the lookup returns null; every other combination is white.
            setColor(
                if (AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT){
                    ResourceUtils.getColorResource(
                        context = root.context,
                        colorResName = "ph_blue_tab_bg_night".addSkinColorSuffix(),
                    ) ?: Color.TRANSPARENT
                } else {
                    Color.WHITE
                }
            )
        }

        closeIcon.setSize(12.dpInt, 12.dpInt)
        closeIcon.setMargin(topMargin = 12.dpInt, endMargin = 12.dpInt)
        // Only the ph theme asks for an appearance-suffixed icon name; the same choice is made for
        // both arrows below.
        val closeIconName = if (AppGlobals.countryTheme == "ph") "ic_close".addAppearanceSuffix() else "ic_close"
        closeIcon.loadImage(OnlineResourceManager.staticMelnoVik(closeIconName))

        buyButton.apply {
            setHeight(height = 44.dpInt)
            setMargin(startMargin = 24.dpInt, endMargin = 24.dpInt, bottomMargin = 31.dpInt)

            // A laid-out view with no pending layout request already has its final size; otherwise
            // drawing waits for ButtonGradientLayoutListener, which builds the same drawable.
            if (isLaidOut && !isLayoutRequested) {
                // View has already been measured and laid out, apply immediately
                background = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 60.dp

                    // When enabled, both themes use the same left-to-right two-colour gradient;
                    // only the disabled fill differs, a resource colour for ph and a fixed parsed
                    // colour elsewhere. isEnabled is read at this moment, so the look follows the
                    // state at this point.
                    if (AppGlobals.countryTheme == "ph") {
                        if (isEnabled) {
                            colors = intArrayOf(
                                ResourceUtils.getColorResource(context, "points_mall_btn_gradient_left".addSkinColorSuffix()) ?: Color.TRANSPARENT,
                                ResourceUtils.getColorResource(context, "points_mall_btn_gradient_right".addSkinColorSuffix()) ?: Color.TRANSPARENT
                            )
                        } else {
                            setColor(
                                ResourceUtils.getColorResource(
                                    context = context,
                                    colorResName = "ph_all_service_selected_bg".addAppearanceSuffix()
                                ) ?: Color.TRANSPARENT
                            )
                        }
                    } else {
                        if (isEnabled) {
                            colors = intArrayOf(
                                ResourceUtils.getColorResource(context, "points_mall_btn_gradient_left".addSkinColorSuffix()) ?: Color.TRANSPARENT,
                                ResourceUtils.getColorResource(context, "points_mall_btn_gradient_right".addSkinColorSuffix()) ?: Color.TRANSPARENT
                            )
                        } else {
                            setColor(Color.parseColor("#F3F5FA"))
                        }
                    }
                }
            } else {
                // View layout not complete, add listener to set background when layout is done
                addOnLayoutChangeListener(ButtonGradientLayoutListener(this))
            }
        }

        pointIcon.apply {
            loadImage(OnlineResourceManager.staticMelnoVik("ic_point"))
            setSize(16.dpInt, 16.dpInt)
            setMargin(startMargin = 4.dpInt)
        }

        // The description list gets a fixed 113dp height and 24dp side padding whatever the length
        // of the text.
        descriptionList.apply {
            adapter = descriptionAdapter
            setHeight(height = 113.dpInt)
            setMargin(bottomMargin = 13.dpInt)
            setPadding(24.dpInt, 0, 24.dpInt, 0)
        }

        // thumbnailList is only sized here; its adapter and spacing decoration are attached
        // further down.
        thumbnailList.apply {
            setHeight(height = 56.dpInt)
            setMargin(bottomMargin = 12.dpInt)
            setPadding(17.dpInt, 0, 17.dpInt, 0)
        }

        // bannerList is a fixed 240dp square; its adapter and snap helper are attached further
        // down.
        bannerList.apply {
            setSize(240.dpInt, 240.dpInt)
            setMargin(bottomMargin = 12.dpInt)
        }

        val arrowSize = 32.dpInt
        val rightArrowName = if (AppGlobals.countryTheme == "ph") "ic_right_arrow".addAppearanceSuffix() else "ic_right_arrow"
        rightArrow.apply {
            loadImage(OnlineResourceManager.staticMelnoVik(rightArrowName))
            setSize(arrowSize, arrowSize)
        }
        val leftArrowName = if (AppGlobals.countryTheme == "ph") "ic_left_arrow".addAppearanceSuffix() else "ic_left_arrow"
        leftArrow.apply {
            loadImage(OnlineResourceManager.staticMelnoVik(leftArrowName))
            setSize(arrowSize, arrowSize)
        }

        // ph keeps the view's typeface and only sets the colour; other themes request weight 500
        // on API 28+, where Typeface.create(family, weight, italic) exists, and fall back to bold
        // before that.
        tvName.apply {
            setPaddings(32.dpInt, 24.dpInt, 5.dpInt, 16.dpInt)
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(this, "ph_primary_text".addAppearanceSuffix())
            }else{
                ResourceUtils.setTextColorRes(this, "points_mall_primary_text_color")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface,500, false)
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
            }
            // The size is passed in pixels already scaled by density, so it equals 14dp and,
            // unlike sp, does not follow the user's font scale; the other text views use the same
            // 14dp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        // thumbnailList shows bannerAdapter, the adapter whose currentPosition selectImage
        // updates, and its items are spaced by ItemSpacingDecoration.
        thumbnailList.apply {
            adapter = bannerAdapter
            addItemDecoration(ItemSpacingDecoration())
        }

        bannerList.apply {
            adapter = thumbnailAdapter
            OffsetSnapHelper().attachToRecyclerView(this)
        }

        tvBuyInfo.apply {
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.setTextColorRes(this, "ph_tertiary_text".addAppearanceSuffix())
                // For ph the weight is applied to the app's default font from FontResources rather
                // than to the view's current typeface.
                val typeface = ResourcesCompat.getFont(context, FontResources.defaultFont)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.typeface = Typeface.create(typeface, 510, false)
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }else{
                ResourceUtils.setTextColorRes(this, "points_mall_can_not_buy_text")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface,500, false)
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        // Price weight is heavier than the other texts: 590 for ph and 600 otherwise on API 28+,
        // bold before that.
        tvPrice.apply {
            setMargin(startMargin = 4.dpInt)
            if (AppGlobals.countryTheme == "ph") {
                val typeface = ResourcesCompat.getFont(context, FontResources.defaultFont)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.typeface = Typeface.create(typeface, 590, false)
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface,600, false)
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        tvPurchase.apply {
            if (AppGlobals.countryTheme == "ph") {
                val typeface = ResourcesCompat.getFont(context, FontResources.defaultFont)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.typeface = Typeface.create(typeface, 510, false)
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface,500, false)
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        // closeView, not the 12dp closeIcon, is the view that receives the close click in
        // setListeners, and it is sized 40dp.
        closeView.setSize(40f.dpInt, 40f.dpInt)
    }

    /**
     * Scrolls bannerList immediately without animation; positions may lie far beyond the image
     * count, since callers add offsets near Int.MAX_VALUE / 2. Does nothing when the layout
     * manager is not a LinearLayoutManager.
     */
    private fun scrollImagesTo(binding: ProductDetailBinding, position: Int) {
        (binding.bannerList.layoutManager as? LinearLayoutManager)?.scrollToPosition(position)
    }

    private fun selectImage(binding: ProductDetailBinding, imageIndex: Int) {
        var currentPosition = bannerAdapter.currentPosition
        bannerAdapter.currentPosition = imageIndex
        // Both the old and the new index are notified so each item rebinds against the new
        // currentPosition; when the two are equal the same item is rebound twice.
        bannerAdapter.notifyItemChanged(currentPosition)
        bannerAdapter.notifyItemChanged(imageIndex)

        (binding.thumbnailList.layoutManager as? LinearLayoutManager)?.scrollToPosition(imageIndex)
    }

    override fun ProductDetailBinding.bindProduct(
        product: Product?,
        scrollToImageIndex: Boolean,
        userPoint: Long
    ) {
        // For a non-null product the when below runs top to bottom and the first match wins, so a
        // logged-out user never sees the points, limit or start-time messages.
        val buyable = if (product != null) {
            tvName.text = product.name
            descriptionAdapter.setDescription(product.desc ?: "")
            tvPrice.text = product.realPoints.formatNumericString(withDecimals = false)

            when {
                // Logged-out users get an enabled button; onBuyClick then sends them to login
                // instead of ordering.
                !LoginManager.isLogin() -> {
                    groupSubmitInfo.visibility = View.VISIBLE
                    true
                }

                // With scrollToImageIndex set, the price row stays visible but both texts get the
                // tertiary (ph) or can-not-buy colour, and buying is disabled.
                scrollToImageIndex -> {
                    groupSubmitInfo.visibility = View.VISIBLE
                    if (AppGlobals.countryTheme == "ph") {
                        ResourceUtils.setTextColorRes(tvPurchase, "ph_tertiary_text".addAppearanceSuffix())
                        ResourceUtils.setTextColorRes(tvPrice, "ph_tertiary_text".addAppearanceSuffix())
                    } else {
                        ResourceUtils.setTextColorRes(tvPurchase, "points_mall_can_not_buy_text")
                        ResourceUtils.setTextColorRes(tvPrice, "points_mall_can_not_buy_text")
                    }
                    false
                }

                (product.realPoints?.toLong() ?: 0) > userPoint -> {
                    // Reached only when logged in and scrollToImageIndex is false; a null
                    // realPoints counts as 0. Example: realPoints 500 and userPoint 300 give 500 >
                    // 300, so the points-not-enough message replaces the price row.
                    groupSubmitInfo.visibility = View.GONE
                    tvBuyInfo.visibility = View.VISIBLE
                    tvBuyInfo.text = getString(StringRes.pointsNotEnough)
                    false
                }

                product.isLimitPurchase -> {
                    groupSubmitInfo.visibility = View.GONE
                    tvBuyInfo.visibility = View.VISIBLE
                    tvBuyInfo.text = getString(StringRes.limitPurchase)
                    false
                }

                // isStart is checked after the points and purchase-limit checks, so a started sale
                // can still be blocked by either of them.
                product.isStart -> {
                    groupSubmitInfo.visibility = View.VISIBLE
                    true
                }

                else -> {
                    groupSubmitInfo.visibility = View.GONE
                    tvBuyInfo.visibility = View.VISIBLE
                    // A sale that has not started shows its start time, month before day for ph
                    // and day before month elsewhere, followed by the saleStartsAt text.
                    val pattern = if (AppGlobals.countryTheme == "ph") "MM/dd HH:mm:ss" else "dd/MM HH:mm:ss"
                    tvBuyInfo.text =
                        "${TimeUtil.formatTime(product.limitSaleStart, pattern)} ${getString(StringRes.saleStartsAt)}"
                    false
                }
            }.also { result ->
                product.imgList.orEmpty()
                    .sortedBy { it.sort }
                    .map { it.path }
                    .filter { it.isNotEmpty() }
                    .also {
                        // Paths are taken in ascending sort order with empty ones dropped; only
                        // when some path remains are both adapters refilled and image 0 selected,
                        // otherwise neither adapter is touched.
                        if (it.isNotEmpty()) {
                            bannerAdapter.setData(it)
                            thumbnailAdapter.setData(it)
                            selectImage(this, 0)

                            if (it.size > 1) { // start in the middle so the user can also scroll to the left
                                // The start position is half of Int.MAX_VALUE rounded down to a
                                // multiple of the image count. Example with 4 images: 1073741823 %
                                // 4 = 3, giving 1073741820.
                                scrollImagesTo(this, (Int.MAX_VALUE / 2).let { half -> half - half % it.size })
                            }
                        }

                        // Arrows show only with two or more usable paths, the same condition that
                        // triggers the middle-start scroll.
                        groupArrow.isVisible = it.size > 1
                    }
            }
        } else {
            // A null product leaves every text and image as it was and only disables the button.
            false
        }

        // Only the enabled flag is set here; the button background is drawn from isEnabled in
        // bindViews or on its first layout, not redrawn by this call.
        buyButton.isEnabled = buyable
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Selection wraps from the last index back to 0 using bannerAdapter.itemCount, while
     * bannerList simply moves one position past its first visible item. Example with 3 images and
     * current 2: nextIndex 3 > 2, so image 0 is selected.
     */
    private fun onNextClick(binding: ProductDetailBinding, view: View) {
        val nextIndex = bannerAdapter.currentPosition + 1
        selectImage(binding, if (nextIndex > bannerAdapter.itemCount - 1) 0 else nextIndex)
        val layoutManager = binding.bannerList.layoutManager as LinearLayoutManager
        scrollImagesTo(binding, layoutManager.findFirstVisibleItemPosition() + 1)
    }

    /**
     * Mirror of onNextClick: an index below 0 wraps to the last one, e.g. current 0 with 3 images
     * selects 2, and bannerList moves one position before its first visible item.
     */
    private fun onPrevClick(binding: ProductDetailBinding, view: View) {
        val prevIndex = bannerAdapter.currentPosition - 1
        selectImage(binding, if (prevIndex < 0) bannerAdapter.itemCount - 1 else prevIndex)
        val layoutManager = binding.bannerList.layoutManager as LinearLayoutManager
        scrollImagesTo(binding, layoutManager.findFirstVisibleItemPosition() - 1)
    }

    /**
     * Maps an image index into the same middle block bindProduct starts in, e.g. index 2 with 4
     * images scrolls to 1073741820 + 2 = 1073741822.
     */
    private fun onBannerPageSelected(binding: ProductDetailBinding, imageIndex: Int) {
        selectImage(binding, imageIndex)
        scrollImagesTo(
            binding,
            imageIndex + (Int.MAX_VALUE / 2).let { half -> half - half % bannerAdapter.itemCount }
        )
    }

    /**
     * The dialog is dismissed in both branches: logged-in users open
     * MelnoVikOrderConfirmationActivity with product under the "entity" extra, everyone else is
     * sent to login.
     */
    private fun onBuyClick(view: View) {
        if (LoginManager.isLogin()) {
            val context = requireActivity()
            val intent = Intent(requireContext(), MelnoVikOrderConfirmationActivity::class.java)
            intent.putExtra("entity", product)
            context.startActivity(intent)
        } else {
            requireContext().navigateToLogin()
        }
        dismiss()
    }

    override fun ProductDetailBinding.setListeners() {
        closeView.setOnClickListener(::onCloseClick)
        rightArrow.setOnClickListener { onNextClick(this, it) }
        leftArrow.setOnClickListener { onPrevClick(this, it) }
        bannerAdapter.setOnPageSelectedListener { onBannerPageSelected(this, it) }
        // onScrolled fires for user drags and for the jumps made by scrollImagesTo, so the
        // selection tracks the first visible bannerList item after any scroll, passed through
        // thumbnailAdapter.toBannerPosition.
        bannerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                selectImage(this@setListeners, thumbnailAdapter.toBannerPosition(firstVisibleItem))
            }
        })
        buyButton.setOnClickListener(::onBuyClick)
    }

    /**
     * Builds the same background as the immediate branch of bindViews once the button gets a
     * layout; since it runs only on the first callback, the drawable reflects isEnabled at that
     * moment.
     */
    private class ButtonGradientLayoutListener(private val button: ShapeableImageView) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Remove the listener, gradient only needs to be set once
            view.removeOnLayoutChangeListener(this)

            // Set background gradient color
            button.background = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 60.dp

                if (AppGlobals.countryTheme == "ph") {
                    if (button.isEnabled) {
                        colors = intArrayOf(
                            ResourceUtils.getColorResource(button.context,"points_mall_btn_gradient_left".addSkinColorSuffix()) ?: Color.TRANSPARENT,
                            ResourceUtils.getColorResource(button.context,"points_mall_btn_gradient_right".addSkinColorSuffix()) ?: Color.TRANSPARENT
                        )
                    } else {
                        setColor(
                            ResourceUtils.getColorResource(
                                button.context,
                                "ph_all_service_selected_bg".addAppearanceSuffix()
                            ) ?: Color.TRANSPARENT
                        )
                    }
                } else {
                    if (button.isEnabled) {
                        colors = intArrayOf(
                            ResourceUtils.getColorResource(button.context,"points_mall_btn_gradient_left".addSkinColorSuffix()) ?: Color.TRANSPARENT,
                            ResourceUtils.getColorResource(button.context,"points_mall_btn_gradient_right".addSkinColorSuffix()) ?: Color.TRANSPARENT
                        )
                    } else {
                        setColor(Color.parseColor("#F3F5FA"))
                    }
                }

            }
        }
    }

    /**
     * Puts 4dp before every item except adapter position 0, so gaps appear only between
     * neighbouring thumbnails.
     */
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The base call zeroes outRect, so left is the only offset that can be non-zero.
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) == 0) {
                return // skip the first item
            }

            outRect.left = 4f.dpInt
        }
    }
}

// Converts a dp value to pixels using the screen density.
private val Number.dp: Float
    get() = DensityUtils.density * toFloat()

// Converts a dp value to whole pixels; positive values below one pixel become one pixel.
private val Number.dpInt: Int
    get() {
        // Example: density 0.75 and 1dp give 0.75px, raised to 1; density 2.0 and 12dp give 24.
        // Zero and negative results are rounded unchanged.
        val px = DensityUtils.density * toFloat()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }
