// Joins the obfuscated io.reactivex.functions interfaces to RxJava 2: a_2 = Action, c_2 = Consumer.
package oh

typealias a_2 = io.reactivex.functions.Action
typealias c_2<T> = io.reactivex.functions.Consumer<T>
