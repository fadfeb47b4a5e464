/*
 * Converts RescueFundV2Output.Prize to and from a JSON object with twenty-three nullable
 * properties, each a Long, String or Double. Reading walks the object once. It matches each name
 * against a fixed option list, reads the value with the shared adapter for that type, and records
 * in a bit mask which properties were seen. When all twenty-three were seen, the Prize constructor
 * is called directly; otherwise a reflective constructor that also takes the mask is looked up
 * once, cached and used instead. Writing emits every property by name in the same fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here to obtain the three value adapters; no reference to it is
 * kept.
 */
class RescueFundV2Output_PrizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RescueFundV2Output.Prize>() {

    /**
     * A name's position in this list is both the index selectName returns and the bit cleared in
     * the mask. The order must stay in step with the when branches and the shifts. A new property
     * needs an entry appended here, a new branch and a wider mask check.
     */
    private val options = JsonReader.Options.of(
        "id",
        "platformId",
        "activityId",
        "currency",
        "rewardType",
        "numericType",
        "amountSpec",
        "percentSpec",
        "quantitySpec",
        "minAmountSpec",
        "maxAmountSpec",
        "minPercentSpec",
        "maxPercentSpec",
        "maxRewardAmount",
        "prizeTotal",
        "surplusNum",
        "consecutiveDays",
        "ranking",
        "subRanking",
        "garreLinConfigId",
        "prizeThreshold",
        "probability",
        "specialSpec"
    )
    /**
     * One adapter per value type is shared by every property of that type; the name passed in is
     * just one property that uses it. The boxed Java class is requested so a JSON null can come
     * back as a Kotlin null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "currency")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "minAmountSpec")

    /**
     * Caches the reflective constructor after its first lookup in fromJson. The lookup can run
     * more than once if several threads reach it before any of them stores the result.
     */
    @Volatile
    private var constructorRef: Constructor<RescueFundV2Output.Prize>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RescueFundV2Output.Prize)"

    /**
     * All locals start as null, and mask0 starts with every bit set, so any property the JSON
     * never names stays marked absent.
     */
    override fun fromJson(reader: JsonReader): RescueFundV2Output.Prize {
        var id: Long? = null
        var platformId: Long? = null
        var activityId: Long? = null
        var currency: String? = null
        var rewardType: Long? = null
        var numericType: Long? = null
        var amountSpec: String? = null
        var percentSpec: String? = null
        var quantitySpec: Long? = null
        var minAmountSpec: Double? = null
        var maxAmountSpec: Double? = null
        var minPercentSpec: Double? = null
        var maxPercentSpec: Double? = null
        var maxRewardAmount: Double? = null
        var prizeTotal: Long? = null
        var surplusNum: Long? = null
        var consecutiveDays: Long? = null
        var ranking: Long? = null
        var subRanking: Long? = null
        var garreLinConfigId: Long? = null
        var prizeThreshold: String? = null
        var probability: Double? = null
        var specialSpec: String? = null
        // Each bit cleared marks a property present in the JSON
        var mask0 = -1

        // beginObject expects an object start as the next token, so a bare JSON null is not read
        // here.
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that appears twice is read twice, and the later value wins; its bit is simply
            // cleared again.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    // A JSON null value still clears the bit, so an explicit null reaches the
                    // constructor as null instead of being replaced by a default. After reading
                    // only "id", for example, the mask is -2.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    platformId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    activityId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    currency = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    rewardType = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    numericType = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    amountSpec = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    percentSpec = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    quantitySpec = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    minAmountSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    maxAmountSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    minPercentSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    maxPercentSpec = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    maxRewardAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    prizeTotal = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    surplusNum = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    consecutiveDays = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    ranking = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    subRanking = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    garreLinConfigId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    prizeThreshold = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    probability = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    specialSpec = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                -1 -> {
                    // Names outside the option list give -1 and are skipped together with their
                    // values, whatever shape those values have.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject expects the object's closing token, so the loop must have consumed every
        // member before this call.
        reader.endObject()

        // -8388608 is -1 with its low 23 bits cleared (2^23 = 8388608), one bit per option. The
        // mask equals it only when every property appeared at least once. If "specialSpec" is
        // missing, bit 22 stays set, the mask is -4194304, and the reflective path runs instead.
        if (mask0 == -8388608) {
            // Every property was present, so the values read, nulls included, go straight to the
            // public constructor without reflection.
            return RescueFundV2Output.Prize(
                id = id,
                platformId = platformId,
                activityId = activityId,
                currency = currency,
                rewardType = rewardType,
                numericType = numericType,
                amountSpec = amountSpec,
                percentSpec = percentSpec,
                quantitySpec = quantitySpec,
                minAmountSpec = minAmountSpec,
                maxAmountSpec = maxAmountSpec,
                minPercentSpec = minPercentSpec,
                maxPercentSpec = maxPercentSpec,
                maxRewardAmount = maxRewardAmount,
                prizeTotal = prizeTotal,
                surplusNum = surplusNum,
                consecutiveDays = consecutiveDays,
                ranking = ranking,
                subRanking = subRanking,
                garreLinConfigId = garreLinConfigId,
                prizeThreshold = prizeThreshold,
                probability = probability,
                specialSpec = specialSpec
            )
        }

        // Missing properties fall back to their defaults through the synthetic constructor
        val localConstructor: Constructor<RescueFundV2Output.Prize> = this.constructorRef
            ?: RescueFundV2Output.Prize::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The reflective constructor receives the twenty-three values and then the mask as the int
        // parameter. A set bit tells it to use that parameter's declared default in place of the
        // null passed in. The final null fills the marker parameter. Reflection failures from
        // newInstance are not caught here.
        return localConstructor.newInstance(
            id,
            platformId,
            activityId,
            currency,
            rewardType,
            numericType,
            amountSpec,
            percentSpec,
            quantitySpec,
            minAmountSpec,
            maxAmountSpec,
            minPercentSpec,
            maxPercentSpec,
            maxRewardAmount,
            prizeTotal,
            surplusNum,
            consecutiveDays,
            ranking,
            subRanking,
            garreLinConfigId,
            prizeThreshold,
            probability,
            specialSpec,
            mask0,
            null
        )
    }

    /**
     * A null Prize is rejected outright, so callers that need null support must wrap this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: RescueFundV2Output.Prize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null or not, and each null is handed to its value adapter.
        // Whether a null-valued name then appears in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("platformId")
        nullableLongAdapter.toJson(writer, value_.platformId)
        writer.name("activityId")
        nullableLongAdapter.toJson(writer, value_.activityId)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("rewardType")
        nullableLongAdapter.toJson(writer, value_.rewardType)
        writer.name("numericType")
        nullableLongAdapter.toJson(writer, value_.numericType)
        writer.name("amountSpec")
        nullableStringAdapter.toJson(writer, value_.amountSpec)
        writer.name("percentSpec")
        nullableStringAdapter.toJson(writer, value_.percentSpec)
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
        writer.name("prizeTotal")
        nullableLongAdapter.toJson(writer, value_.prizeTotal)
        writer.name("surplusNum")
        nullableLongAdapter.toJson(writer, value_.surplusNum)
        writer.name("consecutiveDays")
        nullableLongAdapter.toJson(writer, value_.consecutiveDays)
        writer.name("ranking")
        nullableLongAdapter.toJson(writer, value_.ranking)
        writer.name("subRanking")
        nullableLongAdapter.toJson(writer, value_.subRanking)
        writer.name("garreLinConfigId")
        nullableLongAdapter.toJson(writer, value_.garreLinConfigId)
        writer.name("prizeThreshold")
        nullableStringAdapter.toJson(writer, value_.prizeThreshold)
        writer.name("probability")
        nullableDoubleAdapter.toJson(writer, value_.probability)
        writer.name("specialSpec")
        nullableStringAdapter.toJson(writer, value_.specialSpec)
        writer.endObject()
    }
}
