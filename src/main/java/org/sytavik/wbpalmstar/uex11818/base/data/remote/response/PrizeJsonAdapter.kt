/*
 * Converts `Prize` values to and from JSON objects with Moshi, covering 22 named fields, every one
 * nullable. `fromJson` matches each incoming name to an index in `options`, reads the value with
 * one of four shared typed adapters, and clears the bit at that index in `mask0`. If every field
 * appeared, it calls the `Prize` constructor directly. Otherwise it calls Kotlin's defaults
 * constructor, looked up by reflection and cached in `constructorRef`, and passes the mask so that
 * absent fields take their declared defaults. `toJson` writes all 22 names in `options` order and
 * rejects a null `Prize`.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class PrizeJsonAdapter(moshi: Moshi): JsonAdapter<Prize>() {

    /**
     * The position of each name here is the index `selectName` returns, the `when` branch that
     * handles it, and the bit it clears in `mask0`. Reordering or inserting a name means changing
     * all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "platformId", "activityId", "currency", "rewardType", "numericType", "amountSpec", "prizeTotal",
        "surplusNum", "consecutiveDays", "ranking", "percentSpec", "quantitySpec",
        "minAmountSpec", "maxAmountSpec", "minPercentSpec", "maxPercentSpec",
        "maxRewardAmount", "subRanking", "garreLinConfigId", "prizeThreshold", "probability", "specialSpec"
    )

    /**
     * This one adapter is shared by every `Int?` field: `platformId`, `rewardType`, `numericType`,
     * `prizeTotal`, `surplusNum`, `consecutiveDays` and `ranking`. The boxed `javaObjectType` is
     * used so that null values can pass through.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType, emptySet(), "platformId"
    )

    /**
     * This adapter is shared by the `Long?` fields `activityId`, `amountSpec`, `quantitySpec`,
     * `subRanking` and `garreLinConfigId`.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
        Long::class.javaObjectType, emptySet(), "activityId"
    )

    /**
     * This adapter is shared by the two `String?` fields, `currency` and `specialSpec`.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "currency"
    )

    /**
     * This adapter is shared by every `Double?` field, from `percentSpec` through `probability`.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(
        Double::class.javaObjectType, emptySet(), "percentSpec"
    )

    @Volatile
    private var constructorRef: Constructor<Prize>? = null

    /**
     * The capacity of 27 is exactly the length of "GeneratedJsonAdapter(Prize)".
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Prize").append(')')
    }

    /**
     * This expects the reader to be positioned at a JSON object and consumes that whole object,
     * including its end token.
     */
    override fun fromJson(reader: JsonReader): Prize {
        // The mask starts at -1, with all 32 bits set. Bits 0–21 are cleared as their fields are
        // read, and bits 22–31 are never touched.
        var mask0 = -1
        reader.beginObject()

        var platformId: Int? = null
        var activityId: Long? = null
        var currency: String? = null
        var rewardType: Int? = null
        var numericType: Int? = null
        var amountSpec: Long? = null
        var prizeTotal: Int? = null
        var surplusNum: Int? = null
        var consecutiveDays: Int? = null
        var ranking: Int? = null
        var percentSpec: Double? = null
        var quantitySpec: Long? = null
        var minAmountSpec: Double? = null
        var maxAmountSpec: Double? = null
        var minPercentSpec: Double? = null
        var maxPercentSpec: Double? = null
        var maxRewardAmount: Double? = null
        var subRanking: Long? = null
        var garreLinConfigId: Long? = null
        var prizeThreshold: Double? = null
        var probability: Double? = null
        var specialSpec: String? = null

        while (reader.hasNext()) {
            // If a name appears twice, the later value overwrites the earlier one. The bit is
            // already clear, so the mask does not change.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are dropped. The value must also be skipped, or the next
                    // `selectName` would land on a value instead of a name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    platformId = nullableIntAdapter.fromJson(reader)
                    // A JSON null still counts as present. It clears the bit, so the field ends up
                    // null rather than taking the constructor default.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    activityId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    currency = nullableStringAdapter.fromJson(reader)
                    // -5 is `4.inv()`, which clears bit 2. Each later constant is -(2^n)-1 and
                    // clears bit n, so -33 clears bit 5 and -2097153 clears bit 21.
                    mask0 = mask0 and -5
                }

                3 -> {
                    rewardType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }

                4 -> {
                    numericType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }

                5 -> {
                    amountSpec = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
                6 -> {
                    prizeTotal = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -65
                }
                7 -> {
                    surplusNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -129
                }
                8 -> {
                    consecutiveDays = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -257
                }
                9 -> {
                    ranking = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -513
                }
                10 -> {
                    percentSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -1025
                }
                11 -> {
                    quantitySpec = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and -2049
                }
                12 -> {
                    minAmountSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -4097
                }
                13 -> {
                    maxAmountSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -8193
                }
                14 -> {
                    minPercentSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -16385
                }
                15 -> {
                    maxPercentSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -32769
                }
                16 -> {
                    maxRewardAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -65537
                }
                17 -> {
                    subRanking = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and -131073
                }
                18 -> {
                    garreLinConfigId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and -262145
                }
                19 -> {
                    prizeThreshold = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -524289
                }
                20 -> {
                    probability = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -1048577
                }
                21 -> {
                    specialSpec = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2097153
                }
            }
        }
        reader.endObject()
        // -4194304 is -(2^22): bits 22–31 set and bits 0–21 clear, meaning all 22 fields were
        // seen. For example, if only `currency` was missing, bit 2 (value 4) stays set, `mask0` is
        // -4194300, and the `else` branch runs.
        if (mask0 == -4194304) {
            return Prize(
                platformId, activityId, currency, rewardType, numericType, amountSpec,
                prizeTotal, surplusNum, consecutiveDays, ranking, percentSpec,
                quantitySpec, minAmountSpec, maxAmountSpec, minPercentSpec,
                maxPercentSpec, maxRewardAmount, subRanking, garreLinConfigId,
                prizeThreshold, probability, specialSpec
            )
        } else {
            // The field is copied to a local so it is read once, and the lookup runs only when
            // nothing has been cached yet.
            var localConstructorRef = constructorRef
            if (localConstructorRef == null) {
                // The parameter list must match Kotlin's synthetic defaults constructor exactly.
                // It takes the 22 boxed field types in declaration order, then a primitive `int`
                // mask, then the `DefaultConstructorMarker`. Any change to `Prize`'s parameters
                // must be mirrored here.
                localConstructorRef = Prize::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, Long::class.javaObjectType, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Double::class.javaObjectType, Long::class.javaObjectType,
                    Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
                    Double::class.javaObjectType, Double::class.javaObjectType, Long::class.javaObjectType,
                    Long::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructorRef
            }
            // A set bit in `mask0` tells the constructor to use that parameter's default. The
            // trailing null fills the marker slot, which exists only to keep the signature
            // distinct.
            return localConstructorRef!!.newInstance(
                platformId, activityId, currency, rewardType, numericType, amountSpec,
                prizeTotal, surplusNum, consecutiveDays, ranking, percentSpec,
                quantitySpec, minAmountSpec, maxAmountSpec, minPercentSpec,
                maxPercentSpec, maxRewardAmount, subRanking, garreLinConfigId,
                prizeThreshold, probability, specialSpec, mask0, null
            )
        }
    }

    /**
     * Every field is written, including null ones, using the same shared adapters that `fromJson`
     * uses for reading.
     */
    override fun toJson(writer: JsonWriter, value_: Prize?) {
        // A null `Prize` itself is refused. Callers that need null support wrap this adapter with
        // `nullSafe()`.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // The names are written in the same order as `options`, so output read back by `fromJson`
        // clears every bit and takes the direct-constructor path.
        writer.beginObject()
        writer.name("platformId")
        nullableIntAdapter.toJson(writer, value_.platformId)
        writer.name("activityId")
        nullableLongAdapter.toJson(writer, value_.activityId)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("rewardType")
        nullableIntAdapter.toJson(writer, value_.rewardType)
        writer.name("numericType")
        nullableIntAdapter.toJson(writer, value_.numericType)
        writer.name("amountSpec")
        nullableLongAdapter.toJson(writer, value_.amountSpec)
        writer.name("prizeTotal")
        nullableIntAdapter.toJson(writer, value_.prizeTotal)
        writer.name("surplusNum")
        nullableIntAdapter.toJson(writer, value_.surplusNum)
        writer.name("consecutiveDays")
        nullableIntAdapter.toJson(writer, value_.consecutiveDays)
        writer.name("ranking")
        nullableIntAdapter.toJson(writer, value_.ranking)
        writer.name("percentSpec")
        nullableDoubleAdapter.toJson(writer, value_.percentSpec)
        writer.name("quantitySpec")
        nullableLongAdapter.toJson(writer, value_.quantitySpec)
        writer.name("minAmountSpec")
        nullableDoubleAdapter.toJson(writer, value_.minAmountSpec)
        writer.name("maxAmountSpec")
        nullableDoubleAdapter.toJson(writer, value_.maxAmountSpec)
        writer.name("minPercentSpec")
        nullableDoubleAdapter.toJson(writer, value_.minPercentSpec)
        writer.name("maxPercentSpec")
        nullableDoubleAdapter.toJson(writer, value_.maxPercentSpec)
        writer.name("maxRewardAmount")
        nullableDoubleAdapter.toJson(writer, value_.maxRewardAmount)
        writer.name("subRanking")
        nullableLongAdapter.toJson(writer, value_.subRanking)
        writer.name("garreLinConfigId")
        nullableLongAdapter.toJson(writer, value_.garreLinConfigId)
        writer.name("prizeThreshold")
        nullableDoubleAdapter.toJson(writer, value_.prizeThreshold)
        writer.name("probability")
        nullableDoubleAdapter.toJson(writer, value_.probability)
        writer.name("specialSpec")
        nullableStringAdapter.toJson(writer, value_.specialSpec)
        // This closes the object opened by `beginObject`, leaving the writer ready for the
        // enclosing value.
        writer.endObject()
    }
}
