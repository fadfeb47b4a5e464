// Joins the obfuscated timber.log.Timber to Timber 5: a_2.a is Timber.Forest (h = tag, a = d,
// b = e, d = e(t, message), f = i), whose tagged tree has a = d and b = e; a_2.b = Timber.e.
// Logger and LogUtil are readable names for the same logging calls.
package n10

import timber.log.Timber

class a_2 private constructor() {
    object Forest {
        fun h(tag: String): Tree = Tree(Timber.tag(tag))
        fun a(message: String) = Timber.d(message)
        fun b(message: String?) = Timber.e(message)
        fun d(t: Throwable, message: String) = Timber.e(t, message)
        fun f(message: String) = Timber.i(message)
    }

    class Tree(private val tree: Timber.Tree) {
        fun a(message: String) = tree.d(message)
        fun b(message: String?) = tree.e(message)
    }

    companion object {
        @JvmField val a = Forest

        @JvmStatic fun b(message: String?) = Timber.e(message)
    }
}

object Logger {
    @JvmStatic fun error(t: Throwable) = Timber.e(t)
}

object LogUtil {
    @JvmStatic fun d(message: String) = Timber.d(message)
    @JvmStatic fun i(message: String) = Timber.i(message)
}
