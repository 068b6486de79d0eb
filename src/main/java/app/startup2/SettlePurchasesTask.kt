/*
 * At IDLE on the IO dispatcher, calls settle on the Settleable that TheRouter returns. enabled is
 * not overridden here, so it keeps the value inherited from AppInitTask.
 */
package app.startup2

import android.content.Context
import com.therouter.TheRouter
import app.membership.Settleable
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * AppInitTask：IDLE 阶段在后台线程结算购买记录，不阻塞首帧。
 *
 * 走 [MembershipSettler] 抽象，未注册时不做任何事。
 */
class SettlePurchasesTask : AppInitTask() {
    override val name = "settle_purchases"
    override val stage = InitStage.IDLE
    override val dispatcher = Dispatcher.IO

    override fun run(context: Context) {
        TheRouter.get(Settleable::class.java)?.settle()
    }
}
