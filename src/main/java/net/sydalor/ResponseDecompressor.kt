/*
 * Replaces a response whose body is Brotli or gzip encoded with one whose body streams the decoded
 * bytes. The status and other headers are kept, and any other case returns the input unchanged.
 */
package net.sydalor

import cn.AppContext
import org.brotli.dec.BrotliInputStream
import okio.BufferedSource
import okio.GzipSource
import okio.buffer
import okio.source
import um.ApiErrorBody
import um.HttpResponse

/**
 * A utility object for decompressing HTTP responses (using Brotli or Gzip).
 * @see AppContext.needsDecompression
 */
object ResponseDecompressor {
  @JvmStatic
  fun decompress(response: HttpResponse): HttpResponse {
    if (!AppContext.needsDecompression(response)) return response

    val body = response.body()
    val encoding = response.header("Content-Encoding") ?: return response

    val source: BufferedSource = when {
      encoding.equals("br", ignoreCase = true) -> {
        BrotliInputStream(body.source().inputStream()).source().buffer()
      }

      encoding.equals("gzip", ignoreCase = true) -> {
        GzipSource(body.source()).buffer()
      }

      else -> return response
    }

    // The length is passed as -1 because the decoded size is not known until the stream is read.
    val decompressedBody = ApiErrorBody.create(
      source,
      body.contentType(),
      -1L
    )

    // Both headers describe the encoded body, not the decoded one, so they are dropped.
    return response.newBuilder()
      .removeHeader("Content-Encoding")
      .removeHeader("Content-Length")
      .body(decompressedBody)
      .build()
  }
}
