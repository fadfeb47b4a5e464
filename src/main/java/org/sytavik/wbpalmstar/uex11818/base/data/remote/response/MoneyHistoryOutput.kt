/*
 * Describes the Moshi-bound shape of a money history response: an optional page of Data rows and a
 * total, alongside the success, msg and code fields that MoneyHistoryOutputJsonAdapter reads into
 * the BaseOutput parent. Every property is a nullable var defaulting to null, so a key missing
 * from the JSON simply stays null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class MoneyHistoryOutput:BaseOutput() {
    /**
     * Null when the response has no rows key or sends null, so callers must null-check before
     * iterating.
     */
    var rows:List<Data>? = null
    var total:Int? = null

    @JsonClass(generateAdapter = true)
    open class Data{
        var id:Long? = null
        var userId:Long? = null
        var  userName:String? = null
        var  fullName:String? = null
        var dlId:Int? = null// 代理ID
        var dlName:String? = null// 代理用户名
        var zdlId:Int? = null// 总代ID
        var zdlName:String? = null// 总代用户名
        /**
         * Amounts in this class are Double, so sums and comparisons carry binary floating-point
         * rounding.
         */
        var  money:Double? = null
        var  rechTime:Long? = null
        var  remark:String? = null
        var  status:Int? = null
        var  operator:String? = null
        var  operatorTime:Long? = null
        var orderNo:String? = null
        var account:String? = null 
        var deductMoney:Double? = null
        var  accountMoney:Double? = null
        var  rechMoney:Double? = null
        var  rebateMoney:Double? = null
        var  filterTest:Boolean? = null
        var reason:String? = null
        var tranType:Int? = null
        var startTime:Long? = null
        var endTime:Long? = null
        var platformId:Long? = null
        var checkStatus:Int? = null// 审核状态
        var addTime:Long? = null
        /**
         * Both the list and each of its elements may be null.
         */
        var tranTypes:List<Int?>? = null
        var rechLevel:String? = null
        var rechType:String? = null
        var targetBatchNo:String? = null
        var applyTime:Long? = null

        var operateName:String? = null
        var pageSize:Int? = null
        var applyMoney:Double? = null
        var rechName:String? = null

        var page:Int? = null

        var channel:Int? = null// 出款通道

        var statDate:Long? = null// 统计日期

        var  bankAccount:String? = null// 付款方账号

        var  bankCard:String? = null// 收款方银行卡

        var  bankName:String? = null// 收款方银行名称

        var  currency:String? = null// 币种

        var  appendInfo:String? = null// 附加信息

        var  exchangeRate:Double? = null// 汇率

        var  actualMoney:Double? = null// 实际金额

        var  withdrawType:String? = null// 下分方式

        var fee:Double? = null// 手续费

        var currencyNum:String? = null// 数字货币数量

        var cryptoCurrency:String? = null// 数字货币种类

        var txHashCode:String? = null// 区块链交易hash

        /**
         * Typed Long, unlike onlinePaymentType below, which is a String.
         */
        var onlineType:Long? = null// 线上支付

        var  payeeName:String? = null// 收款人姓名

        var  payeeInfo:String? = null// 收款方示收款账号,钱包地址

        var  onlinePaymentType:String? = null// 线上支付方式

        var firmTypeOut:String? = null// 付款方

        var firmTypeIn:String? = null// 收款方

        var  thirdOrderNo:String? = null// 第三方订单

        var payerName:String? = null

        var  payee:String? = null// 收款人

        var  payerBankName:String? = null

        var thirdChannel:String? = null// 第三方通道
        var  voucherPath:String? = null// 充值凭证

        var feedbackImageUrl:String? = null
    }
}
