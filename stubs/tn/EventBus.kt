// Stands in for org.greenrobot.eventbus under its made-up readable name: EventSubscribe is its @Subscribe.
package tn

typealias EventSubscribe = org.greenrobot.eventbus.Subscribe
