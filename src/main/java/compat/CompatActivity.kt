package compat

/** The AppCompat activity the dialog helpers extend (under the name their callers use). */
typealias CompatActivity = androidx.appcompat.app.AppCompatActivity
