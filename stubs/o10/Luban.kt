// Joins Luban (top.zibin.luban, io.github.lucksiege:compress 3.11.1) under its obfuscated names:
// f_2.j = Luban.with, and on its builder q = load(List), l = ignoreBy, r = setCompressListener,
// m = launch; i_2 = OnNewCompressListener (onStart, a onSuccess, b onError).
package o10

import android.content.Context
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class f_2 private constructor(private val builder: Luban.Builder) {
    fun q(sources: List<*>?) = apply { builder.load(sources ?: emptyList<Any>()) }
    fun l(sizeKb: Int) = apply { builder.ignoreBy(sizeKb) }
    fun r(listener: i_2) = apply {
        builder.setCompressListener(object : OnNewCompressListener {
            override fun onStart() = listener.onStart()
            override fun onSuccess(source: String?, compressFile: File?) = listener.a(source, compressFile)
            override fun onError(source: String?, e: Throwable?) = listener.b(source, e)
        })
    }
    fun m() = builder.launch()

    companion object {
        @JvmStatic fun j(context: Context?): f_2 = f_2(Luban.with(context))
    }
}

interface i_2 {
    fun onStart()
    fun a(source: String?, compressFile: File?)
    fun b(source: String?, e: Throwable?)
}
