package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

/** Posted when the user is logged out (by the user or by the server); receivers drop the session's state. */
class LogoutEvent
