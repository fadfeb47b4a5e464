/*
 * Supplies World Cup data to the screens through one StateFlow per request, plus a paged stream of
 * records. Each load function passes a repository call to collectApiResult, inherited from
 * ApiResultCollector, together with the private MutableStateFlow it targets. Screens read only the
 * asStateFlow views, so only this class can set the values. Records are fetched another way:
 * pagingFlow's UserPickPagingSource calls back into loadRecord, and cachedIn keeps the loaded
 * pages for the life of viewModelScope.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.repository.FifaWorldCupNewsRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.FifaWorldCupRepository
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesDetailsOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupGetPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupRecommendOutput
import paging.UserPickPagingSource
import unnamed.FifaStandingOutput

/**
 * Fixtures, details, recommend, records, standings and votes come from fifaWorldCupRepository;
 * news recommend and page come from fifaWorldCupNewsRepository.
 */
class FifaWorldCupViewModel(
    private val fifaWorldCupRepository: FifaWorldCupRepository,
    private val fifaWorldCupNewsRepository: FifaWorldCupNewsRepository
) : ApiResultCollector() {

    /**
     * Each state starts at null, before any load has been asked for. Each one is typed to a single
     * response model, so the screens never cast.
     */
    private val _fixturesState = MutableStateFlow<RepoApiResult<FifaWorldCupFixturesOutput>?>(null)
    val fixturesState = _fixturesState.asStateFlow()

    private val _recommendState = MutableStateFlow<RepoApiResult<FifaWorldCupRecommendOutput>?>(null)
    val recommendState = _recommendState.asStateFlow()

    private val _newsRecommendState =
        MutableStateFlow<RepoApiResult<FifaWorldCupNewsOutput>?>(null)
    val newsRecommendState = _newsRecommendState.asStateFlow()

    private val _pageState = MutableStateFlow<RepoApiResult<FifaWorldCupGetPageOutput>?>(null)
    val pageState = _pageState.asStateFlow()

    /**
     * All submitVote calls share this single flow, whatever their matchId, so it carries no match
     * identity of its own.
     */
    private val _voteState = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val voteState = _voteState.asStateFlow()

    private val _fixturesDetailsState = MutableStateFlow<RepoApiResult<FifaWorldCupFixturesDetailsOutput>?>(null)
    val fixturesDetailsState = _fixturesDetailsState.asStateFlow()

    private val _standingsState = MutableStateFlow<RepoApiResult<FifaStandingOutput>?>(null)
    val standingsState = _standingsState.asStateFlow()

    // The screens read the states under these names.
    fun getFixtures() = fixturesState
    fun getFixturesDetails() = fixturesDetailsState
    fun getPage() = pageState
    /**
     * The getter returns the same StateFlow instance on every read, so collectors all see one
     * stream.
     */
    val standings get() = standingsState

    /** The match card the World Cup page's recommend carousel has snapped to. */
    private val _currentPosition = MutableStateFlow(0)
    val currentPosition = _currentPosition.asStateFlow()

    /**
     * Any Int is stored as given, with no range check. StateFlow ignores a value equal to the
     * current one, so collectors see no repeat.
     */
    fun setCurrentPosition(position: Int) {
        _currentPosition.value = position
    }

    fun loadFixtures() {
        collectApiResult(_fixturesState) { fifaWorldCupRepository.getFixtures() }
    }

    fun loadFixturesDetails() {
        collectApiResult(_fixturesDetailsState) { fifaWorldCupRepository.getFixturesDetails() }
    }

    fun loadNewsRecommend() {
        collectApiResult(_newsRecommendState) { fifaWorldCupNewsRepository.getNewsRecommend() }
    }

    fun loadPage() {
        collectApiResult(_pageState) { fifaWorldCupNewsRepository.getPage() }
    }

    fun loadRecommend() {
        collectApiResult(_recommendState) { fifaWorldCupRepository.getRecommend() }
    }

    /**
     * Unlike the loaders, this suspends and returns the repository result directly without
     * touching any state flow. The paging source relies on that to build each page.
     */
    suspend fun loadRecord(page: Int) =
        fifaWorldCupRepository.getRecord(page)

    fun loadStandings() {
        collectApiResult(_standingsState) { fifaWorldCupRepository.getStandings() }
    }

    /**
     * matchId and pickSide reach the repository unchanged. No check here stops a repeat vote.
     */
    fun submitVote(matchId: String, pickSide: String) {
        collectApiResult(_voteState) {
            fifaWorldCupRepository.votePick(matchId, pickSide)
        }
    }

    // The paging source loads its pages through this view model's loadRecord
    val pagingFlow = Pager(
        config = PagingConfig(
            pageSize = 20,
            prefetchDistance = 5,
            enablePlaceholders = false
        ),
        pagingSourceFactory = { UserPickPagingSource(this) }
    ).flow.cachedIn(viewModelScope)
}
