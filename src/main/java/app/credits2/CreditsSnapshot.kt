/*
 * One emitted set of credit packages, its source, extra server text and an optional banner.
 */
package app.credits2

import com.altavik.feature.payment.data.MarkProduct

data class CreditsSnapshot(
    val packages: List<MarkProduct>,
    val source: MemberPlan,
    /** 服务端附加内容 */
    val appendContent: String,
    val noticeBanner: CreditsNoticeBanner?,
)
