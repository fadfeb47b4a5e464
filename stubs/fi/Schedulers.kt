// Joins the obfuscated io.reactivex.schedulers.Schedulers to RxJava 2: a = io(), b = computation().
package fi

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object a_2 {
    @JvmStatic fun a(): Scheduler = Schedulers.io()
    @JvmStatic fun b(): Scheduler = Schedulers.computation()
}
