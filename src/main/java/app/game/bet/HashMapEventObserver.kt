/*
 * Receives ResultWrapper<HashMap> values from a LiveData and hands each one to handleEvent, which
 * extracts the wrapper's data payload.
 */
package app.game.bet

import androidx.lifecycle.Observer
import app.util.text.ResultWrapper

/**
 * ResultWrapper<HashMap<*, *>> Event 的 Observer 实现
 */
private class HashMapEventObserver : Observer<ResultWrapper<HashMap<*, *>>> {
    override fun onChanged(value: ResultWrapper<HashMap<*, *>>) {
        handleEvent(value)
    }

    private fun handleEvent(event: ResultWrapper<HashMap<*, *>>) {
        val data = event.data
    }
}
