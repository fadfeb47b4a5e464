/*
 * Converts TodayOpenGameData to and from a JSON object with the keys gameTime, lastLottery and
 * game, each handled by a nullable child adapter from Moshi. fromJson records in a bitmask which
 * keys appeared, and passes that mask to a default-arguments constructor when any key is missing.
 * All three are constructor parameters, so no property is assigned afterward, and a JSON null is
 * accepted for any key.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput.Game
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData

class TodayOpenGameDataJsonAdapter(moshi: Moshi) : JsonAdapter<TodayOpenGameData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("gameTime", "lastLottery",
      "game")

  private val nullableGameTimeAllOutputDataAdapter: JsonAdapter<GameTimeAllOutputData?> =
      moshi.adapter(GameTimeAllOutputData::class.java, emptySet(), "gameTime")

  private val nullableLastLotteryOutputDataAdapter: JsonAdapter<LastLotteryOutputData?> =
      moshi.adapter(LastLotteryOutputData::class.java, emptySet(), "lastLottery")

  private val nullableGameAdapter: JsonAdapter<Game?> = moshi.adapter(Game::class.java,
      emptySet(), "game")

  @Volatile
  private var constructorRef: Constructor<TodayOpenGameData>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TodayOpenGameData").append(')')
  }

  override fun fromJson(reader: JsonReader): TodayOpenGameData {
    var gameTime: GameTimeAllOutputData? = null
    var lastLottery: LastLotteryOutputData? = null
    var game: Game? = null
    // Bits 0, 1 and 2 stand for gameTime, lastLottery and game; each bit is cleared when its key
    // is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gameTime = nullableGameTimeAllOutputDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          lastLottery = nullableLastLotteryOutputDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          game = nullableGameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // A key not in options is consumed together with its whole value, so the loop stays
          // aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three bits are cleared and every key was present. Example: a missing
    // game leaves the mask at 0xfffffffc with bit 2 set, so the second branch runs and the
    // constructor applies game's declared default.
    if (mask0 == 0xfffffff8.toInt()) {
      return TodayOpenGameData(
          gameTime,
          lastLottery,
          game
      )
    } else {
      // Looked up once and stored in constructorRef; later calls reuse it.
      val localConstructor = constructorRef ?:
          TodayOpenGameData::class.java.getDeclaredConstructor(GameTimeAllOutputData::class.java,
          LastLotteryOutputData::class.java, Game::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          gameTime,
          lastLottery,
          game,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the keys in the same order as options, whatever the order of the input.
   */
  override fun toJson(writer: JsonWriter, value_: TodayOpenGameData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameTime")
    nullableGameTimeAllOutputDataAdapter.toJson(writer, value_.gameTime)
    writer.name("lastLottery")
    nullableLastLotteryOutputDataAdapter.toJson(writer, value_.lastLottery)
    writer.name("game")
    nullableGameAdapter.toJson(writer, value_.game)
    writer.endObject()
  }
}
