/*
 * Converts TaldaTorCardData to and from JSON objects with Moshi. fromJson matches each key against
 * one option table and reads its value through one of three shared nullable adapters. It also
 * clears that property's bit in a local mask, which then decides between the class's ordinary
 * constructor and its synthetic defaults constructor; the latter is found by reflection once and
 * cached. toJson writes all twenty properties in declaration order. The option table, the when
 * branches, the mask bits and the reflected parameter list all follow the same property order and
 * must change together.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The constructor only fetches value adapters from the given Moshi, and fromJson keeps no state
 * between calls except the cached constructor.
 */
class TaldaTorCardDataJsonAdapter(
  moshi: Moshi,
): JsonAdapter<TaldaTorCardData>() {
  /**
   * Index i in this table is branch i in fromJson's when and bit 1 shl i in the mask, so a new key
   * needs the same position in all three places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firmName", "firmType", "orderNo",
      "betAmount", "netAmount", "winnable", "gameId", "gameName", "gameCode", "gameCateCode",
      "turnNum", "play", "playName", "playCate", "playCateName", "validBetAmount", "betInfo",
      "betInfoCode", "itemType", "addTime")

  /**
   * One String adapter serves every string property; values are typed String?, so a JSON null
   * yields a null property.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "firmName")

  /**
   * The boxed Double type lets a JSON null come back as null instead of failing on a primitive
   * double.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "betAmount")

  /**
   * Shared by gameId and itemType.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "gameId")

  /**
   * Filled lazily on the first object that lacks a key; volatile so other threads see the cached
   * value, and a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TaldaTorCardData>? = null

  /**
   * 39 is the exact length of "GeneratedJsonAdapter(TaldaTorCardData)".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TaldaTorCardData").append(')')
  }

  override fun fromJson(reader: JsonReader): TaldaTorCardData {
    // All 32 bits start set, and a set bit means the property's default is used. Only the low 20
    // bits stand for properties, so the upper 12 stay set whatever the input holds.
    var localBits = -1
    // Each local starts null, the same as the property default, so both construction paths give
    // the same result for an absent key.
    var firmName: String? = null
    var firmType: String? = null
    var orderNo: String? = null
    var betAmount: Double? = null
    var netAmount: Double? = null
    var winnable: Double? = null
    var gameId: Int? = null
    var gameName: String? = null
    var gameCode: String? = null
    var gameCateCode: String? = null
    var turnNum: String? = null
    var play: String? = null
    var playName: String? = null
    var playCate: String? = null
    var playCateName: String? = null
    var validBetAmount: Double? = null
    var betInfo: String? = null
    var betInfoCode: String? = null
    var itemType: Int? = null
    var addTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for a key not in the table.
      when (reader.selectName(this.options)) {
        0 -> {
          firmName = stringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null counts as
          // present. A repeated key overwrites the earlier value and clears the same bit again.
          localBits = localBits and 1.inv()
        }
        1 -> {
          firmType = stringAdapter.fromJson(reader)
          localBits = localBits and 2.inv()
        }
        2 -> {
          orderNo = stringAdapter.fromJson(reader)
          localBits = localBits and 4.inv()
        }
        3 -> {
          betAmount = doubleAdapter.fromJson(reader)
          localBits = localBits and 8.inv()
        }
        4 -> {
          netAmount = doubleAdapter.fromJson(reader)
          localBits = localBits and 16.inv()
        }
        5 -> {
          winnable = doubleAdapter.fromJson(reader)
          localBits = localBits and 32.inv()
        }
        6 -> {
          gameId = intAdapter.fromJson(reader)
          localBits = localBits and 64.inv()
        }
        7 -> {
          gameName = stringAdapter.fromJson(reader)
          localBits = localBits and 128.inv()
        }
        8 -> {
          gameCode = stringAdapter.fromJson(reader)
          localBits = localBits and 256.inv()
        }
        9 -> {
          gameCateCode = stringAdapter.fromJson(reader)
          localBits = localBits and 512.inv()
        }
        10 -> {
          turnNum = stringAdapter.fromJson(reader)
          localBits = localBits and 1024.inv()
        }
        11 -> {
          play = stringAdapter.fromJson(reader)
          localBits = localBits and 2048.inv()
        }
        12 -> {
          playName = stringAdapter.fromJson(reader)
          localBits = localBits and 4096.inv()
        }
        13 -> {
          playCate = stringAdapter.fromJson(reader)
          localBits = localBits and 8192.inv()
        }
        14 -> {
          playCateName = stringAdapter.fromJson(reader)
          localBits = localBits and 16384.inv()
        }
        15 -> {
          validBetAmount = doubleAdapter.fromJson(reader)
          localBits = localBits and 32768.inv()
        }
        16 -> {
          betInfo = stringAdapter.fromJson(reader)
          localBits = localBits and 65536.inv()
        }
        17 -> {
          betInfoCode = stringAdapter.fromJson(reader)
          localBits = localBits and 131072.inv()
        }
        18 -> {
          itemType = intAdapter.fromJson(reader)
          localBits = localBits and 262144.inv()
        }
        19 -> {
          addTime = stringAdapter.fromJson(reader)
          localBits = localBits and 524288.inv()
        }
        -1 -> {
          // An unknown key is dropped with its whole value, nested objects included, so extra
          // fields in the input do not fail the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all 20 low bits leaves exactly 0xFFF00000, with bits 20 to 31 still set. That means
    // every key was seen, so the ordinary constructor runs without reflection.
    if (localBits == 0xFFF00000.toInt()) {
        return TaldaTorCardData(
            firmName = firmName,
            firmType = firmType,
            orderNo = orderNo,

            betAmount = betAmount,
            netAmount = netAmount,
            winnable = winnable,

            gameId = gameId,
            gameName = gameName,
            gameCode = gameCode,
            gameCateCode = gameCateCode,

            turnNum = turnNum,
            play = play,
            playName = playName,
            playCate = playCate,
            playCateName = playCateName,
            validBetAmount = validBetAmount,
            betInfo = betInfo,
            betInfoCode = betInfoCode,
            itemType = itemType,
            addTime = addTime,
        )
    }
    // Here at least one key was absent. For example, input with only firmName and orderNo clears
    // bits 0 and 2, giving localBits = 0xFFFFFFFA. The synthetic constructor then substitutes the
    // declared default, null, for every other property.
    var constructor = this.constructorRef
    if (constructor == null) {
        // This is the synthetic defaults constructor: the 20 properties in declaration order, then
        // the Int mask, then the marker. Adding, removing or reordering a property in
        // TaldaTorCardData changes this signature, so this list must follow.
        constructor = TaldaTorCardData::class.java.getDeclaredConstructor(String::class.java,
                      String::class.java, String::class.java, Double::class.javaObjectType,
                      Double::class.javaObjectType, Double::class.javaObjectType,
                      Int::class.javaObjectType, String::class.java, String::class.java,
                      String::class.java, String::class.java, String::class.java,
                      String::class.java, String::class.java, String::class.java,
                      Double::class.javaObjectType, String::class.java, String::class.java,
                      Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType!!,
                      Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
    }
    // Arguments follow the reflected order: the 20 values, the mask, then null in the marker slot.
    // Through reflection, an exception thrown inside the constructor arrives wrapped in
    // InvocationTargetException.
    return constructor.newInstance(
        firmName,
        firmType,
        orderNo,
        betAmount,
        netAmount,
        winnable,
        gameId,
        gameName,
        gameCode,
        gameCateCode,
        turnNum,
        play,
        playName,
        playCate,
        playCateName,
        validBetAmount,
        betInfo,
        betInfoCode,
        itemType,
        addTime,
        localBits,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value: TaldaTorCardData?) {
    // The nullable parameter type only mirrors the base class; a null value is rejected here
    // rather than written.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is named in declaration order, null or not. Whether a null one produces a
    // "name": null pair depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("firmName")
    this.stringAdapter.toJson(writer, value.firmName)
    writer.name("firmType")
    this.stringAdapter.toJson(writer, value.firmType)
    writer.name("orderNo")
    this.stringAdapter.toJson(writer, value.orderNo)
    writer.name("betAmount")
    this.doubleAdapter.toJson(writer, value.betAmount)
    writer.name("netAmount")
    this.doubleAdapter.toJson(writer, value.netAmount)
    writer.name("winnable")
    this.doubleAdapter.toJson(writer, value.winnable)
    writer.name("gameId")
    this.intAdapter.toJson(writer, value.gameId)
    writer.name("gameName")
    this.stringAdapter.toJson(writer, value.gameName)
    writer.name("gameCode")
    this.stringAdapter.toJson(writer, value.gameCode)
    writer.name("gameCateCode")
    this.stringAdapter.toJson(writer, value.gameCateCode)
    writer.name("turnNum")
    this.stringAdapter.toJson(writer, value.turnNum)
    writer.name("play")
    this.stringAdapter.toJson(writer, value.play)
    writer.name("playName")
    this.stringAdapter.toJson(writer, value.playName)
    writer.name("playCate")
    this.stringAdapter.toJson(writer, value.playCate)
    writer.name("playCateName")
    this.stringAdapter.toJson(writer, value.playCateName)
    writer.name("validBetAmount")
    this.doubleAdapter.toJson(writer, value.validBetAmount)
    writer.name("betInfo")
    this.stringAdapter.toJson(writer, value.betInfo)
    writer.name("betInfoCode")
    this.stringAdapter.toJson(writer, value.betInfoCode)
    writer.name("itemType")
    this.intAdapter.toJson(writer, value.itemType)
    writer.name("addTime")
    this.stringAdapter.toJson(writer, value.addTime)
    writer.endObject()
  }
}
