/*
 * Turns an object's declared properties into a map keyed by property name, using reflection and
 * recursing into values whose class is a data class. The string variant renders each value with
 * toString and writes "null" for null values.
 */
package app.coroutine

import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

fun Any.toStringValueMap(): Map<String, String> =
    toPropertyMap().mapValues { it.value?.toString() ?: "null" }

/**
 * isAccessible is set so that private properties can be read as well.
 */
@Suppress("UNCHECKED_CAST")
fun Any.toPropertyMap(): Map<String, Any?> =
    this::class.declaredMemberProperties.associate { prop ->
        prop.name to ((prop as KProperty1<Any, *>).apply { isAccessible = true }.get(this)?.let { value ->
            if (value::class.isData) value.toPropertyMap() else value
        })
    }
