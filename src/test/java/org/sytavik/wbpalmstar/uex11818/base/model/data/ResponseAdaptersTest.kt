/*
 * Reads and writes response and request classes with a plain Moshi. The checks cover how JSON keys
 * map to properties, which defaults absent keys keep, when a missing value throws, and which
 * filters a request puts into its params.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CurrentIpAvailabilityData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CurrentJackpotData
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerBetListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.UserRebate

class ResponseAdaptersTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun headReadsSuccessAndMsgAndKeepsDefaultsOfAbsentKeys() {
        // The JSON keys success and msg map to isSuccess and message. total is absent and reads 0.
        val head = moshi.adapter(BaseResponseData::class.java)
            .fromJson("""{"code":200,"success":true,"msg":"done","extra":[1]}""")!!

        assertTrue(head.isSuccess)
        assertEquals("done", head.message)
        assertEquals(200, head.code)
        assertEquals(0, head.total)
        // The written form drops "extra" and adds total:0, so the round trip does not echo unknown
        // keys.
        assertEquals(
            """{"code":200,"success":true,"msg":"done","total":0}""",
            moshi.adapter(BaseResponseData::class.java).toJson(head)
        )
    }

    @Test
    fun answerWithDataReadsItsHeadAndItsRequiredValue() {
        val adapter = moshi.adapter(CurrentIpAvailabilityData::class.java)

        // The key t carries isAvailable, read alongside the head fields.
        val answer = adapter.fromJson("""{"t":false,"success":true,"msg":"ok"}""")!!
        assertFalse(answer.isAvailable)
        assertTrue(answer.isSuccess)
        assertEquals("ok", answer.message)

        // Without t, reading throws JsonDataException. runCatching turns the throw into a value so
        // it can be checked.
        val missing = runCatching { adapter.fromJson("""{"success":true}""") }.exceptionOrNull()
        assertTrue(missing is JsonDataException)
    }

    @Test
    fun lowerBetRequestSendsOnlyTheFiltersThatWereSet() {
        // Only page and type are set, so params must hold only those two keys.
        val request = RequestUserLowerBetListEntity().apply {
            page = 2
            type = 1
        }

        assertEquals(2, request.params.getInt("page"))
        assertEquals(1, request.params.getInt("type"))
        assertFalse(request.params.has("userName"))
        assertFalse(request.params.has("gameId"))
    }

    @Test
    fun rebateRowNotYetShownHasNoEditedValue() {
        // The JSON has no editRebate key, so it keeps "x", and isInputError stays false while
        // rebate reads 5.
        val rebate = moshi.adapter(UserRebate::class.java)
            .fromJson("""{"cateId":2,"gameCate":"lottery","rebate":5,"max":8,"min":0}""")!!

        assertEquals("x", rebate.editRebate)
        assertFalse(rebate.isInputError)
        assertEquals(5, rebate.rebate)
    }

    @Test
    fun followMoneyAnswerKeepsTheAmountItCarries() {
        // t is kept as the text "120.5" rather than converted to a number.
        val answer = moshi.adapter(BetFollowMoneyOutput::class.java)
            .fromJson("""{"t":"120.5","success":true,"msg":"ok"}""")!!

        assertEquals("120.5", answer.t)
        assertTrue(answer.isSuccess)
    }

    @Test
    fun drawWithoutAJackpotReadsAsNoJackpot() {
        // turnNum is kept as text, and a null jackpot reads as null.
        val jackpot = moshi.adapter(CurrentJackpotData::class.java)
            .fromJson("""{"turnNum":"202612161100","jackpot":null}""")!!

        assertEquals("202612161100", jackpot.turnNum)
        assertNull(jackpot.jackpot)
    }
}
