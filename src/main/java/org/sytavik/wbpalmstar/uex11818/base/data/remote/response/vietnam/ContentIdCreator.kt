package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import java.util.concurrent.atomic.AtomicLong

/** Hands out the local ids (contentId) that tell list rows apart, one new number each time. */
val contentIdCreator = AtomicLong()
