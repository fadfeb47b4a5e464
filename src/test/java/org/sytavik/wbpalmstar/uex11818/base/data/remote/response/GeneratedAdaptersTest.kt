/*
 * Reads and writes response classes through a Moshi built with no added adapters. The classes' own
 * adapters must therefore handle keys inherited from the base output, absent keys with defaults,
 * and required fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GeneratedAdaptersTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun baseOutputSubclassReadsOwnAndInheritedKeysAndNestedList() {
        // success and msg come from the base output, and rows from the subclass. The unknown
        // "extra" object must not stop parsing, and the explicit null for defaultStatus stays
        // null.
        val out = moshi.adapter(UserUwListOutput::class.java).fromJson(
            """{"success":true,"msg":"ok","code":0,"extra":{"a":[1]},
               "rows":[{"id":"7","bankName":"B","isSelected":true,"defaultStatus":null}]}"""
        )!!
        assertEquals(true, out.success)
        assertEquals("ok", out.msg)
        val card = out.rows!!.single()
        assertEquals("7", card.id)
        assertTrue(card.isSelected)
        assertNull(card.defaultStatus)
    }

    @Test
    fun absentKeysKeepDefaultsAndWriteBackUnderServerNames() {
        val adapter = moshi.adapter(UserUwListOutput.BankList::class.java)
        // Only id is given, so isSelected keeps its false default. Writing back uses the server's
        // key names.
        val card = adapter.fromJson("""{"id":"1"}""")!!
        assertFalse(card.isSelected)
        val json = adapter.toJson(card)
        assertTrue(json, json.contains("\"id\":\"1\"") && json.contains("\"isSelected\":false"))
    }

    /**
     * The JSON lacks a list that VipAwardListData's constructor requires, so reading throws
     * instead of building the object.
     */
    @Test(expected = JsonDataException::class)
    fun constructorAdapterRejectsAMissingRequiredList() {
        moshi.adapter(VipAwardListData::class.java)
            .fromJson("""{"promotionAwardList":[],"weeklyAwardRecord":[]}""")
    }
}
