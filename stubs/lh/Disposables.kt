// Joins the obfuscated io.reactivex.disposables names to RxJava 2: b_2 = Disposable; a_2 hands on
// to a CompositeDisposable (final in RxJava, so not extended) with b = add and a = remove (the
// callers' unsubscribe, which disposes), and the library's own add/remove/delete/dispose/isDisposed.
package lh

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer

typealias b_2 = Disposable

class a_2 : Disposable, DisposableContainer {
    private val composite = CompositeDisposable()

    fun b(disposable: Disposable): Boolean = composite.add(disposable)

    fun a(disposable: Disposable): Boolean = composite.remove(disposable)

    override fun add(d: Disposable): Boolean = composite.add(d)

    override fun remove(d: Disposable): Boolean = composite.remove(d)

    override fun delete(d: Disposable): Boolean = composite.delete(d)

    override fun dispose() = composite.dispose()

    override fun isDisposed(): Boolean = composite.isDisposed
}
