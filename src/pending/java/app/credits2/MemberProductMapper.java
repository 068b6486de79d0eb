/*
 * Turns a MemberProductResponse and a MemberPlan into a ProductsSnapshot. toMemberItem only
 * forwards to buildMemberItem, which passes the list, benefits and extra from the response along
 * with the plan.
 */
package app.credits2;

import com.altavik.feature.payment.data.MemberProductResponse;
import com.altavik.feature.payment.data.ProductExtra;

public abstract class MemberProductMapper {

    public static final ProductsSnapshot toMemberItem(MemberProductResponse response, MemberPlan plan) {

        return buildMemberItem(response, plan);
    }

    public static final ProductsSnapshot buildMemberItem(MemberProductResponse response, MemberPlan plan) {

        ProductExtra extra = response.getExtra();

        // A null extra and a null description both become an empty string in the snapshot, while
        // the extra itself is passed on even when null.
        String description = extra != null ? extra.getDescription() : null;

        return new ProductsSnapshot(response.getList(), plan, response.getDisplayBenefit(), response.getCompareBenefits(), description == null ? "" : description, response.getExtra());
    }
}
