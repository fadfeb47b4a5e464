/*
 * Converts a JSON object of play types into a PhilippinesPlayMenuData, keyed first by play type
 * and then by property key. Each property becomes either one PhilippinesInfoData or a
 * PhilippinesSubMenuData of them, depending on whether it carries both "main" and "sub".
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * 解析玩法選單：
 * 屬性同時含有 main 與 sub 時為 PhilippinesInfoData，否則為子選單 PhilippinesSubMenuData
 */
class PhilippinesPlayMenuDeserializer : JsonDeserializer<PhilippinesPlayMenuData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PhilippinesPlayMenuData {
        val source = PhilippinesPlayMenuData()

        // A null element yields an empty PhilippinesPlayMenuData. A non-object element, play-type
        // value or property throws from asJsonObject.
        json?.asJsonObject?.entrySet()?.forEach { playType ->
            val games = playType.key
            val payload = playType.value.asJsonObject.entrySet().associate {
                val propertyKey = it.key
                val property = it.value.asJsonObject
                if (property.has("main") && property.has("sub")) {
                    val main = property["main"].asString
                    val sub = property["sub"].asString
                    propertyKey to PhilippinesInfoData(
                        main = main,
                        sub = sub
                    )
                } else {

                    val subPayload = PhilippinesSubMenuData()
                    // Every entry here must itself be an object with "main" and "sub". If either
                    // key is missing, the lookup returns null and asString throws.
                    property.entrySet().forEach { my ->
                        val subPropertyKey = my.key
                        val main = my.value.asJsonObject["main"].asString
                        val sub = my.value.asJsonObject["sub"].asString
                        subPayload[subPropertyKey] = PhilippinesInfoData(
                            main = main,
                            sub = sub
                        )
                    }
                    propertyKey to subPayload
                }
            }
            source[games] = payload
        }

        return source
    }
}
