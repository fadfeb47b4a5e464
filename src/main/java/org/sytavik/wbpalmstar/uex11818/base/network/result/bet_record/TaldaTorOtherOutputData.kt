package org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record

/**
 * The summary that comes with a TaldaTorOutput page (no field of it is read by name).
 */
class TaldaTorOtherOutputData
