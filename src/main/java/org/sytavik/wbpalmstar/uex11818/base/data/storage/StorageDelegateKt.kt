/*
 * Holds the storage constants and builds a StorageDelegate for a key, taking the class from the
 * reified type.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.storage

const val FILE_PATH = ""
const val FILE_NAME = ""
const val FOLDER_NAME = ""
const val ALBUM_NAME = ""

inline fun <reified T : Any> storage(
    name: String
): StorageDelegate<T> = StorageDelegate(name, T::class.java)
