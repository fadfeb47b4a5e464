/*
 * Shows a knockout bracket: it sizes and styles the bracket views in code, then fetches fixtures
 * and paints the connector lines and match cards from the result. At view creation, bet callbacks
 * are attached to every match card and to both bracket nodes. Then bindKnockoutData launches the
 * fixture request through the activity-scoped FifaWorldCupViewModel. On a successful result with
 * knockout matches, flags, dividers and arches are tinted by which matches are finished and by the
 * current stage code, and each card is bound to the match at its index in its round's list. A bet
 * tap on any of them reaches placeBet, which either calls GameViewModel for a logged-in user or
 * shows registration.
 */
package knockout

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.CoroutineLauncher
import app.coroutine.ViewLayoutUtils
import delegate.ViewBindingProperty
import app.util.showRegister
import fragment.BaseBindingFragment
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentFifaKnockOutStageBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.MatchStatus
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.UpcomingMatch
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaFixturesActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.FifaMatchKnockOutCard
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.KnockOutStage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.utils.KnockoutStage
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel
import app.viewmodel.GameViewModel

class FifaKnockOutStageFragment : BaseBindingFragment<FragmentFifaKnockOutStageBinding>() {

    /**
     * Inflated from the fragment's layoutInflater with no parent view and without attaching to
     * one.
     */
    override val binding: FragmentFifaKnockOutStageBinding by ViewBindingProperty {
        FragmentFifaKnockOutStageBinding.inflate(layoutInflater, null, false)
    }

    /**
     * Obtained from a ViewModelProvider on the hosting activity, so fragments of the same activity
     * that request FifaWorldCupViewModel through the same factory share this instance.
     */
    private val fifaWorldCupViewModel: FifaWorldCupViewModel by ViewBindingProperty { _: Fragment -> ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[FifaWorldCupViewModel::class.java] }

    /**
     * Scoped to this fragment, unlike fifaWorldCupViewModel, and used only by placeBet.
     */
    private val gameViewModel: GameViewModel by ViewBindingProperty { _: Fragment -> ViewModelProvider(this, AppViewModelFactory.getInstance())[GameViewModel::class.java] }

    /**
     * A getter, so each access builds a new list from the current binding. The order matters:
     * knockout.qf[i] is bound to the i-th card here.
     */
    private val quarterFinalCards: List<FifaMatchKnockOutCard>
        get() = listOf(
            binding.matchCard11,
            binding.matchCard12,

            binding.matchCard13,
            binding.matchCard14,
        )

    /**
     * Index i here receives knockout.r16[i], so the list order, not the card numbering, decides
     * where each match appears. For example, r16[2] goes to matchCard5 and r16[4] goes to
     * matchCard3. The finished state of the pairs (0,1), (2,3), (4,5) and (6,7) tints flagImage6,
     * flagImage4, flagImage7 and flagImage5.
     */
    private val roundOf16Cards: List<FifaMatchKnockOutCard>
        get() = listOf(

            binding.matchCard1,
            binding.matchCard2,

            binding.matchCard5,
            binding.matchCard6,

            binding.matchCard3,
            binding.matchCard4,

            binding.matchCard7,
            binding.matchCard8
        )

    /**
     * knockout.sf[0] is bound to matchCard9 and sf[1] to matchCard10.
     */
    private val semiFinalCards: List<FifaMatchKnockOutCard>
        get() = listOf(
            binding.matchCard9,
            binding.matchCard10,
        )

    /**
     * Sets every margin, size, label font and initial divider color in code, with dp values turned
     * into pixels by toAutoPx. The dividers start in #D2A050 until bindKnockoutData recolors them.
     */
    override fun FragmentFifaKnockOutStageBinding.bindViews() {
        // Typeface.create with a numeric weight is only available from API 28 (P), so older
        // devices use the BOLD style fallback in each label block.
        val isNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        // dp to px; positive values below one pixel are rounded up to one pixel
        fun Float.toAutoPx(): Int {
            // Multiplies dp by DensityUtils.density() and rounds to the nearest pixel. With a
            // density of 2.75, 9f gives 24.75 and so 25 px, while 0.1f gives 0.275, which plain
            // rounding would make 0 but which is kept at 1. Zero stays 0, and negative values use
            // plain rounding.
            return DensityUtils.density().times(this).let {
                if (it > 0f && it < 1f) 1 else it.roundToInt()
            }
        }

        sectionHeader.apply {

            ViewLayoutUtils.setMargins(
                this,
                startMargin = 9f.toAutoPx(),
                endMargin = 12f.toAutoPx(),
            )

            setTitle(getString(StringRes.knockoutTitle))
            setActionText(getString(StringRes.knockoutAction))
            // The header action opens FifaFixturesActivity with a plain Intent that carries no
            // extras.
            setOnActionClickListener {
                startActivity(Intent(requireContext(), FifaFixturesActivity::class.java))
            }
        }

        run {
            ViewLayoutUtils.setMargins(
                contentLayout,
                startMargin = 12f.toAutoPx(),
                endMargin = 12f.toAutoPx(),
            )

            // Digit runs in the round title get the second color. For text such as "Round of 16",
            // only "16" takes #1C55D9 and the rest takes #212573.
            labelText2.run {
                setColoredText(
                    getString(StringRes.roundOf16Title),
                    "#212573",
                    "#1C55D9"
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 12f.toAutoPx()
                )
                // The size is given in raw pixels after the density multiply, so the system
                // applies no further font scaling on top of it.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * DensityUtils.density())
                if (isNewApi) {
                    setTypeface(
                        Typeface.create(
                            DensityUtils.typeface(),
                            700,
                            false
                        )
                    )
                } else {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            // Only flagImage6 and flagImage4 get an explicit width here. The other flag images
            // keep their layout width and get only a height and a top margin.
            flagImage6.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 16f.toAutoPx(),
                    height = 72f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 90f.toAutoPx(),
                    endMargin = 3f.toAutoPx(),
                )
            }

            flagImage4.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 16f.toAutoPx(),
                    height = 72f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    startMargin = 3f.toAutoPx(),
                    topMargin = 90f.toAutoPx(),
                )
            }

            flagImage7.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 72f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 120f.toAutoPx(),
                )
            }

            flagImage5.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 72f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 120f.toAutoPx(),
                )
            }

            flagImage8.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 72f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 152f.toAutoPx(),
                )
            }

            flagImage9.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 72f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 152f.toAutoPx(),
                )
            }

            // flagImage1 is sized here but is never tinted by bindKnockoutData.
            flagImage1.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 148f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 44f.toAutoPx(),
                )
            }

            // The section labels are pushed down by growing top margins: 12 dp for round of 16,
            // 428 for quarter-final, 652 for semi-final, 856 for final and 1053 for third place.
            labelText4.run {
                setColoredText(
                    getString(StringRes.quarterFinalTitle),
                    "#212573",
                    "#1C55D9"
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 428f.toAutoPx()
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * DensityUtils.density())
                if (isNewApi) {
                    setTypeface(
                        Typeface.create(
                            DensityUtils.typeface(),
                            700,
                            false
                        )
                    )
                } else {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            // The final and third-place labels use plain text, not setColoredText, so any digits
            // in them keep the label's own color.
            labelText1.run {
                text = getString(StringRes.finalTitle)
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 856f.toAutoPx(),
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * DensityUtils.density())
                if (isNewApi) {
                    setTypeface(
                        Typeface.create(
                            DensityUtils.typeface(),
                            700,
                            false
                        )
                    )
                } else {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            labelText5.run {
                text = getString(StringRes.thirdPlaceTitle)
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 1053f.toAutoPx(),
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * DensityUtils.density())
                if (isNewApi) {
                    setTypeface(
                        Typeface.create(
                            DensityUtils.typeface(),
                            700,
                            false
                        )
                    )
                } else {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            labelText3.run {
                setColoredText(
                    getString(StringRes.semiFinalTitle),
                    "#212573",
                    "#1C55D9"
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 652f.toAutoPx()
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * DensityUtils.density())
                if (isNewApi) {
                    setTypeface(
                        Typeface.create(
                            DensityUtils.typeface(),
                            700,
                            false
                        )
                    )
                } else {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            // Only matchCard1 and matchCard5 get side margins and a 36 dp top margin. The card
            // after each of them sits 8 dp below, and matchCard3 and matchCard7 sit 12 dp below
            // the card before them.
            matchCard1.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 36f.toAutoPx(),
                    startMargin = 8f.toAutoPx(),
                    endMargin = 8f.toAutoPx(),
                )
            }

            matchCard2.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 8f.toAutoPx(),
                )
            }

            matchCard5.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 36f.toAutoPx(),
                    startMargin = 8f.toAutoPx(),
                    endMargin = 8f.toAutoPx(),
                )
            }

            matchCard6.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 8f.toAutoPx(),
                )
            }

            matchCard3.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 12f.toAutoPx(),
                )
            }

            matchCard4.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 8f.toAutoPx(),
                )
            }

            matchCard7.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 12f.toAutoPx(),
                )
            }

            matchCard8.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 8f.toAutoPx(),
                )
            }

            // The quarter-final and semi-final leading cards start 44 dp down. matchCard10 also
            // takes 44 dp, while matchCard12 and matchCard14 sit only 8 dp below their partners.
            matchCard11.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 44f.toAutoPx(),
                )
            }

            matchCard12.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 8f.toAutoPx(),
                )
            }

            matchCard13.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 44f.toAutoPx(),
                )
            }

            matchCard14.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 8f.toAutoPx(),
                )
            }

            matchCard9.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 44f.toAutoPx(),
                )
            }

            matchCard10.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 86f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 44f.toAutoPx(),
                )
            }

            // divider3 and divider4 get only a width, while divider1 and divider2 also get a fixed
            // 110 dp height. All four keep #D2A050 unless a successful result with knockout
            // matches reaches bindKnockoutData.
            divider3.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 2f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 4f.toAutoPx(),
                    bottomMargin = 4f.toAutoPx(),
                )
                setBackgroundColor(Color.parseColor("#D2A050"))
            }

            divider4.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 2f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 4f.toAutoPx(),
                    bottomMargin = 4f.toAutoPx(),
                )
                setBackgroundColor(Color.parseColor("#D2A050"))
            }

            divider1.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 2f.toAutoPx(),
                    height = 110f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 4f.toAutoPx(),
                )
                setBackgroundColor(Color.parseColor("#D2A050"))
            }

            divider2.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 2f.toAutoPx(),
                    height = 110f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 4f.toAutoPx(),
                )
                setBackgroundColor(Color.parseColor("#D2A050"))
            }

            ivFinalLeftArch.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 12f.toAutoPx(),
                    height = 12f.toAutoPx(),
                )
            }

            ivFinalRightArch.run {
                ViewLayoutUtils.setSize(
                    this,
                    width = 12f.toAutoPx(),
                    height = 12f.toAutoPx(),
                )
            }

            // bracketNode1 is later bound to the final and bracketNode2 to the third-place match,
            // matching the style call each one receives here.
            bracketNode1.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 100f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    startMargin = 1f.toAutoPx(),
                    endMargin = 1f.toAutoPx(),
                )
                styleFinalStage()
            }

            bracketNode2.run {
                ViewLayoutUtils.setSize(
                    this,
                    height = 100f.toAutoPx(),
                )
                ViewLayoutUtils.setMargins(
                    this,
                    topMargin = 48f.toAutoPx(),
                    bottomMargin = 36f.toAutoPx(),
                )
                styleThirdStage()
            }

        }
    }


    /**
     * Colors the whole text with defaultHexColor, then each run of consecutive digits with
     * numberHexColor, added afterwards on top of the base span. Match ranges are inclusive, so
     * last + 1 is the exclusive end that setSpan expects. For "Round of 16", the match is 9..10
     * and the span covers 9 to 11. Empty text gets only a zero-length base span. Color.parseColor
     * throws IllegalArgumentException on an unparsable color string.
     */
    fun TextView.setColoredText(
        fullText: String,
        defaultHexColor: String,
        numberHexColor: String
    ) {
        val spannable = SpannableStringBuilder(fullText)

        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor(defaultHexColor)),
            0,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val regex = Regex("\\d+")

        for (matchResult in regex.findAll(fullText)) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(numberHexColor)),
                matchResult.range.first,
                matchResult.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        text = spannable
    }

    /**
     * Launches the fixtures request through CoroutineLauncher, passing this fragment, and handles
     * the result in the callback. Only RepoApiResult.Success is acted on. Any other result, a null
     * data.t or null knockout matches returns without touching the views, so they keep whatever
     * they last showed.
     */
    private fun bindKnockoutData() {
        CoroutineLauncher.launch(
            fifaWorldCupViewModel.getFixtures(),
            this,
        ) { result ->
            if (result is RepoApiResult.Success) {
                val data = result.data?.t ?: return@launch
                val knockout = data.knockoutFixtureInfo?.knockoutMatches ?: return@launch

                // =========================
                // 🟫 ROUND OF 16 LINES
                // =========================

                if (knockout.r16.isMatchFinishedAt(0)
                    && knockout.r16.isMatchFinishedAt(1)
                ) {
                    // A pair's connector gets #FC941D only when both matches of the pair are
                    // FINISHED. A null list, a missing index or any other status gives #CDCDCD.
                    // For example, if r16 holds three matches, pair (2,3) stays #CDCDCD because
                    // index 3 is missing.
                    binding.flagImage6.setColorFilter(Color.parseColor("#FC941D"))
                } else {
                    binding.flagImage6.setColorFilter(Color.parseColor("#CDCDCD"))
                }

                if (knockout.r16.isMatchFinishedAt(2)
                    && knockout.r16.isMatchFinishedAt(3)
                ) {
                    binding.flagImage4.setColorFilter(Color.parseColor("#FC941D"))
                } else {
                    binding.flagImage4.setColorFilter(Color.parseColor("#CDCDCD"))
                }

                if (knockout.r16.isMatchFinishedAt(4)
                    && knockout.r16.isMatchFinishedAt(5)
                ) {
                    binding.flagImage7.setColorFilter(Color.parseColor("#FC941D"))
                } else {
                    binding.flagImage7.setColorFilter(Color.parseColor("#CDCDCD"))
                }

                if (knockout.r16.isMatchFinishedAt(6)
                    && knockout.r16.isMatchFinishedAt(7)
                ) {
                    binding.flagImage5.setColorFilter(Color.parseColor("#FC941D"))
                } else {
                    binding.flagImage5.setColorFilter(Color.parseColor("#CDCDCD"))
                }

                // =========================
                // 🟩 QUARTER FINAL LINES
                // =========================

                if (knockout.qf.isMatchFinishedAt(0)
                    && knockout.qf.isMatchFinishedAt(1)
                ) {
                    // Quarter-final pairs (0,1) and (2,3) also color divider3 and divider4. Every
                    // branch of the when below sets those two again, so their final color is
                    // decided there.
                    binding.flagImage9.setColorFilter(Color.parseColor("#FC941D"))
                    binding.divider3.setBackgroundColor(Color.parseColor("#FC941D"))
                } else {
                    binding.flagImage9.setColorFilter(Color.parseColor("#CDCDCD"))
                    binding.divider3.setBackgroundColor(Color.parseColor("#CDCDCD"))
                }

                if (knockout.qf.isMatchFinishedAt(2)
                    && knockout.qf.isMatchFinishedAt(3)
                ) {
                    binding.flagImage8.setColorFilter(Color.parseColor("#FC941D"))
                    binding.divider4.setBackgroundColor(Color.parseColor("#FC941D"))
                } else {
                    binding.flagImage8.setColorFilter(Color.parseColor("#CDCDCD"))
                    binding.divider4.setBackgroundColor(Color.parseColor("#CDCDCD"))
                }

                // Compares data.stageCode with the KnockoutStage codes. Any other code, including
                // the earlier rounds, turns all final-connector views #CDCDCD.
                when (data.stageCode) {
                    KnockoutStage.SEMI_FINALS.code -> {
                        // In the semi-final stage, divider3 and divider4 are always #FC941D. Each
                        // side toward the final lights up only once its semi-final is FINISHED:
                        // divider1 and the left arch follow sf[0], and divider2 and the right arch
                        // follow sf[1].
                        if (knockout.sf.isMatchFinishedAt(0)
                            && knockout.sf.isMatchFinishedAt(1)
                        ) {
                            binding.divider3.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.divider4.setBackgroundColor(Color.parseColor("#FC941D"))

                            binding.divider1.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.divider2.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.ivFinalLeftArch.setColorFilter(Color.parseColor("#FC941D"))
                            binding.ivFinalRightArch.setColorFilter(Color.parseColor("#FC941D"))

                        } else if (knockout.sf.isMatchFinishedAt(0)) {
                            binding.divider3.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.divider4.setBackgroundColor(Color.parseColor("#FC941D"))

                            binding.divider1.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.divider2.setBackgroundColor(Color.parseColor("#CDCDCD"))
                            binding.ivFinalLeftArch.setColorFilter(Color.parseColor("#FC941D"))
                            binding.ivFinalRightArch.setColorFilter(Color.parseColor("#CDCDCD"))
                        } else if (knockout.sf.isMatchFinishedAt(1)) {
                            binding.divider3.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.divider4.setBackgroundColor(Color.parseColor("#FC941D"))

                            binding.divider1.setBackgroundColor(Color.parseColor("#CDCDCD"))
                            binding.divider2.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.ivFinalLeftArch.setColorFilter(Color.parseColor("#CDCDCD"))
                            binding.ivFinalRightArch.setColorFilter(Color.parseColor("#FC941D"))

                        } else {
                            binding.divider3.setBackgroundColor(Color.parseColor("#FC941D"))
                            binding.divider4.setBackgroundColor(Color.parseColor("#FC941D"))

                            binding.divider1.setBackgroundColor(Color.parseColor("#CDCDCD"))
                            binding.divider2.setBackgroundColor(Color.parseColor("#CDCDCD"))
                            binding.ivFinalLeftArch.setColorFilter(Color.parseColor("#CDCDCD"))
                            binding.ivFinalRightArch.setColorFilter(Color.parseColor("#CDCDCD"))
                        }
                    }

                    // From the third-place or final stage on, every connector is #FC941D whatever
                    // the match statuses are.
                    KnockoutStage.THIRD_PLACE.code,
                    KnockoutStage.FINAL.code -> {
                        binding.divider3.setBackgroundColor(Color.parseColor("#FC941D"))
                        binding.divider4.setBackgroundColor(Color.parseColor("#FC941D"))

                        binding.divider1.setBackgroundColor(Color.parseColor("#FC941D"))
                        binding.divider2.setBackgroundColor(Color.parseColor("#FC941D"))
                        binding.ivFinalLeftArch.setColorFilter(Color.parseColor("#FC941D"))
                        binding.ivFinalRightArch.setColorFilter(Color.parseColor("#FC941D"))
                    }

                    else -> {
                        binding.divider3.setBackgroundColor(Color.parseColor("#CDCDCD"))
                        binding.divider4.setBackgroundColor(Color.parseColor("#CDCDCD"))

                        binding.divider1.setBackgroundColor(Color.parseColor("#CDCDCD"))
                        binding.divider2.setBackgroundColor(Color.parseColor("#CDCDCD"))

                        binding.ivFinalLeftArch.setColorFilter(Color.parseColor("#CDCDCD"))
                        binding.ivFinalRightArch.setColorFilter(Color.parseColor("#CDCDCD"))
                    }
                }

                // Cards are filled by position. A round with fewer matches than cards passes null
                // to the extra cards through getOrNull, and a null round list passes null to all
                // of them.
                roundOf16Cards.forEachIndexed { index, cardView ->
                    cardView.bind(knockout.r16?.getOrNull(index))
                }
                quarterFinalCards.forEachIndexed { index, cardView ->
                    cardView.bind(knockout.qf?.getOrNull(index))
                }
                semiFinalCards.forEachIndexed { index, cardView ->
                    cardView.bind(knockout.sf?.getOrNull(index))
                }

                // Only the first entry of thirdPlace and of final is shown; any further entries
                // are ignored.
                binding.bracketNode2.bindMatch(
                    knockout.thirdPlace?.getOrNull(0),
                    KnockOutStage.THIRD
                )
                binding.bracketNode1.bindMatch(
                    knockout.final?.getOrNull(0),
                    KnockOutStage.FINAL
                )
            }
        }
    }

    /**
     * Returns false for a null list, for an index past the end, and for any status other than
     * MatchStatus.FINISHED.
     */
    private fun List<UpcomingMatch>?.isMatchFinishedAt(index: Int): Boolean {
        return this?.getOrNull(index)?.matchStatus == MatchStatus.FINISHED
    }


    /**
     * Routes the bet callback of all 14 match cards and both bracket nodes to placeBet. Each
     * callback receives its match from the card, so these handlers capture no fixture data.
     */
    private fun bindBetListeners() {
        roundOf16Cards.forEach {
            it.onBet = { match ->
                placeBet(match)
            }
        }
        quarterFinalCards.forEach {
            it.onBet = { match ->
                placeBet(match)
            }
        }
        semiFinalCards.forEach {
            it.onBet = { match ->
                placeBet(match)
            }
        }
        binding.bracketNode1.onBet = { match ->
            placeBet(match)
        }

        binding.bracketNode2.onBet = { match ->
            placeBet(match)
        }

    }

    /**
     * Does nothing for a null match. A logged-in user triggers gameViewModel.launchZenvoDex with
     * the match's sbtyMatchId and sbtyLeagueKey plus the fixed arguments shown. Otherwise
     * showRegister is called on the context. requireContext throws IllegalStateException if the
     * fragment is not attached.
     */
    fun placeBet(match: UpcomingMatch?) {
        if (match == null) return
        if (LoginManager.isLogin()) {
            gameViewModel.launchZenvoDex(
                requireContext(),
                "SBTY_S",
                null,
                "SBTY_S",
                match.sbtyMatchId,
                match.sbtyLeagueKey,
                "1"
            )
        } else {
            requireContext().showRegister()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Both calls reach the card views through binding, so they run after super.onViewCreated.
        // The listeners are set before the data request is launched.
        bindBetListeners()
        bindKnockoutData()
    }


}
