// Stands in for androidx.sqlite's SQLiteConnection under its obfuscated name (androidx.sqlite is
// not in the build): G0 = prepare(sql), giving a statement (androidx.sqlite.SQLiteStatement) that
// closes and whose A0 = step(). Only the members DatabaseUtils.kt uses.
package database.sqlutil

interface b_2 : AutoCloseable {
    fun G0(sql: String): Statement

    interface Statement : AutoCloseable {
        fun A0(): Boolean
    }
}
