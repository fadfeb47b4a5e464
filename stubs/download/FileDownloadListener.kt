// Stands in for Luban's OnNewCompressListener (top.zibin.luban) under the name the crypto
// deposit's compress listener (PhCryptoPayDownloadListener) implements: onSuccess is the library's
// own, onFailure is onError.
package download

import java.io.File
import top.zibin.luban.OnNewCompressListener

interface FileDownloadListener : OnNewCompressListener {
    override fun onSuccess(key: String?, file: File?)

    fun onFailure(key: String?, throwable: Throwable?)

    override fun onError(source: String?, e: Throwable?) = onFailure(source, e)
}
