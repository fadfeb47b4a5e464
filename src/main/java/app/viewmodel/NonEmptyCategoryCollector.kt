/*
 * Forwards a game category only when its gameCates list has at least one entry. A null list counts
 * as empty.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

class NonEmptyCategoryCollector(val downstream: FlowCollector<Any>) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // The cast throws for any value that is not a GameCategory.
        if ((value as ZenvoDexOutput.GameCategory).gameCates?.isNotEmpty() == true) {
            downstream.emit(value)
        }
    }
}
