/*
 * Shows a list of fixtures. onCreate inflates the binding, styles each view with pixel sizes from
 * the file-level dp() extension, and makes the back icon finish the activity. It then starts
 * collecting the view model's fixture results before asking the view model to load them. Each
 * successful result is sorted with StartTimeComparator and handed to the shared FixturesAdapter,
 * while other results leave the list unchanged.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.collectWithLifecycle
import app.coroutine.dimens
import app.coroutine.margin
import app.coroutine.minHeight
import app.coroutine.padding
import app.worldcup.ui.FixturesAdapter
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.createActivityBinding
import insets.WindowInsetsHelper
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import app.binding.ActivityFifaFixturesBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel

class FifaFixturesActivity : RedEnvelopeRainActivity() {

    private val binding by ActivityBindingDelegate { _ ->
        createActivityBinding(ActivityFifaFixturesBinding::class.java, BindingMode.INFLATE) as ActivityFifaFixturesBinding
    }

    // The factory is obtained once, when the activity is constructed.
    private val factory = AppViewModelFactory.getInstance()
    /**
     * Resolved through ViewModelProvider with this activity as owner, so the instance is scoped to
     * this activity and built by the shared factory.
     */
    private val fifaWorldCupViewModel: FifaWorldCupViewModel by ActivityBindingDelegate { _ ->
            ViewModelProvider(
                this,
                factory
            )[FifaWorldCupViewModel::class.java]
        }

    private val adapter = FixturesAdapter()

    override fun updateStatusBarSkin() {
        // This is paired with the light-status-bar request below so the icons stay readable on
        // white.
        window.statusBarColor = Color.WHITE
        
        val insetsController = WindowInsetsHelper(window, window.decorView)
        insetsController.setLightStatusBars(true)
    }

    private fun styleViews(binding: ActivityFifaFixturesBinding) {
        val ivTitleBack = binding.ivTitleBack
        // Sizes pass through dp(), so 28 dp becomes 56 px on a density-2.0 screen.
        ivTitleBack.dimens(28.dp<Int>(), 28.dp<Int>())
        ivTitleBack.margin(8.dp<Int>(), 10.dp<Int>())

        val tvTitle = binding.tvTitle
        tvTitle.text = getString(StringRes.fixturesTitle)
        // The size is given in raw pixels because dp() has already applied the density; a scaled
        // unit here would apply it twice.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        // Typeface.create with a numeric weight exists only from API 28, so older versions fall
        // back to plain bold; the smaller labels below repeat this split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tvTitle.typeface = Typeface.create(DensityUtils.defaultTypeface(), 510, false)
        } else {
            tvTitle.setTypeface(DensityUtils.defaultTypeface(), Typeface.BOLD)
        }

        val bgTeamsLayout = binding.bgTeamsLayout
        bgTeamsLayout.padding(12.dp<Int>(), 60.dp<Int>(), 12.dp<Int>(), 12.dp<Int>())
        val bgGray = GradientDrawable()
        bgGray.setColor(Color.WHITE)
        bgGray.cornerRadius = 16.dp<Float>()
        bgTeamsLayout.background = bgGray

        val headerTeams = binding.headerTeams
        headerTeams.minHeight(height = 34.dp<Int>())
        headerTeams.margin(9.dp<Int>(), 15.dp<Int>())
        headerTeams.setTitle(getString(StringRes.fixturesHeader))
        headerTeams.setActionVisible(false)

        val recyclerTeams = binding.recyclerTeams
        recyclerTeams.margin(12.dp<Int>(), right = 12.dp<Int>(), bottom = 4.dp<Int>())
        // The adapter starts empty and only receives rows when loadFixtures gets a successful
        // result.
        recyclerTeams.adapter = adapter


        val svMatch = binding.svMatch
        svMatch.margin(12.dp<Int>(), 61.dp<Int>(), 12.dp<Int>())
        svMatch.minHeight(height = 39.dp<Int>())

        val tvMatchGame = binding.tvMatchGame
        tvMatchGame.text = getString(StringRes.matchGame)
        tvMatchGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tvMatchGame.typeface = Typeface.create(DensityUtils.defaultTypeface(), 500, false)
        } else {
            tvMatchGame.setTypeface(DensityUtils.defaultTypeface(), Typeface.BOLD)
        }

        val tvSeedAtoE = binding.tvSeedAtoE
        tvSeedAtoE.text = getString(StringRes.seedAtoE)
        tvSeedAtoE.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tvSeedAtoE.typeface = Typeface.create(DensityUtils.defaultTypeface(), 500, false)
        } else {
            tvSeedAtoE.setTypeface(DensityUtils.defaultTypeface(), Typeface.BOLD)
        }

        val tvLeague = binding.tvLeague
        tvLeague.text = getString(StringRes.league)
        tvLeague.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tvLeague.typeface = Typeface.create(DensityUtils.defaultTypeface(), 500, false)
        } else {
            tvLeague.setTypeface(DensityUtils.defaultTypeface(), Typeface.BOLD)
        }

    }

    private fun loadFixtures() {
        // Collection is tied to this activity's lifecycle; a Success whose data or rows are null
        // submits nothing, and Error is a no-op, so the previous list stays.
        fifaWorldCupViewModel.getFixturesDetails()
            .collectWithLifecycle(this) { res ->

                when (res) {
                    is RepoApiResult.Success -> {
                        // sortedWith returns a new list, so submitItems gets rows in ascending
                        // start time with missing times last.
                        res.data?.rows?.sortedWith(StartTimeComparator())
                            ?.let { it1 -> adapter.submitItems(it1) }
                    }

                    is RepoApiResult.Error -> {

                    }

                    else -> {}
                }

            }
    }

    private fun setClickListeners(binding: ActivityFifaFixturesBinding) {
        binding.ivTitleBack.setOnClickListener { it -> finish() } // Ic Back

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        styleViews(binding)
        setClickListeners(binding)
        // The collector is registered first, so it is already active when the load is requested on
        // the next line.
        loadFixtures()
        fifaWorldCupViewModel.loadFixturesDetails()
    }
}

// Converts a dp value to pixels in the requested number type; Int and Long results round values between 0 and 1 up to 1.
private inline fun <reified T : Number> Number.dp(): T {
    // 10 dp at density 2.75 is 27.5 px, which roundToInt makes 28; 0.3 dp at density 2.0 is 0.6
    // px, lifted to 1, while zero and negatives round normally.
    val px = toFloat() * DensityUtils.density()
    // T is reified, so its class is known at the call site; any type other than Float, Double, Int
    // or Long, such as Short, throws IllegalStateException.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
