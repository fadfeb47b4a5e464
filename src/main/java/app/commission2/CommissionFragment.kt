/*
 * Fills a static commission explanation screen with fixed figures, string resources and
 * density-scaled layout values. bindContent first runs bindTopGroup, bindMiddleGroup and
 * bindBottomGroup, which share only the binding they are handed. It then sets margins and sizes,
 * builds numbered explanation and Q&A lists, and swaps six images for one country theme.
 * Highlighted figures get an orange foreground span over the end of their text, added either by
 * highlightPart or by a fixed offset for "x/10K" rates.
 */
package app.commission2

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.Fragment
import app.binding.FragmentAgentInfoHelperCommissionBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ViewLayoutUtils
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils

class CommissionFragment : BaseBindingFragment<FragmentAgentInfoHelperCommissionBinding>() {

    /**
     * The binding is created lazily by ViewBindingHelper in INFLATE mode from this fragment's
     * class token; the fragment argument the lambda receives is ignored.
     */
    override val binding: FragmentAgentInfoHelperCommissionBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(
            this,
            FragmentAgentInfoHelperCommissionBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    // Converts a dp value to pixels as the requested number type; values between 0 and 1 px become 1
    private inline fun <reified T : Number> Number.dp(): T {
        // px is dp times density, so 12 dp at density 2.75 gives 33.0 px. reified is what lets the
        // when below read T at run time.
        val px = toFloat() * DensityUtils.density()
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            // A positive value under one pixel is raised to 1 before rounding, so 0.3 dp at
            // density 2 (0.6 px) stays visible instead of collapsing to zero; zero and negative
            // values are not touched.
            Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
            Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Colors the last part.length characters using lengths only; it never checks that text really
     * ends with part. For example, "B1 Reward 1.8K" with "1.8K" colors the final four characters.
     * part must be no longer than text, or the start index goes negative and setSpan fails.
     */
    private fun highlightPart(text: String, part: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7F09")),
            text.length - part.length,
            text.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // SPAN_EXCLUSIVE_INCLUSIVE means text later appended at the end would also take the orange
        // color.
        return builder
    }

    /**
     * The three groups are bound before the shared layout tweaks below. Every non-zero size goes
     * through dp<Int>() so it scales with screen density, while zeros are passed as is.
     */
    override fun FragmentAgentInfoHelperCommissionBinding.bindContent() {
        bindTopGroup(this)
        bindMiddleGroup(this)
        bindBottomGroup(this)

        ViewLayoutUtils.setMargins(tvEx, 12.dp<Int>(), 32.dp<Int>(), 0, 0)
        ViewLayoutUtils.setMargins(icBracket, 0, 8.dp<Int>(), 0, 0)
        ViewLayoutUtils.setWidth(icBracket, 16.dp<Int>())
        ViewLayoutUtils.setHeight(icBracket, 16.dp<Int>())
        ViewLayoutUtils.setMargins(icBracketLine, 8.dp<Int>(), 0, 36.dp<Int>(), 0)
        ViewLayoutUtils.setWidth(icBracketLine, 2.dp<Int>())
        ViewLayoutUtils.setMargins(tvExp, 0, 11.dp<Int>(), 0, 0)
        ViewLayoutUtils.setMargins(icBracketLineBottom, 0, 24.dp<Int>(), 0, 0)
        ViewLayoutUtils.setMargins(icBracketBottom, 8.dp<Int>(), 0, 0, 0)
        ViewLayoutUtils.setWidth(icBracketBottom, 16.dp<Int>())
        ViewLayoutUtils.setHeight(icBracketBottom, 16.dp<Int>())
        ViewLayoutUtils.setMargins(tvQa, 12.dp<Int>(), 24.dp<Int>(), 0, 0)
        ViewLayoutUtils.setMargins(lnQa, 12.dp<Int>(), 0, 12.dp<Int>(), 0)

        // One 12 dp value serves as both inner padding and top margin for the three Q&A blocks and
        // their descriptions.
        val padding = 12.dp<Int>()
        ln1Qa.setPadding(padding, padding, padding, padding)
        ViewLayoutUtils.setMargins(ln1Qa, 0, padding, 0, 0)
        ViewLayoutUtils.setMargins(tv1QaDec, 0, padding, 0, 0)
        ln2Qa.setPadding(padding, padding, padding, padding)
        ViewLayoutUtils.setMargins(tv2QaDec, 0, padding, 0, 0)
        ViewLayoutUtils.setMargins(ln2Qa, 0, padding, 0, 0)
        ln3Qa.setPadding(padding, padding, padding, padding)
        ViewLayoutUtils.setMargins(ln3Qa, 0, padding, 0, 0)
        ViewLayoutUtils.setMargins(tv3QaDec, 0, padding, 0, 0)
        ViewLayoutUtils.setMargins(tvQaLevelReward, 0, 16.dp<Int>(), 0, 16.dp<Int>())

        // Items are joined with "\n" and the last one has no trailing newline, so no empty line is
        // left at the bottom.
        tvExp.text = StringBuilder()
            .append("1) ").append(getString(StringRes.explanationItem1)).append("\n")
            .append("2) ").append(getString(StringRes.explanationItem2)).append("\n")
            .append("3) ").append(getString(StringRes.explanationItem3)).append("\n")
            .append("4) ").append(getString(StringRes.explanationItem4)).append("\n")
            .append("5) ").append(getString(StringRes.explanationItem5))

        // The Q&A titles get a "1.", "2.", "3." prefix with no space after the dot.
        commissionSpecialTitle.text = "1." + getString(StringRes.qaTitle1)

        tv1QaDec.text = StringBuilder()
            .append("1) ").append(getString(StringRes.qaAnswer1Item1)).append("\n")
            .append("2) ").append(getString(StringRes.qaAnswer1Item2)).append("\n")
            .append("3) ").append(getString(StringRes.qaAnswer1Item3))

        commissionSpecialTitle2.text = "2." + getString(StringRes.qaTitle2)

        // The second answer has only one item but keeps the "1) " prefix to match the other lists.
        tv2QaDec.text = StringBuilder()
            .append("1) ").append(getString(StringRes.qaAnswer2Item1))

        commissionSpecialTitle3.text = "3." + getString(StringRes.qaTitle3)

        tv3QaDec.text = StringBuilder()
            .append("1) ").append(getString(StringRes.qaAnswer3Item1)).append("\n")
            .append("2) ").append(getString(StringRes.qaAnswer3Item2)).append("\n")
            .append("3) ").append(getString(StringRes.qaAnswer3Item3)).append("\n")
            .append("4) ").append(getString(StringRes.qaAnswer3Item4))

        tvQaLevelReward.text = getString(StringRes.qaLevelReward)

        val countryTheme = AppGlobals.instance.countryTheme

        // The literal is placed first so that a null countryTheme compares false instead of
        // failing; with any other theme the layout's own images stay.
        if ("ph" == countryTheme) {
            binding.image1.setImageResource(DrawableRes.phImage1)
            binding.image2.setImageResource(DrawableRes.phImage2)
            binding.image3.setImageResource(DrawableRes.phImage3)
            binding.image4.setImageResource(DrawableRes.phImage4)
            binding.image5.setImageResource(DrawableRes.phImage5)
            binding.image6.setImageResource(DrawableRes.phImage6)
        }
    }

    private fun bindTopGroup(binding: FragmentAgentInfoHelperCommissionBinding) {
        ViewLayoutUtils.setMargins(binding.lnGroup0, 16.dp<Int>(), 32.dp<Int>(), 16.dp<Int>(), 0)
        val rank = getString(StringRes.rankTitleG1Format)
        // The newline puts "180/10K" on its own line after the formatted rank label.
        val rankSource = String.format(rank, ("\n" + "180/10K"))
        // When the format ends with its placeholder, length-7 to length-4 covers "180" in
        // "180/10K", the three characters before "/10K".
        val rankText = SpannableStringBuilder(rankSource)
        // Colors the three characters that precede the last four
        rankText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7F09")),
            rankText.length - 7,
            rankText.length - 4,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.commissionRankTitleG1.text = rankText

        // Each call passes the same literal as value and highlight, so the colored range matches
        // the value only when the format string ends with its placeholder.
        binding.commissionTeamTitleG1.text = highlightPart(
            String.format(getString(StringRes.teamTitleG1Format), "3.3K"), "3.3K"
        )

        binding.commissionRankTitleG2.text = highlightPart(
            String.format(getString(StringRes.rankTitleG2Format), "3.06K"), "3.06K"
        )

        binding.commissionTeamTitleG2.text = highlightPart(
            String.format(getString(StringRes.teamTitleG2Format), "240"), "240"
        )

        binding.commissionRankTitleG3.text =
            highlightPart("B1 " + getString(StringRes.rewardLabel) + " 1.8K", "1.8K")

        binding.commissionTeamTitleG3.text =
            highlightPart("C1/C2 \n" + getString(StringRes.rewardLabel) + " 240", "240")
        // The two bonus images are tilted by equal and opposite angles.
        binding.bonusImage5.rotation = -30F
        binding.bonusImage6.rotation = 30F

        // G4 shows no figure, so it gets plain text with no span.
        binding.commissionRankTitleG4.text =
            StringBuilder().append("B2 ").append(getString(StringRes.rewardLabel))

        binding.commissionTeamTitleG4.text =
            highlightPart("B3 " + getString(StringRes.rewardLabel) + " 360", "360")

        // Only the single character "0" is colored here.
        binding.commissionRankTitleG5.text =
            highlightPart("C3 \n" + getString(StringRes.rewardLabel) + " 0", "0")
    }

    private fun bindMiddleGroup(binding: FragmentAgentInfoHelperCommissionBinding) {
        // Threshold labels are plain strings with no highlight.
        binding.middleGroupRankTitle1.text = getString(StringRes.thresholdLabel) + " 100K"

        // This uses the same fixed offset as the top rank, so "150" is the part colored.
        val firstRateText = SpannableStringBuilder(
            String.format(getString(StringRes.rateFormat), "150/10K")
        )
        // Colors the three characters that precede the last four
        firstRateText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7F09")),
            firstRateText.length - 7,
            firstRateText.length - 4,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.middleGroupTeamTitle1.text = firstRateText

        binding.middleGroupRankTitle2.text = getString(StringRes.thresholdLabel) + " 50K"

        // getText returns a CharSequence, but inside a string template it is turned into a String,
        // so any styling in that resource is dropped.
        binding.middleGroupTeamTitle2.text =
            "B2 ${getText(StringRes.levelNote)},\n${getString(StringRes.levelNoteDetail)}"

        binding.middleGroupRankTitle3.text = getString(StringRes.thresholdLabel) + " 20K"

        val secondRateText = SpannableStringBuilder(
            String.format(getString(StringRes.rateFormat), "180/10K")
        )
        // The same offset colors "180" in "180/10K".
        secondRateText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7F09")),
            secondRateText.length - 7,
            secondRateText.length - 4,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.middleGroupTeamTitle3.text = secondRateText

        // The value goes after the formatted level name and a space, and highlightPart colors just
        // that appended value.
        binding.middleGroupInfo1.text =
            highlightPart(String.format(getString(StringRes.levelFormat), "A") + " 150", "150")
        val string = String.format(getString(StringRes.levelFormat), "B1") + " 750"
        binding.middleGroupInfo2.text = highlightPart(string, "750")

        binding.middleGroupInfo3.text =
            highlightPart(String.format(getString(StringRes.levelFormat), "A") + " 90", "90")

        binding.middleGroupInfo4.text =
            highlightPart(String.format(getString(StringRes.levelFormat), "B1") + " 450", "450")

        binding.middleGroupInfo5.text =
            highlightPart(String.format(getString(StringRes.levelFormat), "A") + " 0", "0")

        // The three characters of "90K" are colored.
        binding.middleGroupInfo6.text =
            highlightPart(String.format(getString(StringRes.levelFormat), "B3") + " 90K", "90K")
    }

    private fun bindBottomGroup(binding: FragmentAgentInfoHelperCommissionBinding) {
        // The bottom thresholds use the same label as the middle group, each with its own fixed
        // amount.
        binding.bottomGroupRankTitle1.text = getString(StringRes.thresholdLabel) + " 50K"

        binding.bottomGroupRankTitle2.text = getString(StringRes.thresholdLabel) + " 30K"

        binding.bottomGroupRankTitle3.text = getString(StringRes.thresholdLabel) + " 5000K"

        // C1 to C3 reuse the B2 note template from the middle group, so the same getText styling
        // loss applies.
        binding.bottomGroupTeamTitle1.text = "C1 ${getText(StringRes.levelNote)},\n${getString(StringRes.levelNoteDetail)}"

        binding.bottomGroupTeamTitle2.text = "C2 ${getText(StringRes.levelNote)},\n${getString(StringRes.levelNoteDetail)}"

        binding.bottomGroupTeamTitle3.text = "C3 ${getText(StringRes.levelNote)},\n${getString(StringRes.levelNoteDetail)}"
    }
}
