/*
 * Declares the account manager and chat report API that a report component supplies.
 */
package app.report

import app.chatv2.params.AccountManager
import chat.api.ChatReportApi

interface ReportComponent {
    val repository2: AccountManager
    val reportApi: ChatReportApi
}
