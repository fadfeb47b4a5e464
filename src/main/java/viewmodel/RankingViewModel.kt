package viewmodel

import app.viewmodel.ApiResultCollector
import android.widget.Button
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatLikeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RankFollowInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RewardFollowBetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.RankRewardOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetUserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetWinOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.RanksByUserResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRankRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RankRepository

/**
 * The rankings screen: the players' rankings on the chat host (with the chat token), following
 * and unfollowing a player, and the platform's latest big wins. Each request shows Loading, then
 * Success or Error.
 */
class RankingViewModel(
    private val rankRepository: RankRepository,
    private val betRankRepository: BetRankRepository,
) : ApiResultCollector() {

    /** The latest wins of a request: the rows, newest first as the platform sends them. */
    class BetWins(val rows: MutableList<BetWinOutput>?)

    private val rankings = MutableStateFlow<RepoApiResult<List<RanksByUserResult>>?>(null)
    val rankingsResult = rankings.asStateFlow()

    /** Shared flows: a second follow of the same row still reaches the screen. */
    private val follows = MutableSharedFlow<RepoApiResult<Int>>()
    val followResult = follows.asSharedFlow()

    private val cancelFollows = MutableSharedFlow<RepoApiResult<Int>>()
    val cancelFollowResult = cancelFollows.asSharedFlow()

    private val betWins = MutableStateFlow<RepoApiResult<BetWins>?>(null)
    val betWinsResult = betWins.asStateFlow()

    /** A like of a shared bet in the chat: the message, its like button and the liked user's new count. */
    private val likes = MutableSharedFlow<RepoApiResult<Triple<ChatMessage?, Button?, ChatLikeCountOutput?>>>()

    fun getLikeResult() = likes.asSharedFlow()

    /** Likes the bet shared in [chatMessage] (like.do); the result carries the message and [button] back. */
    fun likeChat(chatMessage: ChatMessage, button: Button, input: ChatLikeInput) {
        likes.collectApiResult { Triple(chatMessage, button, rankRepository.postChatLike(input)) }
    }

    /** A tip to the sharer of a bet: the platform's answer, or its refusal as Error. */
    private val rewards = MutableSharedFlow<RepoApiResult<RankRewardOutput>>()
    val rewardFollowBet = rewards.asSharedFlow()

    fun submitRewardFollowBet(input: RewardFollowBetInput) {
        rewards.collectApiResult {
            val output = betRankRepository.getRewardFollowBet(input)
            if (output.success != true) throw ErrorOutput(output.msg, output.code).toThrowable()
            output
        }
    }

    fun fetchRankings(token: String) {
        rankings.collectApiResult { rankRepository.getRanks(token) }
    }

    /** Follows the player of [input]; the result is the row [position]. */
    fun follow(position: Int, input: RankFollowInput) {
        follows.collectApiResult {
            rankRepository.doFollow(input)
            position
        }
    }

    /** Stops following the player of [input]; the result is the row [position]. */
    fun cancelFollow(position: Int, input: RankFollowInput) {
        cancelFollows.collectApiResult {
            rankRepository.cancelFollow(input)
            position
        }
    }

    fun fetchBetWins() {
        betWins.collectApiResult {
            val output = betRankRepository.getBetWinList()
            if (!output.isSuccess()) throw ErrorOutput.ErrorOutputException(output.errorOutput)
            BetWins(output.t)
        }
    }

    /** A ranked player's profile (player-info): name, level, bet total and liked games. */
    private val betInfos = MutableStateFlow<RepoApiResult<BetUserInfoOutput>?>(null)
    val betInfo = betInfos.asStateFlow()

    fun loadBetInfo(userId: String) {
        betInfos.collectApiResult { betRankRepository.getBetInfo(userId) }
    }
}
