/*
 * Runs one SQL string through a statement closed after use, and raises SQLException with an error
 * code and optional message.
 */
package database.sqlutil

import android.database.SQLException
import database.sqlutil.b_2

fun b_2.execSql(sql: String) {
    val statement = G0(sql)
    statement.use { it.A0() }
}

fun throwSqlError(result: Int, error: String?): Nothing {
    throw SQLException(
        buildString {
            append("Error code: $result")
            // A null error leaves only the code in the message.
            if (error != null) {
                append(", message: $error")
            }
        }
    )
}
