// Joins the obfuscated com.google.zxing.BarcodeFormat (a_2) to ZXing.
package id

typealias a_2 = com.google.zxing.BarcodeFormat
