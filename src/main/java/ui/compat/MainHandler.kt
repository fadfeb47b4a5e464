package ui.compat

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Singleton cung cấp đối tượng bọc một Handler bất đồng bộ (async) gắn với Looper chính.
 */
object MainHandler {

    /**
     * Được tạo khi khởi tạo object; bằng null nếu việc tạo Handler thất bại.
     */
    @JvmField
    val mainHandler: HandlerWrapperBase? = runCatching {
        // Any exception from reflection is caught here, so the object still initializes and
        // callers must handle a null handler.
        HandlerWrapper(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    /**
     * Tạo Handler cho [looper]. Khi [async] là true: dùng `Handler.createAsync` (API 28+),
     * hoặc constructor ẩn có cờ async qua reflection; nếu không tìm thấy thì dùng Handler thường.
     */
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (!async) {
            Handler(looper)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val createAsyncMethod =
                    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                // createAsync is static, so the receiver is null.
                createAsyncMethod.invoke(null, looper) as Handler
            } else {
                val constructor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.java
                    )
                } catch (e: NoSuchMethodException) {
                    // Only a missing constructor falls back to a plain Handler; other reflection
                    // failures propagate to the caller.
                    return Handler(looper)
                }
                constructor.newInstance(looper, null, true)
            }
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

}
