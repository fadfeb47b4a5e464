package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The answer of /api/front/userwithdraw/add: whether the withdrawal request was accepted
 * (success), and if not, why (msg, code).
 */
class WithdrawAddOutput : BaseOutput()
