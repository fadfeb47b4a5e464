// Stands in for greenrobot's @Subscribe under the readable package name `eventbus` that some
// screens import (the real org.greenrobot.eventbus class).
package eventbus

typealias EventSubscribe = org.greenrobot.eventbus.Subscribe
