// Stands in for greenrobot's EventBus and its @Subscribe under the readable package name `eventbus`
// that some screens import (the real org.greenrobot.eventbus classes).
package eventbus

typealias EventBus = org.greenrobot.eventbus.EventBus

typealias Subscribe = org.greenrobot.eventbus.Subscribe

typealias EventSubscribe = org.greenrobot.eventbus.Subscribe
