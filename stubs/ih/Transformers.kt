// Joins the obfuscated io.reactivex.CompletableTransformer (e_2) to RxJava 2.
package ih

typealias e_2 = io.reactivex.CompletableTransformer
