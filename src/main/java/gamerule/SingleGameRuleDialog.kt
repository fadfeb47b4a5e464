/*
 * Shows a game rule as a full-screen dialog whose card holds a title, a rule text or web view, a
 * banner and one or two buttons. newInstance packs category, play code, title and button text into
 * arguments, and onCreateView reads them through loadArguments. loadArguments overwrites the title
 * and positive text and turns the rule HTML into spannedContent before onViewCreated calls
 * initView, which applies every field to the bound views. A setter therefore takes effect only if
 * called before the view is created, and a title or positive text set earlier is replaced by the
 * argument value. The default button listeners, the close icon and the back key all just dismiss.
 */
package gamerule

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.squareup.moshi.Types
import databinding.DialogSingleGameRuleBinding
import delegate.ViewBindingProperty
import dialog.BaseDialogFragment
import extension.isValidGameId
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import parser.GsonParser
import res.R
import app.coroutine.ResourceUtils
import app.util.ConfigFileReader
import app.util.DimensionUtils
import app.util.NewlineTrimmer
import app.util.ScreenUtil

class SingleGameRuleDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Defaults for the title and button texts; a null text hides the matching view in initView.
     */
    private var title: String? = context?.getString(R.string.rule_dialog_title)
    private var contentText: String? = null
    private var spannedContent: Spanned? = null
    private var positiveText: String? = context?.getString(R.string.confirm)
    private var negativeText: String? = context?.getString(R.string.cancel)
    /**
     * Both default listeners only dismiss; initView attaches them to the buttons.
     */
    private var positiveClickListener: View.OnClickListener? = View.OnClickListener { onPositiveClick(it) }
    private var negativeClickListener: View.OnClickListener? = View.OnClickListener { onNegativeClick(it) }
    private var dismissable = true
    /**
     * When true and no spannedContent was set, initView colours the fixed rule strings through
     * buildRichText instead of showing contentText.
     */
    private var richText = false
    private var showBanner = false
    private var alignStart = false
    /**
     * Makes initView swap the text container for the web view; the page loads only when both
     * baseUrl and htmlContent are non-empty.
     */
    private var showWebContent = false
    private var baseUrl: String = ""
    private var htmlContent: String = ""

    /**
     * The binding is created through ViewBindingHelper when first read, which happens when
     * onCreateView returns its root.
     */
    val binding: DialogSingleGameRuleBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, DialogSingleGameRuleBinding::class.java, null, false, BindingMode.INFLATE)
    }
    /**
     * Screen size in pixels, read once on first use; initView scales the content height cap and
     * the single-button width from it.
     */
    private val dialogWidth by lazy {
        ScreenUtil.getScreenWidth(context)
    }
    private val dialogHeight by lazy {
        ScreenUtil.getScreenHeight(context)
    }
    /**
     * Game for GameConfigManager.lastGameCode, looked up once; gameId falls back to 0L when no
     * game is found, and gameId decides the rule source in loadHtmlContent.
     */
    private val gameInfo: NavGameInfoOutput.Game? by lazy {
        val code = GameConfigManager.lastGameCode
        GameConfigManager.getGameDataByCode(code)
    }
    private val gameId: Long by lazy {
        gameInfo?.gameId ?: 0L
    }

    private fun onPositiveClick(view: View) {
        dismiss()
    }

    private fun onNegativeClick(view: View) {
        dismiss()
    }

    private fun initView() {
        // 根據螢幕高度設置尺寸
        binding.layoutContent.layoutParams = (binding.layoutContent.layoutParams as ConstraintLayout.LayoutParams).apply {
            matchConstraintMaxHeight =
                (dialogHeight * 0.5097451F).toInt()
        }
        // Without a title the heading is hidden and the content text gets new full-width layout
        // params with a 12 dp top margin.
        if (this.title == null) {
            binding.tvTitle.visibility = View.GONE
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                0,
                DimensionUtils.dpToPixels(12F, context)
                    .toInt(), 0, 0
            )
            binding.tvContent.layoutParams = params
        } else {
            binding.tvTitle.text = this.title
        }

        // Content precedence: spannedContent from loadHtmlContent wins, then a null contentText
        // hides the text container, then richText, then plain contentText.
        if (spannedContent != null) {
            binding.tvContent.text = spannedContent
        } else if (contentText == null) {
            binding.textContainer.visibility = View.GONE

        } else if (richText) {
            buildRichText()
        } else {
            binding.tvContent.text = contentText
        }
        if (showBanner) {
            binding.banner.visibility = View.VISIBLE
        } else {
            binding.banner.visibility = View.GONE
        }
        // Left-aligns the content and replaces its layout params with full-width ones carrying 8
        // dp side margins, which drops any 12 dp top margin set above.
        if (alignStart) {
            binding.tvContent.gravity = Gravity.LEFT
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                DimensionUtils.dpToPixels(8F, context)
                    .toInt(), 0,
                DimensionUtils.dpToPixels(8F, context)
                    .toInt(), 0
            )
            binding.tvContent.layoutParams = params
        }

        // A null positive text hides that button and the divider.
        if (this.positiveText == null) {
            binding.btnPositive.visibility = View.GONE
            binding.divider.visibility = View.GONE
        } else {
            binding.btnPositive.text = this.positiveText
        }

        // With no negative button, the positive text is reset to the confirm string and the lone
        // button is sized to 288/675 of the screen width, e.g. 1080 px → 460 px; if positiveText
        // was null, the button stays hidden anyway.
        if (this.negativeText == null) {
            positiveText = context?.getString(R.string.confirm)
            binding.btnPositive.text = this.positiveText
            binding.btnPositive.layoutParams = (binding.btnPositive.layoutParams as LinearLayout.LayoutParams).apply {
                width = (dialogWidth * (288F / 675F)).toInt()
            }
            binding.btnNegative.visibility = View.GONE
            binding.divider.visibility = View.GONE
        } else {
            binding.btnNegative.text = this.negativeText
        }
        // Listeners are attached even to hidden buttons, which cannot be tapped while hidden.
        binding.btnPositive.setOnClickListener(positiveClickListener)
        binding.btnNegative.setOnClickListener(negativeClickListener)
        binding.btnClose.setOnClickListener(this)
        // Only one of the web view and the text container ends up visible; the text branch shows
        // the container again even if it was hidden above for a null contentText.
        if (showWebContent) {
            binding.textContainer.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE
            if (baseUrl.isNotEmpty() && htmlContent.isNotEmpty()) {
                binding.webView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "utf-8", null)
            }
        } else {
            binding.webView.visibility = View.GONE
            binding.textContainer.visibility = View.VISIBLE
        }


    }

    /**
     * Builds three label/detail pairs from fixed string resources, with each label in rule_label,
     * each detail in rule_detail followed by a newline, then appends the footer uncoloured; does
     * nothing when the fragment has no context.
     */
    private fun buildRichText() {
        context?.let {
            val codeColor = R.color.rule_label
            val contentColor = R.color.rule_detail

            val finalText = SpannableStringBuilder()
            val mainText1 = it.getString(R.string.rule_label_1)

            val span1 = SpannableString(mainText1)
            val mainColorSpan1 = ForegroundColorSpan(ContextCompat.getColor(it, codeColor))
            span1.setSpan(mainColorSpan1, 0, mainText1.length, 0)
            finalText.append(span1)

            val detailText1 = it.resources.getString(R.string.rule_detail_1) + "\n"
            val span2 = SpannableString(detailText1)
            val contentColorSpan1 = ForegroundColorSpan(ContextCompat.getColor(it, contentColor))
            span2.setSpan(contentColorSpan1, 0, span2.length, 0)
            finalText.append(span2)

            val mainText2 = it.getString(R.string.rule_label_2)
            val span3 = SpannableString(mainText2)
            val mainColorSpan2 = ForegroundColorSpan(ContextCompat.getColor(it, codeColor))
            span3.setSpan(mainColorSpan2, 0, mainText2.length, 0)
            finalText.append(span3)

            val detailText2 = it.resources.getString(R.string.rule_detail_2) + "\n"
            val span4 = SpannableString(detailText2)
            val contentColorSpan2 = ForegroundColorSpan(ContextCompat.getColor(it, contentColor))
            span4.setSpan(contentColorSpan2, 0, span4.length, 0)
            finalText.append(span4)


            val mainText3 = it.getString(R.string.rule_label_3)
            val span5 = SpannableString(mainText3)
            val mainColorSpan3 = ForegroundColorSpan(ContextCompat.getColor(it, codeColor))
            span5.setSpan(mainColorSpan3, 0, mainText3.length, 0)
            finalText.append(span5)


            val detailText3 = it.resources.getString(R.string.rule_detail_3) + "\n"
            val span6 = SpannableString(detailText3)
            val contentColorSpan3 = ForegroundColorSpan(ContextCompat.getColor(it, contentColor))
            span6.setSpan(contentColorSpan3, 0, span6.length, 0)
            finalText.append(span6)

            val mainText4 = it.resources.getString(R.string.rule_footer)
            finalText.append(
                SpannableString(mainText4)
            )
            // The SPANNABLE buffer type keeps the colour spans on the displayed text.
            binding.tvContent.setText(finalText, TextView.BufferType.SPANNABLE)
        }
    }

    override fun applySkin(skinStyle: String) {
        // Passes a composed colour resource name for the title only, e.g. skin style "Dark" gives
        // "skinAccentDarkSelect".
        ResourceUtils.setTextColorRes(binding.tvTitle, "skinAccent" + skinStyle + "Select")
    }


    override fun onClick(view: View?) {
        // Only the close icon is registered with this listener; clicks from any other view are
        // ignored.
        if (view?.id == binding.btnClose.id) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments are read here, before onViewCreated runs initView, so the content fields are
        // filled by the time the views are populated.
        applyDialogWindowStyle()
        loadArguments()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The back key closes the dialog and is consumed; other keys return false and go on to
        // default handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The window fills the screen; the visible card's size comes from the layout and the
        // height cap set in initView.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun loadArguments() {
        // A missing argument gives null here, which hides the title or the positive button; a
        // missing category or play code becomes an empty string.
        setDialogTitle(arguments?.getString("title"))
        setPositiveButtonText(arguments?.getString("positiveText"))
        val cate = arguments?.getString("cateCode") ?: ""
        val code = arguments?.getString("subPlayNameCode") ?: ""
        loadHtmlContent(cate, code)
    }

    /**
     * Chooses the rule source by code: an empty subPlayNameCode sets nothing; the literal "GDL2S"
     * reads the default rule; otherwise a valid gameId reads the rule for that play code, and any
     * other gameId looks up map[cateCode][subPlayNameCode] in the rule map JSON. Nothing happens
     * without a context.
     */
    fun loadHtmlContent(cateCode: String, subPlayNameCode: String) {
        context?.let {
            if (subPlayNameCode.isNotEmpty()) {
                if (subPlayNameCode == "GDL2S") {
                    setSpannedContent(
                        HtmlCompat.fromHtml(
                            ConfigFileReader.readDefaultRule(context = it).toString(),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    )
                } else {
                    if (gameId.isValidGameId()) {
                        setSpannedContent(
                            HtmlCompat.fromHtml(
                                ConfigFileReader.readRule(
                                    context = it,
                                    subPlayNameCode = subPlayNameCode
                                ),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        )
                    } else {
                        val json = ConfigFileReader.readRuleMap(context = it)
                        // Builds the type Map<String, Map<String, String>> so the rule map JSON
                        // parses into category → play code → HTML.
                        val stringType =
                            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
                        val mapType = Types.newParameterizedType(Map::class.java, String::class.java, stringType)
                        val map = GsonParser.fromJson(json, mapType) as Map<String, Map<String, String>>?
                        val subMap = map?.get(cateCode) ?: emptyMap()
                        val html = subMap[subPlayNameCode] ?: ""
                        setSpannedContent(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    }
                }
            }
        }
    }

    fun setSpannedContent(spanned: Spanned) {
        // Requires the Spanned to be a SpannableStringBuilder; the cast throws ClassCastException
        // for any other type.
        this.spannedContent = NewlineTrimmer.trimNewlines(spanned as SpannableStringBuilder)
    }

    fun enableAlignStart() {
        this.alignStart = true
    }

    fun setNegativeButtonText(negativeText: String?) {
        this.negativeText = negativeText
    }

    fun setPositiveButtonText(positiveText: String?) {
        this.positiveText = positiveText
    }

    fun enableBanner() {
        this.showBanner = true
    }

    fun setDialogTitle(title: String?) {
        this.title = title
    }

    companion object {
        /**
         * The keys written here must match those read in loadArguments; a null title hides the
         * heading.
         */
        fun newInstance(cateCode: String, subPlayNameCode: String, title: String?, positiveText: String): SingleGameRuleDialog {
            val args = Bundle()
            args.putString("cateCode", cateCode)
            args.putString("subPlayNameCode", subPlayNameCode)
            args.putString("title", title)
            args.putString("positiveText", positiveText)
            return SingleGameRuleDialog().apply {
                arguments = args
            }
        }
    }

}
