package com.altavik.feature.skill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceListFragment
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint

/**
 * The home screen's skill tab: the marketplace list of all skills under a header that opens the
 * skill search and the user's own skills.
 */
@AndroidEntryPoint
class SkillFragment : Hilt_SkillFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_skill_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<View>(R.id.skill_tab_search).setOnClickListener {
            TheRouter.build("/skill_marketplace_search").navigation(requireContext())
        }
        view.requireViewById<View>(R.id.skill_tab_mine).setOnClickListener {
            TheRouter.build("/skills").navigation(requireContext())
        }
        // On recreation the child fragment manager restores the list itself.
        if (childFragmentManager.findFragmentByTag(LIST_TAG) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.skill_tab_list, SkillMarketplaceListFragment.newInstance(null), LIST_TAG)
                .commit()
        }
    }

    private companion object {
        const val LIST_TAG = "skill_tab_list"
    }
}
