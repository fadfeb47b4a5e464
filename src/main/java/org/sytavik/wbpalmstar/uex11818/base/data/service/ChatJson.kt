package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.coroutine.JsonUtils
import app.net.ApiClient

// JSON for ChatService's socket payloads, with the app's Moshi: blank or unparseable text gives null.

internal inline fun <reified T> String?.fromJson(): T? = JsonUtils.fromJson(this, ApiClient.moshi, T::class.java)

internal inline fun <reified T> T.toJson(): String? = JsonUtils.toJson(this, ApiClient.moshi, T::class.java)
