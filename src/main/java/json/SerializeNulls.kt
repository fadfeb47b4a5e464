/*
 * Makes Moshi write null fields for classes marked with this annotation. The factory returns null
 * for unmarked types so Moshi keeps searching, and otherwise wraps the next adapter in line with
 * serializeNulls.
 */
package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Runtime retention lets isAnnotationPresent see the mark.
 */
@Retention(value = AnnotationRetention.RUNTIME)
annotation class SerializeNulls {
    companion object {
        // 支持序列化空值了
        var factory: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
                val rawType: Class<*> = Types.getRawType(type)
                if (!rawType.isAnnotationPresent(SerializeNulls::class.java)) {
                    return null
                }
                // nextAdapter skips this factory, which avoids endless recursion.
                val delegate: JsonAdapter<Any> = moshi.nextAdapter(this, type, annotations)
                return delegate.serializeNulls()
            }
        }
            private set
    }
}
