// Joins androidx.media3.datasource (media3 1.8.0) under its obfuscated names: h_2.a_2 =
// DefaultDataSource.Factory, i_2.b_2 = DefaultHttpDataSource.Factory.
package c3

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource

class h_2 private constructor() {
    class a_2(context: Context) : DataSource.Factory by DefaultDataSource.Factory(context)
}

class i_2 private constructor() {
    class b_2 : DataSource.Factory by DefaultHttpDataSource.Factory()
}
