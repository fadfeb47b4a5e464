package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetUserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetWinOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.RanksByUserResult

/** RewardViewModel's names for the ranking answers: a player's info (BetRankRepository.getBetInfo). */
typealias ShakeLotteryInfo = BetUserInfoOutput

/** A winning bet of the list (BetRankRepository.getBetWinList). */
typealias BetWinInfo = BetWinOutput

/** The rankings (RankRepository.getRanks). */
typealias RankList = List<RanksByUserResult>

/** A chat message's like count (RankRepository.postChatLike). */
typealias ChatLikeRsp = ChatLikeCountOutput

/** The chat guess answer: RewardViewModel keeps one in a private state that nothing sets or reads, so it has no members. */
class ChatGuessRsp

/**
 * Runs [request] off the main thread and hands its result to [flow] (a state or event flow of the
 * result's own type, as RewardViewModel's are); a failed request hands on nothing.
 */
fun <T> ViewModel.collectApiResult(flow: FlowCollector<T>, request: suspend () -> T) =
    viewModelScope.launch(Dispatchers.IO) {
        val result = try {
            request()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Throwable) {
            return@launch
        }
        flow.emit(result)
    }
