// Stands in for Luban's OnCompressListener (o10.i_2, stubs/o10/Luban.kt) under the name the crypto
// deposit's compress listener (PhCryptoPayDownloadListener) implements: onSuccess is i_2.a,
// onFailure i_2.b.
package download

import java.io.File

interface FileDownloadListener : o10.i_2 {
    fun onSuccess(key: String?, file: File?)

    fun onFailure(key: String?, throwable: Throwable?)

    override fun a(source: String?, compressFile: File?) = onSuccess(source, compressFile)

    override fun b(source: String?, e: Throwable?) = onFailure(source, e)
}
