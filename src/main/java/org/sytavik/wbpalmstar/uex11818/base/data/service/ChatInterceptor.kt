package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.RequestRetry

import um.a0_2
import um.h0_2
import um.m_2

class ChatInterceptor(private val connectionPool: m_2) : a0_2 {
    override fun intercept(chain: a0_2.a_2): h0_2 {
        // Every request uses the fixed count 3; it cannot be set per request.
        return RequestRetry.executeWithRetry(chain, chain.n(), connectionPool, 3)
    }
}
