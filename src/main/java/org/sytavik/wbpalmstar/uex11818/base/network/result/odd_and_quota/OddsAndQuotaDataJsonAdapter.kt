/*
 * Converts OddsAndQuotaData to and from a JSON object holding four lists and oddsVersion. Element
 * parsing is left to the list adapters Moshi supplies for each element type. This class only
 * routes keys, tracks in a bit mask which ones were seen, and builds the object. It uses the plain
 * constructor when all five keys were seen and the reflected defaults constructor otherwise, and
 * toJson writes the same five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OddsAndQuotaDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OddsAndQuotaData>() {
  /**
   * Index order must match the when branches in fromJson; selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("playComList", "playQuotaComList",
      "playComUserList", "playQuotaComUserList", "oddsVersion")

  /**
   * Serves both playComList and playComUserList, which share the element type
   * OddsAndQuotaDataPlayCom.
   */
  private val nullableMutableListOfOddsAndQuotaDataPlayComAdapter:
      JsonAdapter<MutableList<OddsAndQuotaDataPlayCom>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      OddsAndQuotaDataPlayCom::class.java), emptySet(), "playComList")

  private val nullableMutableListOfOddsAndQuotaDataPlayQuotaComAdapter:
      JsonAdapter<MutableList<OddsAndQuotaDataPlayQuotaCom>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      OddsAndQuotaDataPlayQuotaCom::class.java), emptySet(), "playQuotaComList")

  /**
   * The per-user quota list has its own element type, unlike the per-user odds list.
   */
  private val nullableMutableListOfOddsAndQuotaDataPlayQuotaComUserAdapter:
      JsonAdapter<MutableList<OddsAndQuotaDataPlayQuotaComUser>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      OddsAndQuotaDataPlayQuotaComUser::class.java), emptySet(), "playQuotaComUserList")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "oddsVersion")

  @Volatile
  private var constructorRef: Constructor<OddsAndQuotaData>? = null


  override fun fromJson(reader: JsonReader): OddsAndQuotaData {
    // Locals are set to null after beginObject, so a key missing from the JSON leaves null. mask0
    // starts at -1 and loses bits 0 to 4 as the matching keys are read.
    var __playComList:MutableList<OddsAndQuotaDataPlayCom>?
    var __playQuotaComList:MutableList<OddsAndQuotaDataPlayQuotaCom>?
    var __playComUserList:MutableList<OddsAndQuotaDataPlayCom>?
    var __playQuotaComUserList:MutableList<OddsAndQuotaDataPlayQuotaComUser>?
    var __oddsVersion:String?
    var mask0 = -1
    reader.beginObject()
    __playComList = null
    __playQuotaComList = null
    __playComUserList = null
    __playQuotaComUserList = null
    __oddsVersion = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // playComList
          __playComList = nullableMutableListOfOddsAndQuotaDataPlayComAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // playQuotaComList
          __playQuotaComList =
              nullableMutableListOfOddsAndQuotaDataPlayQuotaComAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          // playComUserList
          __playComUserList = nullableMutableListOfOddsAndQuotaDataPlayComAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // playQuotaComUserList
          __playQuotaComUserList =
              nullableMutableListOfOddsAndQuotaDataPlayQuotaComUserAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // oddsVersion
          __oddsVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped with their full value, so extra fields in the JSON do not
          // stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 equals -1 with bits 0 to 4 cleared, so it matches only when every key was
    // present, with null values counting as present. If the JSON holds only playComList and
    // oddsVersion, mask0 is 0xffffffee and the else branch passes it on. The defaults constructor
    // then fills the three missing lists from their declared defaults, which are all null, so both
    // branches give the same values.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OddsAndQuotaData(
          playComList = __playComList,
          playQuotaComList = __playQuotaComList,
          playComUserList = __playComUserList,
          playQuotaComUserList = __playQuotaComUserList,
          oddsVersion = __oddsVersion
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          OddsAndQuotaData::class.java.getDeclaredConstructor(MutableList::class.java,
              MutableList::class.java, MutableList::class.java, MutableList::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      // Arguments follow the lookup's parameter list: the five properties, the mask as the Int,
      // and null for the DEFAULT_CONSTRUCTOR_MARKER slot.
      return localConstructor.newInstance(
          __playComList, // playComList
          __playQuotaComList, // playQuotaComList
          __playComUserList, // playComUserList
          __playQuotaComUserList, // playQuotaComUserList
          __oddsVersion, // oddsVersion
          mask0,
          null
      )
    }
  }

  /**
   * Null is rejected; wrap the adapter with nullSafe() to write a null OddsAndQuotaData.
   */
  override fun toJson(writer: JsonWriter, value_: OddsAndQuotaData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playComList")
    nullableMutableListOfOddsAndQuotaDataPlayComAdapter.toJson(writer, value_.playComList)
    writer.name("playQuotaComList")
    nullableMutableListOfOddsAndQuotaDataPlayQuotaComAdapter.toJson(writer, value_.playQuotaComList)
    writer.name("playComUserList")
    nullableMutableListOfOddsAndQuotaDataPlayComAdapter.toJson(writer, value_.playComUserList)
    writer.name("playQuotaComUserList")
    nullableMutableListOfOddsAndQuotaDataPlayQuotaComUserAdapter.toJson(writer, value_.playQuotaComUserList)
    writer.name("oddsVersion")
    nullableStringAdapter.toJson(writer, value_.oddsVersion)
    writer.endObject()
  }

  /**
   * 38 is the exact length of the returned text, used as the builder's starting capacity.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OddsAndQuotaData").append(')') }
}
