// Joins the obfuscated androidx.appcompat.widget.AppCompatSpinner (w_2) to the library.
package r

typealias w_2 = androidx.appcompat.widget.AppCompatSpinner
