/*
 * Backs a nullable property with a JSON copy kept in a temp file in the app cache directory.
 * setValue serializes the value with GsonParser and overwrites that file, and getValue reads the
 * file back and parses it. The remaining helpers read and write the same kind of text in
 * app-private, app-specific external, or shared pictures storage, each printing and swallowing its
 * own failures.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.storage

import android.content.Context
import android.os.Environment
import android.util.Log
import app.core.AppGlobals
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import util.GsonParser

class StorageDelegate<T>(
    val name: String,
    private val classOfT: Class<T>,
    private val context: Context = AppGlobals.context
) : ReadWriteProperty<Any?, T?> {

    /**
     * Overwrites fileName, inside folder under the app-specific external pictures directory, with
     * the UTF-8 bytes of data.
     */
    private fun extelnalPrivateCreateFolder(
        fileName: String,
        data: String, folder: String = FOLDER_NAME
    ) {
        val fileUpdate = File(getExtermalStoragePrivateDir(folder), fileName)
        try {
            val outputStream = FileOutputStream(fileUpdate)
            with(outputStream) {
                write(data.toByteArray())
                close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same write as the private variant, but the target folder sits under the shared public
     * pictures directory.
     */
    private fun extelnalPublicCreateFolder(
        fileName: String,
        data: String, folder: String = FOLDER_NAME
    ) {
        val fileUpdate = File(getExtermalStoragePublicDir(folder).path, fileName)
        try {
            val outputStream = FileOutputStream(fileUpdate)
            with(outputStream) {
                write(data.toByteArray())
                close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * mkdirs returns false both when the folder already exists and when it cannot be made, so the
     * log covers both cases and the path is returned either way.
     */
    private fun getExtermalStoragePrivateDir(folder: String): File {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder)
        if (!file.mkdirs()) {
            Log.e("", "Directory not created or exist")
        }
        return file
    }

    /**
     * Both branches return the same path. The folder is only created when mkdir has just made the
     * pictures directory itself, so callers cannot assume the folder exists.
     */
    private fun getExtermalStoragePublicDir(folder: String): File {
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (file.mkdir()) {
            val folderCreate = File(file, folder)
            if (folderCreate.mkdir()) return folderCreate
        }
        return File(file, folder)
    }

    /**
     * Reads the app-private file in 1024-byte chunks, decoding each chunk as UTF-8. Any failure
     * returns FILE_PATH instead.
     */
    private fun internalRead(fileName: String): String {
        try {
            val inputStream: FileInputStream = context.openFileInput(fileName)
            val buffer = ByteArray(1024)
            val stringBuffer = StringBuffer()
            var count: Int
            // read returns -1 at end of stream, and count holds the bytes actually read, so only
            // that prefix of the buffer is decoded.
            while (inputStream.read(buffer).also { count = it } != -1) {
                stringBuffer.append(String(buffer, 0, count, Charsets.UTF_8))
            }
            inputStream.close()
            return stringBuffer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return FILE_PATH
    }

    /**
     * Set on the first internalTmpWrite. Reading it before then throws
     * UninitializedPropertyAccessException, which internalTmpRead catches.
     */
    private lateinit var fileTmp : File

    /**
     * Returns FILE_PATH when fileTmp is unset or unreadable, so a getValue before any setValue
     * parses that constant.
     */
    private fun internalTmpRead() : String {
        try {
            return fileTmp.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return FILE_PATH
    }

    // The value is kept in a temp file in the cache dir; fileTmp remembers it for reading.
    private fun internalTmpWrite(fileName: String, data: String) {
        try {
            // createTempFile adds a unique suffix, so the first write makes a new file, later writes
            // reuse it, and fileName is only the prefix. A prefix under three characters throws, is
            // caught, and nothing is written.
            if (!::fileTmp.isInitialized) fileTmp = File.createTempFile(fileName, null, context.cacheDir)
            // FileOutputStream truncates the file, so each write replaces the previous value
            // entirely.
            FileOutputStream(fileTmp).apply {
                write(data.toByteArray())
                close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes into the app's private files directory. MODE_PRIVATE replaces any existing content of
     * fileName.
     */
    private fun internalWrite(fileName: String, data: String) {
        try {
            context.openFileOutput(fileName, Context.MODE_PRIVATE).apply {
                write(data.toByteArray())
                close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses whatever internalTmpRead returns, including FILE_PATH after a failure.
     */
    private fun readFromInternalTempFile(classOfT: Class<T>): T? =
        GsonParser.fromJson(internalTmpRead(), classOfT)

    /**
     * A null value writes empty text, which getValue reads back as null.
     */
    private fun writeToInternalTempFile(name: String, value: T?) =
        internalTmpWrite(name, value?.let { GsonParser.toJson(it, classOfT) } ?: "")

    /**
     * Every read goes back to the file, so nothing is cached between calls.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
        readFromInternalTempFile(classOfT)

    /**
     * Each instance creates its own uniquely named temp file. Two delegates with the same name
     * therefore do not share a value, and a new instance never finds an earlier one's file.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        writeToInternalTempFile(name, value)
    }

}
