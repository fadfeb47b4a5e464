// Joins the obfuscated io.reactivex.android.schedulers.AndroidSchedulers to RxAndroid 2: a = mainThread().
package kh

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object a_2 {
    @JvmStatic fun a(): Scheduler = AndroidSchedulers.mainThread()
}
