/*
 * Registers each service instance with the default EventBus in onCreate and unregisters it in
 * onDestroy, so subclasses receive events for exactly their created lifetime.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import androidx.lifecycle.LifecycleService
import org.greenrobot.eventbus.EventBus

open class BaseService : LifecycleService() {

    /**
     * 事件总线
     */
    private lateinit var eventBus: EventBus

    override fun onCreate() {
        super.onCreate()
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }
}
