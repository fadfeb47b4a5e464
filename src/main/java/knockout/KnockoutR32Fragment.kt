/*
 * Shows the round-of-32 knockout section: a header whose action opens the fixtures screen, a white
 * card, a pager of matches and a row of page indicators. When the view is created, fixtures are
 * collected from an activity-scoped view model; the matches go to the pager adapter, and the
 * indicator adapter gets half as many items, rounded up. Selecting a pager page marks the same
 * position in the indicator. Tapping a match launches through the game view model when logged in
 * and opens login otherwise.
 */
package knockout

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.R
import app.binding.ViewBindingProperty
import app.chat.DensityUtils
import app.coroutine.collectLaunch
import app.coroutine.setMargins
import app.coroutine.setSize
import app.news.TabAdapter
import app.news.UpcomingMatchAdapter
import app.util.openLogin
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel
import app.viewmodel.GameViewModel
import databinding.FragmentFifaKnockOutR32StageBinding
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaFixturesActivity

// Converts a dp value to whole pixels; positive sizes under one pixel become one pixel.
private val Int.dp: Int
    get() {
        // Density scales the dp value; for example, 3 dp at density 2.75 gives 8.25, which rounds
        // to 8.
        val px = this * DensityUtils.getDensity()
        // The clamp keeps a positive size from rounding to zero; 1 dp at density 0.4 gives 0.4,
        // which becomes 1 instead of 0.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

// Converts a dp value to pixels without rounding.
private val Int.dpFloat: Float
    get() = DensityUtils.getDensity() * this

class KnockoutR32Fragment : BaseBindingFragment<FragmentFifaKnockOutR32StageBinding>() {

    override val binding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, FragmentFifaKnockOutR32StageBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Both view models come from the activity's ViewModelProvider, so other fragments in the same
     * activity get the same instances.
     */
    private val fifaWorldCupViewModel: FifaWorldCupViewModel by ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance()).get(FifaWorldCupViewModel::class.java)
        }
    private val gameViewModel: GameViewModel by ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance()).get(GameViewModel::class.java)
        }

    /**
     * Drives the indicator row; it receives only a count and a selected position, never the
     * matches themselves.
     */
    private val matchAdapter = TabAdapter()

    private val pagerAdapter = UpcomingMatchAdapter(true)

    private fun loadKnockoutFixtures() {
        fifaWorldCupViewModel.getFixtures()
            .collectLaunch(this) {
                if (it is RepoApiResult.Success) {
                    val result = it.data
                    val fixtures = result?.t
                    if (fixtures != null) {
                        // Null entries are dropped, and missing knockout info gives an empty list,
                        // so the indicator is set to zero items.
                        val matches = fixtures.knockoutFixtureInfo?.matches?.filterNotNull() ?: emptyList()

                        pagerAdapter.setMatches(matches)

                        // Two matches per page: 5 matches give ceil(2.5) = 3 indicator items, and
                        // 4 matches give 2.
                        val pageCount = ceil(matches.size / 2.0).toInt()
                        matchAdapter.setItemCount(pageCount)
                    }
                } else if (it is RepoApiResult.Error) {
                    // Errors leave the current list unchanged.
                }
            }
    }

    private fun observeMatchClicks() {
        // Replaces any earlier handler, so only the latest assignment responds to taps.
        pagerAdapter.onMatchClick = { match ->
            if (LoginManager.isLogin()) {
                // A null match passes null for both the match id and the league key.
                gameViewModel.launchZenvoDex(requireContext(), "SBTY_S", null, "SBTY_S", match?.sbtyMatchId, match?.sbtyLeagueKey ?: null, "1")
            } else {
                requireContext().openLogin()
            }
        }
    }

    private fun openFixtures() {
        startActivity(Intent(requireContext(), FifaFixturesActivity::class.java))
    }

    override fun FragmentFifaKnockOutR32StageBinding.setupViews() {
        with(sectionHeader) {
            setMargins(left = 9.dp, right = 12.dp)
            setTitle(getString(R.string.knockout_section_title))
            setActionText(getString(R.string.knockout_section_action))
            setOnActionClickListener {
                openFixtures()
            }
        }

        with(cardBackground) {
            setMargins(left = 12.dp, right = 12.dp)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                // GradientDrawable reads the radii as x/y pairs for top-left, top-right,
                // bottom-right and bottom-left, so only the bottom-right corner is rounded, by 16
                // dp.
                cornerRadii = floatArrayOf(
                    0f,0f,
                    0f,0f,
                    16.dpFloat,16.dpFloat,
                    0f,0f
                )
            }
        }

        with(matchPager) {
            setSize(height = 153.dp)
            setMargins(left = 12.dp, top = 16.dp, right = 12.dp)
            adapter = pagerAdapter
            // Keeps the indicator in step with swipes, because the pager position is passed
            // straight through as the indicator position.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    matchAdapter.setSelectedPosition(position)
                }
            })
        }

        with(pageIndicator) {
            adapter = matchAdapter
            setSize(height = 4.dp)
            setMargins(top = 8.dp, bottom = 8.dp)
            addItemDecoration(ItemSpacingDecoration())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts here and is tied to this fragment through collectLaunch, and the click
        // handler is installed on each view creation.
        loadKnockoutFixtures()
        observeMatchClicks()
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // The count comes from the RecyclerView state rather than the adapter. With 3 items,
            // the right offsets are 4, 4 and 0 dp, which leaves no trailing gap after the last
            // item.
            val itemCount = state.itemCount

            // Add right spacing for all items except the last one
            if (position != itemCount - 1) {
                outRect.right = 4.dp
            }
        }
    }
}
