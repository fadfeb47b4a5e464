/*
 * Converts a TodayOpenGameVO between JSON and an object using Moshi, with its two nested values,
 * gameTime and lastLottery, handed to the adapters for their own types. fromJson keeps a value and
 * a presence flag for each key and applies only the keys that appeared to a default instance, so
 * absent keys keep their defaults. toJson writes both keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutputData
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

class TodayOpenGameVOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TodayOpenGameVO>() {
  /**
   * Index 0 is gameTime and index 1 is lastLottery, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gameTime", "lastLottery")

  private val nullableGameTimeOutputDataAdapter: JsonAdapter<GameTimeOutputData?> =
      moshi.adapter(GameTimeOutputData::class.java, emptySet(), "gameTime")

  private val nullableLastLotteryOutputDataAdapter: JsonAdapter<LastLotteryOutputData?> =
      moshi.adapter(LastLotteryOutputData::class.java, emptySet(), "lastLottery")

  /**
   * The capacity of 37 is 21 characters for "GeneratedJsonAdapter(", 15 for "TodayOpenGameVO" and
   * 1 for ")".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TodayOpenGameVO").append(')') }

  override fun fromJson(reader: JsonReader): TodayOpenGameVO {
    var gameTime: GameTimeOutputData? = null
    var lastLottery: LastLotteryOutputData? = null
    // The flags separate an explicit JSON null, which is applied, from a missing key, which leaves
    // the default in place.
    var gameTime_Set = false
    var lastLottery_Set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            gameTime = nullableGameTimeOutputDataAdapter.fromJson(reader)
            gameTime_Set = true
        }
        1 -> {
            lastLottery = nullableLastLotteryOutputDataAdapter.fromJson(reader)
            lastLottery_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unlisted keys are dropped along with their whole value, so the object can carry extra
          // fields without failing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"gameTime":null} clears gameTime to null, while {} returns an instance with
    // both defaults unchanged.
    return TodayOpenGameVO().apply {
        if (gameTime_Set) this.gameTime = gameTime
        if (lastLottery_Set) this.lastLottery = lastLottery
      }
  }

  /**
   * Throws on a null instance; each null nested field is passed to its adapter as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: TodayOpenGameVO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameTime")
    nullableGameTimeOutputDataAdapter.toJson(writer, value_.gameTime)
    writer.name("lastLottery")
    nullableLastLotteryOutputDataAdapter.toJson(writer, value_.lastLottery)
    writer.endObject()
  }
}
