/*
 * Converts FunnyGameDataItem to and from a twelve-key JSON object with Moshi. fromJson first
 * collects each recognized value into a local. It then creates the item with its no-argument
 * constructor and assigns only the values that appeared, so absent keys keep the item's own
 * defaults. Nullable keys carry a Set flag, so an explicit JSON null still overwrites; non-null
 * keys reject null and fall back through ?: when absent. toJson writes all twelve keys in a fixed
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FunnyGameDataItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FunnyGameDataItem>() {
  /**
   * Key order matches the when branches below, from playCateCode at 0 to chipBetAmount at 11.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("playCateCode", "playCode",
      "position", "lineCount", "page", "area", "detailDataList", "isRunFlick", "isFlick",
      "chipNum", "chipAmount", "chipBetAmount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "playCateCode")

  /**
   * javaObjectType gives a boxed Integer adapter that accepts JSON null. intAdapter does not: it
   * is shared by page, area and chipNum and rejects null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "position")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "page")

  /**
   * Built from List with a FunnyGameDetailDataItem element type, so each element is decoded by the
   * adapter that this Moshi instance supplies for that class.
   */
  private val nullableListOfFunnyGameDetailDataItemAdapter:
      JsonAdapter<List<FunnyGameDetailDataItem>?> = moshi.adapter(Types.newParameterizedType(List::
      class.java, FunnyGameDetailDataItem::class.java), emptySet(), "detailDataList")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isRunFlick")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "chipAmount")

  public override fun fromJson(reader: JsonReader): FunnyGameDataItem {
    var playCateCode: String? = null
    var playCateCodeSet: Boolean = false
    var playCode: String? = null
    var playCodeSet: Boolean = false
    var position: Int? = null
    var positionSet: Boolean = false
    var lineCount: Int? = null
    var lineCountSet: Boolean = false
    var page: Int? = null
    var area: Int? = null
    var detailDataList: List<FunnyGameDetailDataItem>? = null
    var detailDataListSet: Boolean = false
    var isRunFlick: Boolean? = null
    var isFlick: Boolean? = null
    var chipNum: Int? = null
    var chipAmount: Long? = null
    var chipBetAmount: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped whole; a key that repeats in the object is decoded again, and the
      // later value wins.
      when (reader.selectName(options)) {        
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          playCateCode = nullableStringAdapter.fromJson(reader)
          // The flag records that the key was present, not that the value is non-null:
          // {"playCateCode":null} sets the flag and later writes null over the default, while a
          // missing key leaves the default in place.
          playCateCodeSet = true
        }
        1 -> {
          playCode = nullableStringAdapter.fromJson(reader)
          playCodeSet = true
        }
        2 -> {
          position = nullableIntAdapter.fromJson(reader)
          positionSet = true
        }
        3 -> {
          lineCount = nullableIntAdapter.fromJson(reader)
          lineCountSet = true
        }
        4 -> {
          page = intAdapter.fromJson(reader)
          // JSON null for page throws JsonDataException, so page can be null after the loop only
          // when its key was absent; area and the later non-null keys behave the same way.
          if (page == null) {
            throw Util.unexpectedNull("page", "page", reader)
          }
        }
        5 -> {
          area = intAdapter.fromJson(reader)
          if (area == null) {
            throw Util.unexpectedNull("area", "area", reader)
          }
        }
        6 -> {
          detailDataList = nullableListOfFunnyGameDetailDataItemAdapter.fromJson(reader)
          detailDataListSet = true
        }
        7 -> {
          isRunFlick = booleanAdapter.fromJson(reader)
          if (isRunFlick == null) {
            throw Util.unexpectedNull("isRunFlick", "isRunFlick", reader)
          }
        }
        8 -> {
          isFlick = booleanAdapter.fromJson(reader)
          if (isFlick == null) {
            throw Util.unexpectedNull("isFlick", "isFlick", reader)
          }
        }
        9 -> {
          chipNum = intAdapter.fromJson(reader)
          if (chipNum == null) {
            throw Util.unexpectedNull("chipNum", "chipNum", reader)
          }
        }
        10 -> {
          chipAmount = longAdapter.fromJson(reader)
          if (chipAmount == null) {
            throw Util.unexpectedNull("chipAmount", "chipAmount", reader)
          }
        }
        11 -> {
          chipBetAmount = longAdapter.fromJson(reader)
          if (chipBetAmount == null) {
            throw Util.unexpectedNull("chipBetAmount", "chipBetAmount", reader)
          }
        }
      }
    }
    reader.endObject()
    // Nullable properties are only overwritten when their name was present in the JSON
    val item = FunnyGameDataItem()
    if (playCateCodeSet) {
      item.playCateCode = playCateCode
    }
    if (playCodeSet) {
      item.playCode = playCode
    }
    if (positionSet) {
      item.position = position
    }
    if (lineCountSet) {
      item.lineCount = lineCount
    }
    // Non-null values fall back to the constructor's value when absent. Example: {"page":3} sets
    // page to 3, while area, chipNum and the rest keep what the constructor assigned.
    item.page = page ?: item.page
    item.area = area ?: item.area
    if (detailDataListSet) {
      item.detailDataList = detailDataList
    }
    // isRunFlick and isFlick share booleanAdapter, and chipAmount and chipBetAmount share
    // longAdapter, so each of them is null here only when its key was missing.
    item.isRunFlick = isRunFlick ?: item.isRunFlick
    item.isFlick = isFlick ?: item.isFlick
    item.chipNum = chipNum ?: item.chipNum
    item.chipAmount = chipAmount ?: item.chipAmount
    item.chipBetAmount = chipBetAmount ?: item.chipBetAmount
    return item
  }

  public override fun toJson(writer: JsonWriter, value_: FunnyGameDataItem?) {
    // A null item is refused; callers must wrap this adapter with nullSafe() to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playCateCode")
    // Nullable properties go through nullable adapters, so a null value reaches the writer as JSON
    // null; whether the key is then emitted depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.playCateCode)
    writer.name("playCode")
    nullableStringAdapter.toJson(writer, value_.playCode)
    writer.name("position")
    nullableIntAdapter.toJson(writer, value_.position)
    writer.name("lineCount")
    nullableIntAdapter.toJson(writer, value_.lineCount)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("area")
    intAdapter.toJson(writer, value_.area)
    writer.name("detailDataList")
    nullableListOfFunnyGameDetailDataItemAdapter.toJson(writer, value_.detailDataList)
    writer.name("isRunFlick")
    booleanAdapter.toJson(writer, value_.isRunFlick)
    writer.name("isFlick")
    booleanAdapter.toJson(writer, value_.isFlick)
    writer.name("chipNum")
    intAdapter.toJson(writer, value_.chipNum)
    writer.name("chipAmount")
    longAdapter.toJson(writer, value_.chipAmount)
    writer.name("chipBetAmount")
    longAdapter.toJson(writer, value_.chipBetAmount)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FunnyGameDataItem").append(')')
    }
}
