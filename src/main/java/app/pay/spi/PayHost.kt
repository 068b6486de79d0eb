/*
 * The host implements this to hand its read-only IPaySkFacade payment configuration to the module.
 */
package app.pay.spi

import app.pay.facade.IPaySkFacade

/** 付费模块从宿主读取支付配置的入口。 */
interface PayHost {
    val payConfig: IPaySkFacade
}
