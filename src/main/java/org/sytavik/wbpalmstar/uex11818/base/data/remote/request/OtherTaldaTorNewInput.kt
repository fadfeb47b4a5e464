package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/**
 * The third-party game order queries: the first-level query (orders per game firm) and the
 * second-level one (the orders of one firm, page by page). The screen fills the one it asks for.
 */
class OtherTaldaTorNewInput {

    var mOtherTaldaTorFirstInput: FirstOtherTaldaTorInput? = null
    var mOtherTaldaTorSecondInput: SecondOtherTaldaTorInput? = null

    val secondOtherTaldaTorInput: SecondOtherTaldaTorInput?
        get() = mOtherTaldaTorSecondInput

    fun setSecondOtherTaldaTorInput(
        page: Int,
        pageSize: Int,
        startDate: String?,
        endDate: String?,
        firmType: String?,
        sortField: String,
        account: String,
        gameId: String,
    ) {
        mOtherTaldaTorSecondInput =
            SecondOtherTaldaTorInput(page, pageSize, startDate, endDate, firmType, sortField, account, gameId)
    }

    /** The body of "/api/front/thirdapi/queryFirstOrders". */
    class FirstOtherTaldaTorInput

    /** The body of "/api/front/thirdapi/querySecondOrders": one page of one firm's orders. */
    data class SecondOtherTaldaTorInput(
        val page: Int,
        val pageSize: Int,
        val startDate: String?,
        val endDate: String?,
        val firmType: String?,
        val sortField: String,
        val account: String,
        val gameId: String,
    )
}
