/*
 * Converts a sixteen-key JSON object to and from RechargeConfigOutput.OnChainRechConfig. Keys are
 * matched by position in options and decoded through four shared adapters, one per value type, so
 * every string field runs through the same stringAdapter. A key present in the input is copied
 * over the constructed default even when its value is null, while a missing key leaves the default
 * in place. toJson writes the sixteen names back in the same order as options.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RechargeConfigOutput_OnChainRechConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RechargeConfigOutput.OnChainRechConfig>() {
    /**
     * Index 0 is id and 15 is cryptoExchangeRate. Inserting a name shifts every later index, so
     * the when branches in fromJson must be renumbered with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "rechType",
            "remark", "remark2", "minMoney", "maxMoney", "pageDesc", "rebateFee",
            "rechRebateLimit", "sort", "frontendDisplayName", "chain", "token", "protocol",
            "address", "cryptoExchangeRate")

    /**
     * Each adapter is built once and reused. The names id, rechType, minMoney and sort only label
     * the lookup, while longAdapter, stringAdapter, doubleAdapter and intAdapter serve every field
     * of their type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "rechType")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "minMoney")

    /**
     * id and sort are read as whole numbers, so a fractional input such as 2.5 makes Moshi's
     * number reader throw rather than truncate. A JSON null is still accepted because the boxed
     * type is requested.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "sort")

    override fun fromJson(reader: JsonReader): RechargeConfigOutput.OnChainRechConfig {
        var localId: Long? = null
        var localRechType: String? = null
        var localRemark: String? = null
        var localRemark2: String? = null
        var localMinMoney: Double? = null
        var localMaxMoney: Double? = null
        var localPageDesc: String? = null
        var localRebateFee: Double? = null
        var localRechRebateLimit: Double? = null
        var localSort: Int? = null
        var localFrontendDisplayName: String? = null
        var localChain: String? = null
        var localToken: String? = null
        var localProtocol: String? = null
        var localAddress: String? = null
        var localCryptoExchangeRate: String? = null
        // The sixteen flags parallel the sixteen locals. Adding a key takes a local, a flag, a
        // when branch, an assignment in the apply block and a write in toJson.
        var idSet = false
        var rechTypeSet = false
        var remarkSet = false
        var remark2Set = false
        var minMoneySet = false
        var maxMoneySet = false
        var pageDescSet = false
        var rebateFeeSet = false
        var rechRebateLimitSet = false
        var sortSet = false
        var frontendDisplayNameSet = false
        var chainSet = false
        var tokenSet = false
        var protocolSet = false
        var addressSet = false
        var cryptoExchangeRateSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localId = longAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    localRechType = stringAdapter.fromJson(reader)
                    rechTypeSet = true
                }
                2 -> {
                    localRemark = stringAdapter.fromJson(reader)
                    remarkSet = true
                }
                3 -> {
                    localRemark2 = stringAdapter.fromJson(reader)
                    remark2Set = true
                }
                4 -> {
                    localMinMoney = doubleAdapter.fromJson(reader)
                    minMoneySet = true
                }
                5 -> {
                    localMaxMoney = doubleAdapter.fromJson(reader)
                    maxMoneySet = true
                }
                6 -> {
                    localPageDesc = stringAdapter.fromJson(reader)
                    pageDescSet = true
                }
                7 -> {
                    localRebateFee = doubleAdapter.fromJson(reader)
                    rebateFeeSet = true
                }
                8 -> {
                    localRechRebateLimit = doubleAdapter.fromJson(reader)
                    rechRebateLimitSet = true
                }
                9 -> {
                    localSort = intAdapter.fromJson(reader)
                    sortSet = true
                }
                10 -> {
                    localFrontendDisplayName = stringAdapter.fromJson(reader)
                    frontendDisplayNameSet = true
                }
                11 -> {
                    localChain = stringAdapter.fromJson(reader)
                    chainSet = true
                }
                12 -> {
                    localToken = stringAdapter.fromJson(reader)
                    tokenSet = true
                }
                13 -> {
                    localProtocol = stringAdapter.fromJson(reader)
                    protocolSet = true
                }
                14 -> {
                    localAddress = stringAdapter.fromJson(reader)
                    addressSet = true
                }
                15 -> {
                    // cryptoExchangeRate goes through the string adapter, unlike the Double
                    // fields. Moshi's string reader also accepts a bare JSON number and returns
                    // its text, so 25000 and "25000" both decode to the string 25000.
                    localCryptoExchangeRate = stringAdapter.fromJson(reader)
                    cryptoExchangeRateSet = true
                }
                -1 -> {
                    // An unmatched name is left unread by selectName, so it is skipped first, and
                    // then its whole value is skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"id":7,"remark":null} sets id to 7 and remark to null, and the other fourteen
        // properties keep their constructor values.
        return RechargeConfigOutput.OnChainRechConfig().apply {
            if (idSet) id = localId
            if (rechTypeSet) rechType = localRechType
            if (remarkSet) remark = localRemark
            if (remark2Set) remark2 = localRemark2
            if (minMoneySet) minMoney = localMinMoney
            if (maxMoneySet) maxMoney = localMaxMoney
            if (pageDescSet) pageDesc = localPageDesc
            if (rebateFeeSet) rebateFee = localRebateFee
            if (rechRebateLimitSet) rechRebateLimit = localRechRebateLimit
            if (sortSet) sort = localSort
            if (frontendDisplayNameSet) frontendDisplayName = localFrontendDisplayName
            if (chainSet) chain = localChain
            if (tokenSet) token = localToken
            if (protocolSet) protocol = localProtocol
            if (addressSet) address = localAddress
            if (cryptoExchangeRateSet) cryptoExchangeRate = localCryptoExchangeRate
        }
    }

    /**
     * Writing needs a non-null object. Each property is handed to the adapter for its type, and a
     * null one is written or dropped according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.OnChainRechConfig?) {
        value_ ?: throw NullPointerException("value_ was null! " +
                "Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)

        writer.name("rechType")
        stringAdapter.toJson(writer, value_.rechType)

        writer.name("remark")
        stringAdapter.toJson(writer, value_.remark)

        writer.name("remark2")
        stringAdapter.toJson(writer, value_.remark2)

        writer.name("minMoney")
        doubleAdapter.toJson(writer, value_.minMoney)

        writer.name("maxMoney")
        doubleAdapter.toJson(writer, value_.maxMoney)

        writer.name("pageDesc")
        stringAdapter.toJson(writer, value_.pageDesc)

        writer.name("rebateFee")
        doubleAdapter.toJson(writer, value_.rebateFee)

        writer.name("rechRebateLimit")
        doubleAdapter.toJson(writer, value_.rechRebateLimit)

        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)

        writer.name("frontendDisplayName")
        stringAdapter.toJson(writer, value_.frontendDisplayName)

        writer.name("chain")
        stringAdapter.toJson(writer, value_.chain)

        writer.name("token")
        stringAdapter.toJson(writer, value_.token)

        writer.name("protocol")
        stringAdapter.toJson(writer, value_.protocol)

        writer.name("address")
        stringAdapter.toJson(writer, value_.address)

        writer.name("cryptoExchangeRate")
        stringAdapter.toJson(writer, value_.cryptoExchangeRate)

        writer.endObject()
    }

    /**
     * 60 is the exact length of the result: 21 characters of prefix, 38 of type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("RechargeConfigOutput.OnChainRechConfig").append(')')
    }
}
