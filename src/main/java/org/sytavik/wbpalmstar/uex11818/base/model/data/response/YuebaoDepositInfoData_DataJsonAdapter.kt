/*
 * Converts between JSON objects and YuebaoDepositInfoData.Data instances using Moshi's streaming
 * reader and writer. Reading matches each key against a fixed table of nineteen names. It decodes
 * each value with one of four delegate adapters, which are taken from the Moshi instance once at
 * construction, and records in a bit mask which keys were seen. Only the keys that were seen are
 * then copied onto a fresh Data(), so a key missing from the JSON leaves that property at the
 * object's own default. Writing emits all nineteen names in table order from the object's current
 * properties. Nested UnClaimed, GameProduct and AuditGame values go through whatever adapters
 * Moshi supplies for those types.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData.AuditGame
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData.Data
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData.GameProduct
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData.UnClaimed

class YuebaoDepositInfoData_DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
    /**
     * A key's position in this table is the index that selectName returns and that the when
     * branches in fromJson switch on. It is also the mask bit (1 shl index) set for that key.
     * Reordering, inserting or removing a name must be mirrored in both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "interest",
        "interestRate",
        "interestTotal",
        "transferLimit",
        "depositMoney",
        "balance",
        "transferType",
        "unclaimedMoney",
        "queryDate",
        "unclaimedList",
        "gameProductList",
        "auditGameList",
        "isBlack",
        "uwCheck",
        "validCheckPercentage",
        "todayTransferIn",
        "transferInLimitRate",
        "interestLimit",
        "dailyDeposit",
    )

    /**
     * One String adapter serves every string property, and because it is typed as nullable, a JSON
     * null becomes Kotlin null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "interest")

    /**
     * Each list adapter is requested for a parameterized ArrayList type, so Moshi can resolve the
     * element adapter and the decoded value is an ArrayList.
     */
    private val nullableArrayListOfUnClaimedAdapter =
        moshi.adapter<ArrayList<UnClaimed>?>(
            Types.newParameterizedType(ArrayList::class.java, UnClaimed::class.java),
            emptySet(),
            "unclaimedList",
        )

    private val nullableArrayListOfGameProductAdapter =
        moshi.adapter<ArrayList<GameProduct>?>(
            Types.newParameterizedType(ArrayList::class.java, GameProduct::class.java),
            emptySet(),
            "gameProductList",
        )

    private val nullableArrayListOfAuditGameAdapter =
        moshi.adapter<ArrayList<AuditGame>?>(
            Types.newParameterizedType(ArrayList::class.java, AuditGame::class.java),
            emptySet(),
            "auditGameList",
        )

    /**
     * Uses the boxed Boolean class so a null value can be read and written; the same adapter
     * handles both isBlack and uwCheck.
     */
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isBlack")

    /**
     * The reader must be positioned at the start of a JSON object, otherwise beginObject throws
     * before anything is read.
     */
    override fun fromJson(reader: JsonReader): Data {
        reader.beginObject()

        var interest: String? = null
        var interestRate: String? = null
        var interestTotal: String? = null
        var transferLimit: String? = null
        var depositMoney: String? = null
        var balance: String? = null
        var transferType: String? = null
        var unclaimedMoney: String? = null
        var queryDate: String? = null
        var unClaimedList: java.util.ArrayList<UnClaimed>? = null
        var gameProductList: java.util.ArrayList<GameProduct>? = null
        var auditGameList: java.util.ArrayList<AuditGame>? = null
        var isBlack: Boolean? = null
        var uwCheck: Boolean? = null
        var validCheckPercentage: String? = null
        var todayTransferIn: String? = null
        var transferInLimitRate: String? = null
        var interestLimit: String? = null
        var dailyDeposit: String? = null

        // Bit n is set when the key at index n of options was read, even if its value was JSON
        // null. The nineteen keys use bits 0x1 through 0x40000, which fits in an Int. An explicit
        // null is therefore assigned, while an absent key keeps the constructor default.
        var mask0 = 0

        // If a key repeats, the later value replaces the earlier one, and its bit simply stays
        // set.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    interest = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1
                }

                1 -> {
                    interestRate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2
                }

                2 -> {
                    interestTotal = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4
                }

                3 -> {
                    transferLimit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8
                }

                4 -> {
                    depositMoney = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10
                }

                5 -> {
                    balance = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20
                }

                6 -> {
                    transferType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40
                }

                7 -> {
                    unclaimedMoney = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x80
                }

                8 -> {
                    queryDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x100
                }

                9 -> {
                    unClaimedList = nullableArrayListOfUnClaimedAdapter.fromJson(reader)
                    mask0 = mask0 or 0x200
                }

                10 -> {
                    gameProductList = nullableArrayListOfGameProductAdapter.fromJson(reader)
                    mask0 = mask0 or 0x400
                }

                11 -> {
                    auditGameList = nullableArrayListOfAuditGameAdapter.fromJson(reader)
                    mask0 = mask0 or 0x800
                }

                12 -> {
                    isBlack = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1000
                }

                13 -> {
                    uwCheck = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2000
                }

                14 -> {
                    validCheckPercentage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4000
                }

                15 -> {
                    todayTransferIn = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8000
                }

                16 -> {
                    transferInLimitRate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10000
                }

                17 -> {
                    interestLimit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20000
                }

                18 -> {
                    dailyDeposit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40000
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it fails to match, which is why skipName
                    // is needed first; this call then discards the value, including any nested
                    // object or array.
                    reader.skipValue()
                }
            }
        }
        // Throws if the object has more content or is malformed; afterwards the reader sits past
        // the closing brace.
        reader.endObject()

        // Example: {"balance":"5","isBlack":null,"extra":1} sets bits 0x20 and 0x1000, giving
        // mask0 = 0x1020. So balance becomes "5", isBlack is set to null, "extra" is skipped, and
        // the other seventeen properties keep whatever Data() gives them.
        val result = Data()
        if ((mask0 and 0x1) != 0) result.interest = interest
        if ((mask0 and 0x2) != 0) result.interestRate = interestRate
        if ((mask0 and 0x4) != 0) result.interestTotal = interestTotal
        if ((mask0 and 0x8) != 0) result.transferLimit = transferLimit
        if ((mask0 and 0x10) != 0) result.depositMoney = depositMoney
        if ((mask0 and 0x20) != 0) result.balance = balance
        if ((mask0 and 0x40) != 0) result.transferType = transferType
        if ((mask0 and 0x80) != 0) result.unclaimedMoney = unclaimedMoney
        if ((mask0 and 0x100) != 0) result.queryDate = queryDate
        if ((mask0 and 0x200) != 0) result.unclaimedList = unClaimedList
        if ((mask0 and 0x400) != 0) result.gameProductList = gameProductList
        if ((mask0 and 0x800) != 0) result.auditGameList = auditGameList
        if ((mask0 and 0x1000) != 0) result.isBlack = isBlack
        if ((mask0 and 0x2000) != 0) result.uwCheck = uwCheck
        if ((mask0 and 0x4000) != 0) result.validCheckPercentage = validCheckPercentage
        if ((mask0 and 0x8000) != 0) result.todayTransferIn = todayTransferIn
        if ((mask0 and 0x10000) != 0) result.transferInLimitRate = transferInLimitRate
        if ((mask0 and 0x20000) != 0) result.interestLimit = interestLimit
        if ((mask0 and 0x40000) != 0) result.dailyDeposit = dailyDeposit

        return result
    }

    /**
     * A null value throws instead of producing JSON null; callers that need null support wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, null or not, in the same order as the key table. Whether a
        // null value actually appears in the output depends on the writer's serializeNulls
        // setting.
        writer.name("interest")
        nullableStringAdapter.toJson(writer, value_.interest)
        writer.name("interestRate")
        nullableStringAdapter.toJson(writer, value_.interestRate)
        writer.name("interestTotal")
        nullableStringAdapter.toJson(writer, value_.interestTotal)
        writer.name("transferLimit")
        nullableStringAdapter.toJson(writer, value_.transferLimit)
        writer.name("depositMoney")
        nullableStringAdapter.toJson(writer, value_.depositMoney)
        writer.name("balance")
        nullableStringAdapter.toJson(writer, value_.balance)
        writer.name("transferType")
        nullableStringAdapter.toJson(writer, value_.transferType)
        writer.name("unclaimedMoney")
        nullableStringAdapter.toJson(writer, value_.unclaimedMoney)
        writer.name("queryDate")
        nullableStringAdapter.toJson(writer, value_.queryDate)
        writer.name("unclaimedList")
        nullableArrayListOfUnClaimedAdapter.toJson(writer, value_.unclaimedList)
        writer.name("gameProductList")
        nullableArrayListOfGameProductAdapter.toJson(writer, value_.gameProductList)
        writer.name("auditGameList")
        nullableArrayListOfAuditGameAdapter.toJson(writer, value_.auditGameList)
        writer.name("isBlack")
        nullableBooleanAdapter.toJson(writer, value_.isBlack)
        writer.name("uwCheck")
        nullableBooleanAdapter.toJson(writer, value_.uwCheck)
        writer.name("validCheckPercentage")
        nullableStringAdapter.toJson(writer, value_.validCheckPercentage)
        writer.name("todayTransferIn")
        nullableStringAdapter.toJson(writer, value_.todayTransferIn)
        writer.name("transferInLimitRate")
        nullableStringAdapter.toJson(writer, value_.transferInLimitRate)
        writer.name("interestLimit")
        nullableStringAdapter.toJson(writer, value_.interestLimit)
        writer.name("dailyDeposit")
        nullableStringAdapter.toJson(writer, value_.dailyDeposit)
        writer.endObject()
    }

    /**
     * Labels the adapter with the model type it handles, which is what shows up when the adapter
     * is printed in logs or errors.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("YuebaoDepositInfoData.Data").append(')')
    }
}
