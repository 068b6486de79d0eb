/*
 * Adapts onRecommendQueryClick on a HomeInputFragment receiver into a Function2; the first
 * argument must be a non-null String, and the second may be any Number narrowed by toInt, so 3L
 * gives 3 and 2.7 gives 2.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl

private class RecommendQueryClickRef(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    HomeInputFragment::class.java,
    "onRecommendQueryClick",
    "onRecommendQueryClick(Ljava/lang/String;I)V",
    0,
), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (receiver as HomeInputFragment).onRecommendQueryClick(
            p1 as String,
            (p2 as Number).toInt(),
        )
    }
}
