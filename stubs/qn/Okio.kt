// Joins the obfuscated okio names to Okio: BufferedSource, GzipSource, and source()/buffer().
package qn

import java.io.InputStream
import okio.buffer as okioBuffer
import okio.source as okioSource

typealias BufferedSource = okio.BufferedSource
typealias GzipSource = okio.GzipSource

fun okio.Source.buffer(): okio.BufferedSource = okioBuffer()

fun InputStream.source(): okio.Source = okioSource()
