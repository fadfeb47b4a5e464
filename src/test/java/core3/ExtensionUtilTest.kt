/*
 * Checks which callback the play-code dispatchers run for a code, and how id text is judged.
 */
package core3

import ex.ExtensionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExtensionUtilTest {

    /**
     * Records which of the four callbacks ran; empty when none ran.
     */
    private fun betCountRule(code: String): String {
        var rule = ""
        ExtensionUtil.runForBetCount(code, { rule = "groupThree" }, { rule = "twoSame" }, { rule = "twoDiff" }, { rule = "other" })
        return rule
    }

    @Test
    fun groupThreeOfAnyPositionCountsOrderedPairs() {
        assertEquals("groupThree", betCountRule("Q3Z3"))
        // Both codes take the group-three branch; Z6 falls to the last callback.
        assertEquals("groupThree", betCountRule("H3Z3"))
        assertEquals("other", betCountRule("Z6"))
    }

    @Test
    fun groupSixAndLinkedPlaysArePricedAsCombinations() {
        // Each code runs one of seven callbacks; the list keeps the codes' order.
        val rules = listOf("Z3Z6", "3LS", "4LW", "SJR").map { code ->
            var rule = ""
            ExtensionUtil.runForTotalMoney(code, { rule = "groupThree" }, { rule = "groupSix" }, { rule = "noRepeat" },
                { rule = "repeat" }, { rule = "twoSame" }, { rule = "twoDiff" }, { rule = "other" })
            rule
        }
        assertEquals(listOf("groupSix", "noRepeat", "repeat", "noRepeat"), rules)
    }

    @Test
    fun codeOutsideEveryNamingGroupRunsNothing() {
        var ran = false
        // Any callback that ran would set ran.
        ExtensionUtil.runForGameCode("NUMBER", { ran = true }, { ran = true }, { ran = true }, { ran = true })
        assertFalse(ran)
    }

    @Test
    fun idTextThatIsNoPositiveNumberIsInvalid() {
        // The text null and zero are invalid; 12 is valid.
        assertTrue(ExtensionUtil.isInvalidId("null"))
        assertTrue(ExtensionUtil.isInvalidId("0"))
        assertFalse(ExtensionUtil.isInvalidId("12"))
    }
}
