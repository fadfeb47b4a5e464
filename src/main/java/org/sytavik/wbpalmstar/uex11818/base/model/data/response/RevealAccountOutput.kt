package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The answer to showing a withdrawal account in full ("reveal"), after the fund password is
 * checked.
 */
class RevealAccountOutput : BaseResponseData()
