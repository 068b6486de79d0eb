/*
 * Builds the OpenScoreWall effect for the low-credits tip, passing MembershipTier.PLUS and true
 * only for free users.
 */
package com.altavik.feature.project_detail.chatv2;

import app.membership.MembershipTier;

public abstract class ChatTipFactory {


    public static final ChatV2Effect.OpenScoreWall lowCreditsTips(boolean isFreeUser) {
        return new ChatV2Effect.OpenScoreWall("low_credits_tips", null, isFreeUser ? MembershipTier.PLUS : null, isFreeUser, 2, null);
    }


}
