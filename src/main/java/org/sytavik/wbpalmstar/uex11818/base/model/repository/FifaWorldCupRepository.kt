/*
 * Wraps the WorldCupApi service for fixtures, fixture details, recommended fixtures, standings,
 * pick history and pick submission. Most methods return the service result directly and let any
 * exception reach the caller. Only the record query turns a failure into RepoApiResult.Error, so
 * callers must handle two styles of failure.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.WorldCupApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.FifaWorldCupRecordInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.FifaWorldCupVotePick
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaUserPickRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesDetailsOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupRecommendOutput
import unnamed.FifaStandingOutput

class FifaWorldCupRepository(private val fifaWorldCupService: WorldCupApi) {
    suspend fun getFixtures() : FifaWorldCupFixturesOutput {
        return fifaWorldCupService.getFixtures()
    }

    suspend fun getFixturesDetails() : FifaWorldCupFixturesDetailsOutput {
        return fifaWorldCupService.getFixturesDetails()
    }

    suspend fun getRecommend() : FifaWorldCupRecommendOutput {
        return fifaWorldCupService.getRecommendFixtures()
    }


    /**
     * Page size is fixed at 20, so page 3 sends FifaWorldCupRecordInput(3, 20). Any Exception from
     * getPickRecord becomes an error result through toErrorOutput instead of being thrown.
     */
    suspend fun getRecord(page: Int): RepoApiResult<FifaUserPickRecordOutput> {
        return try {
            val pageSize = 20
            val input = FifaWorldCupRecordInput(page, pageSize)
            val output = fifaWorldCupService.getPickRecord(input)
            RepoApiResult.Success(output)
        } catch (error: Exception) {
            RepoApiResult.Error(error.toErrorOutput())
        }
    }

    suspend fun getStandings() : FifaStandingOutput {
        return fifaWorldCupService.getStandings()
    }

    /**
     * Wraps the two ids into a FifaWorldCupVotePick body; errors from submitPick are not caught
     * here.
     */
    suspend fun votePick(fixturesId: String, teamId: String) : BaseResponseData {
        val input = FifaWorldCupVotePick(fixturesId, teamId)
        return fifaWorldCupService.submitPick(input)
    }
}
