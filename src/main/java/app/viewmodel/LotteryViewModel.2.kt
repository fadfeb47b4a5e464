/*
 * Converts each ApiResult from an upstream flow into a RepoApiResult and passes it on.
 * GameTimeFlow hands every collection to a new GameTimeResultCollector, which sorts each value. A
 * successful response whose body reports success becomes Success. Otherwise it becomes Error, with
 * details from toErrorOutput or, for a failed response, from parsing the error body with Moshi.
 * GameTimeLambda fetches the game time for one gameId from the view model's repository and emits
 * it into the collector it is given.
 */
package app.viewmodel

import app.coroutine.JsonUtils
import app.core.NavRoutes
import app.network.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput

class GameTimeFlow(
    private val upstream: Flow<ApiResult<*>>,
    private val bankCardApiService: BankCardApiService
): Flow<RepoApiResult<*>> {

    override suspend fun collect(collector: FlowCollector<RepoApiResult<*>>) {
        // A new collector wraps the downstream on every collection, so separate collections share
        // no state.
        upstream.collect(GameTimeResultCollector(collector, bankCardApiService))
    }

}

class GameTimeResultCollector(
    private val downstream: FlowCollector<RepoApiResult<*>>,
    private val bankCardApiService: BankCardApiService
) : FlowCollector<ApiResult<*>> {

    override suspend fun emit(value: ApiResult<*>) {
        val output = if (value.isSuccessful()) {
            // A null body casts to null, fails the success check and goes to the Error branch with
            // a null payload.
            val succeedResult = value.body() as BaseResponseData?
            if (succeedResult?.isSuccess() == true) {
                RepoApiResult.Success(succeedResult)
            } else {
                val errorOutput = value.toErrorOutput()
                RepoApiResult.Error(errorOutput, succeedResult)
            }
        } else {
            // The body is read once into a string so the same text can be parsed twice below.
            val errorBody = value.errorBody()?.string()
            // A blank error body is not parsed
            val errorResultOutput = if (errorBody == null || errorBody.isBlank()) {
                null
            } else {
                JsonUtils.fromJson(
                    errorBody,
                    NavRoutes.getMoshi(),
                    ErrorOutput::class.java
                ) as ErrorOutput?
            }
            val errorOutput = if (errorResultOutput != null) {
                // The response's status code replaces any parsed value, so a 500 response always
                // reports 500.
                errorResultOutput.statusCode = value.code()
                errorResultOutput
            } else {
                // A blank or unparseable body gives a default ErrorOutput whose status code is not
                // set here.
                ErrorOutput()
            }
            val errorGameTime = if (errorBody == null || errorBody.isBlank()) {
                null
            } else {
                JsonUtils.fromJson(
                    errorBody,
                    NavRoutes.getMoshi(),
                    GameTimeOutput::class.java
                ) as BaseResponseData?
            }
            // Both parses of the same body travel together, and either part may be empty.
            RepoApiResult.Error(errorOutput, errorGameTime)
        }

        downstream.emit(output)
    }
}

class GameTimeLambda(
    private val viewModel: LotteryViewModel,
    private val gameId: String
) : suspend (FlowCollector<ApiResult<*>>) -> Unit {
    override suspend fun invoke(p1: FlowCollector<ApiResult<*>>) {
        val gameTimeRepository = viewModel.getGameTimeRepository()
        val apiResultFlow = gameTimeRepository.gameTime(gameId)
        p1.emit(apiResultFlow)
    }
}
