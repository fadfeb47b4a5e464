package org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record

/**
 * One official bet record of a TaldaTorOutput page (the paging source hands the rows on as they
 * are; no field of a row is read by name).
 */
class TaldaTorOutputData
