package app.di7

/** 支付域扩展入口。 */
interface PaymentComponent {
    /** 取未结购买结算器。 */
    fun purchaseSettler(): PurchaseSettler
}
