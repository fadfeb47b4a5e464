/*
 * Builds the app's view models for ViewModelProvider by matching the requested class and passing
 * each one the repositories it needs. Three network-backed repositories are created once per
 * factory, on first use, from services made by LazyValue.createService and held in lazy holders.
 * The bet repository is instead built fresh for each view model that needs it. Other repositories
 * are referenced directly rather than constructed here, and any class that is not listed causes an
 * IllegalArgumentException.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import api.OddsApi
import api.OddsQuotaService
import api.RoadMapApi

import funnygame.FunnyGameViewModel

import app.betting2.BetAddViewModel
import app.betting2.BetFollowViewModel

import app.bet.settle.BetSettleViewModel

import quanelin.QuaneLinViewModel
import quanelin.SolmeViaPageViewModel

import home.HomeViewModel

import odds.quota.OddsQuotaViewModel

import org.sytavik.wbpalmstar.uex11818.base.data.repository.AnalysisResultRepository
import org.sytavik.wbpalmstar.uex11818.base.data.repository.FunnyGameRepository
import org.sytavik.wbpalmstar.uex11818.base.data.repository.UserDataRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.OddsQuotaRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RoadMapRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.StaticDataRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.repository.ChineseGameRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.vm.ChineseGameViewModel

import solmevia.SolmeViaViewModel

import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorViewModel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail.vm.BetDetailViewModel
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRepository
import api.BetApi

import cashout.CashOutViewModel

import network.LazyValue

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    /**
     * Building the service and repository is deferred until a view model first needs them.
     * Kotlin's default lazy is synchronized, so concurrent first access still builds one instance.
     * This holder keeps the RoadMapRepository that is exposed as userRepository.
     */
    private val userRepositoryLazy: Lazy<RoadMapRepository> = lazy {
        createUserRepository()
    }

    private val gameRepositoryLazy: Lazy<OddsQuotaRepository> = lazy {
        createGameRepository()
    }

    private val settingsRepositoryLazy: Lazy<StaticDataRepository> = lazy {
        createSettingsRepository()
    }

    private val staticDataRepository: StaticDataRepository
        get() = settingsRepositoryLazy.value

    private val gameRepository: OddsQuotaRepository
        get() = gameRepositoryLazy.value

    /**
     * Public, and the only one of the three repositories readable from outside; FunnyGameViewModel
     * receives it from here.
     */
    val userRepository: RoadMapRepository
        get() = userRepositoryLazy.value

    companion object {
        /**
         * Internal, so other code in the module can build a repository without a factory instance,
         * getting a new one on each call.
         */
        internal fun createGameRepository(): OddsQuotaRepository {
            val gameService = LazyValue.createService(OddsQuotaService::class.java)
            return OddsQuotaRepository(gameService)
        }

        internal fun createUserRepository(): RoadMapRepository {
            val userService = LazyValue.createService(RoadMapApi::class.java)
            return RoadMapRepository(userService)
        }

        internal fun createSettingsRepository(): StaticDataRepository = StaticDataRepository(LazyValue.createService(OddsApi::class.java))
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order, and the first one whose class is the requested class or a
        // subclass of it wins. Asking for a supertype shared by several view models returns
        // whichever matches first. The casts are unchecked, but each built object is an instance
        // of the matched class, which is assignable to T.
        return when {
            modelClass.isAssignableFrom(HomeViewModel::class.java) ->
                HomeViewModel() as T
            modelClass.isAssignableFrom(SolmeViaViewModel::class.java) ->
                SolmeViaViewModel() as T
            modelClass.isAssignableFrom(SolmeViaPageViewModel::class.java) ->
                SolmeViaPageViewModel(AnalysisResultRepository) as T
            modelClass.isAssignableFrom(QuaneLinViewModel::class.java) ->
                QuaneLinViewModel(AnalysisResultRepository) as T
            modelClass.isAssignableFrom(ChineseGameViewModel::class.java) ->
                ChineseGameViewModel(
                    ChineseGameRepository,
                    AnalysisResultRepository
                ) as T
            modelClass.isAssignableFrom(FunnyGameViewModel::class.java) ->
                FunnyGameViewModel(UserDataRepository, FunnyGameRepository, userRepository) as T
            modelClass.isAssignableFrom(BetFollowViewModel::class.java) ->
                BetFollowViewModel() as T
            modelClass.isAssignableFrom(BetAddViewModel::class.java) ->
                BetAddViewModel() as T
            modelClass.isAssignableFrom(BetSettleViewModel::class.java) ->
                BetSettleViewModel() as T
            // Each call builds its own BetRepository and service, so two bet view models never
            // share one.
            modelClass.isAssignableFrom(TaldaTorViewModel::class.java) ->
                TaldaTorViewModel(BetRepository(LazyValue.createService(BetApi::class.java))) as T
            modelClass.isAssignableFrom(BetDetailViewModel::class.java) ->
                BetDetailViewModel(BetRepository(LazyValue.createService(BetApi::class.java))) as T
            modelClass.isAssignableFrom(CashOutViewModel::class.java) ->
                CashOutViewModel() as T
            // Uses the two cached repositories, built the first time they are needed.
            modelClass.isAssignableFrom(OddsQuotaViewModel::class.java) ->
                return OddsQuotaViewModel(gameRepository, staticDataRepository) as T
            else -> throw IllegalArgumentException("Unknown ViewMode Class")
        }
    }
}
