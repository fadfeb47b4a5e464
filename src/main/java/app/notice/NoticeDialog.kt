/*
 * Shows a dialog that lists notices under a header with their count, plus a button that leads to
 * the messages screen. bindView sizes each view by scaling design units to pixels, attaches the
 * list adapter and a spacing decoration, and wires the click handlers. Images and the styled count
 * text are reloaded on every onResume instead. The number of items from getNotices() feeds the
 * adapter, the row spacing, the header count and the choice between a fixed-height list and a
 * taller faded one. Every path that opens messages checks the login state first and then dismisses
 * the dialog.
 */
package app.notice

import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.getResourceId
import app.coroutine.loadUrl
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setSizeOptional
import app.coroutine.setTextColorRes
import app.util.ClickTracker
import app.util.ToastUtil
import app.util.openLoginPage
import androidx.core.content.ContextCompat as ContextColors
import delegate.ViewBindingProperty
import dialog.NoticePopupDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import notice.ui.NoticeListAdapter

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addLanguageCode
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message.MyMessageActivity
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.DialogVnNoticesBinding

class NoticeDialog : NoticePopupDialogFragment<DialogVnNoticesBinding>() {

    /**
     * The binding is created by inflation with no parent and without attaching it, through the
     * helper in INFLATE mode.
     */
    override val binding: DialogVnNoticesBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(
            this,
            DialogVnNoticesBinding::class.java,
            null,
            false,
            BindingMode.INFLATE,
        ) as DialogVnNoticesBinding
    }
    /**
     * The ViewModelProvider is keyed on requireActivity(), so this instance is scoped to the host
     * activity rather than to the dialog.
     */
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, UserViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(UserViewModel::class.java)
        }
    }
    /**
     * Created on first use. Tapping a list item runs the same login-checked navigation as the
     * bottom button.
     */
    private val adapter by lazy {
        NoticeListAdapter {
            openMessages()
        }
    }

    /**
     * Evaluated once, on first read. Later changes to the notices do not switch the layout. A list
     * of 3 or more items gets height 0, bottom padding and a fading edge, while a shorter list
     * gets a fixed 184-unit height.
     */
    private val hasEnoughItems: Boolean by lazy {
        getNotices().size >= 3
    }

    // Scales a design size to pixels; values between 0 and 1 px become 1 px.
    private val Int.dp: Int
        get() {
            // With a scale of 2.0, 4.dp gives 8 px. Zero and negative results are passed to
            // rounding unchanged, because only values strictly between 0 and 1 are raised to 1.
            val px = this * DensityUtils.getScale()
            return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
        }

    /**
     * Only layout, the list and clicks are set here. Images and the count text depend on
     * loadImages, which onResume calls.
     */
    override fun DialogVnNoticesBinding.bindView() {
        applyLayoutSizes(n1_ = this)
        setupRecycler(n1_ = this)
        setupClicks(n1_ = this)
    }

    private fun setupClicks(n1_: DialogVnNoticesBinding) {
        // A tap on the root area outside the content closes the dialog, the same as the close
        // icon.
        n1_.root.setOnClickListener { onCloseClicked(it) }
        n1_.tvGoPage.setOnClickListener { onSubmitClicked(it) }
        n1_.ivClose.setOnClickListener { onDismissClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        ClickTracker.track(view)
        dismiss()
    }

    private fun onSubmitClicked(view: View) {
        ClickTracker.track(view)
        openMessages()
    }

    private fun onDismissClicked(view: View) {
        ClickTracker.track(view)
        dismiss()
    }

    /**
     * A logged-out user is sent to login, and a guest gets a toast. Otherwise the messages screen
     * opens, unless the host already is that screen, which avoids stacking a second copy. The
     * dialog is dismissed in all cases.
     */
    private fun openMessages() {
        if (!LoginManager.isLogin()) {
            openLoginPage(context)
        } else if (LoginManager.isGuestLogin()) {
            ToastUtil.showToast(context, getString(StringRes.guest_login_unavailable))
        } else if (activity !is MyMessageActivity) {
            startActivity(Intent(activity, MyMessageActivity::class.java))
        }
        dismiss()
    }

    private fun setupRecycler(n1_: DialogVnNoticesBinding) {
        val k = n1_.rvNotices
        k.layoutManager = LinearLayoutManager(k.context)
        k.adapter = adapter.also {
            it.setData(getNotices())
        }
        // This guard stops a second decoration being added if the recycler is set up again, which
        // would double the gaps.
        if (k.itemDecorationCount == 0) {
            k.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                    // With 3 items, position 0 gets top 0 and bottom 4, position 1 gets 4 and 4,
                    // and position 2 gets 4 and 0. Neighbouring rows are therefore 8 units apart
                    // and the list edges have no gap.
                    val d1 = layoutParams.viewLayoutPosition
                    outRect.top = if (d1 == 0) {
                        0
                    } else {
                        4.dp
                    }
                    // getNotices() is read again on every layout pass, so the last row is detected
                    // from the current count.
                    outRect.bottom = if (d1 == getNotices().size - 1) {
                        0
                    } else {
                        4.dp
                    }
                }
            })
        }
    }

    private fun applyLayoutSizes(n1_: DialogVnNoticesBinding) {
        val c1 = n1_.ivBgLight
        c1.setSize(529.dp, 419.dp)
        c1.setMargins(top = 34.dp)

        val b1 = n1_.clContent
        b1.setSizeOptional(width = 324.dp)
        b1.setMargins(top = 172.dp)

        val i1 = n1_.ivTitle
        i1.setSize(width = 302.dp, height = 68.dp)
        i1.setMargins(top = 32.dp)

        val p = n1_.viewTitleBadge
        p.setSize(width = 94.dp, height = 26.dp)

        val m = n1_.tvTitle
        // The text size is set in raw pixels from the scale. Unlike the dp helper, it has no
        // 1-pixel floor.
        m.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getScale())
        m.setTypeface(null, 1)
        m.setTextColorRes("my_notices_item_title")

        val n = n1_.tvNoticeCount
        n.setMargins(top = 4.dp)
        n.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getScale())

        val k = n1_.rvNotices
        // A height of 0 is used only for the long-list case. The fixed 184 units apply otherwise.
        k.setSize(width = 252.dp, height = if (hasEnoughItems) 0 else 184.dp)
        k.setMargins(top = 10.dp)
        // The bottom padding matches the fading edge length, 96 units for long lists, so the last
        // rows can scroll up out of the faded band.
        k.setPadding(
            0,
            0,
            0,
            if (hasEnoughItems) {
                96.dp
            } else {
                0
            },
        )
        k.fadingEdgeLength = if (hasEnoughItems) {
            96.dp
        } else {
            0
        }

        val o = n1_.viewBottomShade
        o.setSizeOptional(height = 80.dp)

        val d1 = n1_.ivBottomBg
        d1.setSizeOptional(height = 219.dp)
        // The bottom background sits 40 units lower (129 instead of 89) when the list uses the
        // long layout.
        d1.setMargins(
            top = if (hasEnoughItems) {
                129.dp
            } else {
                89.dp
            },
        )

        val e1 = n1_.ivBottomBoyImg
        e1.setSizeOptional(height = 171.dp)
        e1.setMargins(bottom = 7.dp)

        val g1 = n1_.ivGoPageBtn
        g1.setSize(width = 200.dp, height = 68.dp)
        g1.setMargins(top = 142.dp)

        val l = n1_.tvGoPage
        l.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * DensityUtils.getScale())
        l.setTypeface(null, 1)
        l.setTextColorRes("my_notices_item_submit")

        val f = n1_.ivClose
        f.setSize(width = 32.dp, height = 32.dp)
        f.setMargins(top = 24.dp)
    }

    /**
     * This runs on every resume. The count text is rebuilt from a new empty builder, so repeated
     * resumes replace it instead of appending to it.
     */
    private fun loadImages(n1_: DialogVnNoticesBinding) {
        n1_.ivBgLight.loadUrl(OnlineResourceManager.staticMyNotices("vn", "img_bg_light"))
        n1_.ivTopBg.loadUrl(OnlineResourceManager.staticMyNotices("vn", "img_bg_top"))
        n1_.ivTitle.loadUrl(
            OnlineResourceManager.staticMyNotices(
                "vn",
                "img_title".addLanguageCode(),
            ),
        )
        n1_.ivMidBg.loadUrl(OnlineResourceManager.staticMyNotices("vn", "img_bg_mid"))

        // The result reads as prefix, space, count, space, suffix. The count is bold in the title
        // colour at 12 units, and the surrounding text is 10 units in the item text colour.
        val input = SpannableStringBuilder("")
        appendStyledSpan(
            input,
            "${getString(StringRes.my_notices_count_prefix)} ",
            "my_notices_item_text",
            spPart = 10,
        )
        appendStyledSpan(
            input,
            getNotices().size.toString(),
            "my_notices_item_title",
            bold = true,
            spPart = 12,
        )
        appendStyledSpan(
            input,
            " ${getString(StringRes.my_notices_count_suffix)}",
            "my_notices_item_text",
            spPart = 10,
        )
        n1_.tvNoticeCount.text = input
        n1_.ivBottomBg.loadUrl(OnlineResourceManager.staticMyNotices("vn", "img_bg_bottom"))
        n1_.ivBottomBoyImg.loadUrl(OnlineResourceManager.staticMyNotices("vn", "img_children"))
        n1_.ivGoPageBtn.loadUrl(OnlineResourceManager.staticMyNotices("vn", "img_bottom_btn_bg"))
        n1_.ivClose.loadUrl(OnlineResourceManager.staticImgUrl("ic_close", "png"))
    }

    /**
     * Nothing is appended when the fragment has no context. The colour is looked up by resource
     * name. spPart is converted through the dp helper into an absolute pixel size, and 0 or less
     * skips the size span.
     */
    private fun appendStyledSpan(
        input: SpannableStringBuilder,
        text: String,
        color: String,
        bold: Boolean = false,
        spPart: Int = 0,
    ) {
        val context = context
        if (context != null) {
            val spannableString = SpannableStringBuilder(text)
            val colorId = getResourceId(context, "color", color)
            // The colour span is set with flags 0, while the bold and size spans use
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(
                ForegroundColorSpan(ContextColors.getColor(context, colorId)),
                0,
                spannableString.length,
                0,
            )
            if (bold) {
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            if (spPart > 0) {
                spannableString.setSpan(
                    AbsoluteSizeSpan(spPart.dp),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            input.append(spannableString)
        }
    }

    /**
     * The images and count are refreshed on each resume, so a count that changed while the dialog
     * was in the background is shown again.
     */
    override fun onResume() {
        super.onResume()
        loadImages(binding)
    }
}
