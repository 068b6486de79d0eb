/*
 * Registers nine skill-related routes with TheRouter when init runs: upload, official detail, the
 * marketplace and its search, my skill list, a file list, editing, my skill detail, and the Skill
 * tab content. init forwards to the companion's @JvmStatic addRoute, which makes one addRouteItem
 * call per path in the same order as the entries of ROUTERMAP0. Eight of the paths point at
 * activities and one, "/tab/skill", points at a fragment class. The calls do not use each other's
 * results.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__1544633200 : IRouterMapAPT {
    override fun init() {
        // Calls the static companion function, so Java and Kotlin callers share one registration
        // routine.
        RouterMap__TheRouter__1544633200.addRoute()
    }
    companion object {
        const val COUNT = 1
        /**
         * Version of the generation logic; TAG below repeats the same version text.
         */
        const val THEROUTER_APT_VERSION = "1.3.2"
        /**
         * Route table as a JSON array; each object carries path, className, action, description
         * and an empty params map. The + joins are constant-folded, so the value stays a const.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/skill_upload\",\"className\":\"com.skywork.feature.skill.ui.upload.UploadSkillActivity\",\"action\":\"\",\"description\":\"上传技能\"," + "\"params\":{}},{\"path\":\"/skill_official_detail\",\"className\":\"com.skywork.feature.skill.ui.official.OfficialDetailActivity\",\"action\":\"\",\"description\":\"官方技能详情\"," + "\"params\":{}},{\"path\":\"/skill_marketplace_search\",\"className\":\"com.skywork.feature.skill.ui.marketplace.SkillMarketplaceSearchActivity\",\"action\":\"\",\"description\":\"技能广场搜索\"," + "\"params\":{}},{\"path\":\"/skill_marketplace\",\"className\":\"com.skywork.feature.skill.ui.marketplace.SkillMarketplaceActivity\",\"action\":\"\",\"description\":\"技能广场\"," + "\"params\":{}},{\"path\":\"/skills\",\"className\":\"com.skywork.feature.skill.ui.list.SkillsActivity\",\"action\":\"\",\"description\":\"我的技能列表\"," + "\"params\":{}},{\"path\":\"/skill_file_list\",\"className\":\"com.altavik.feature.skill.ui.file.SkillFileListActivity\",\"action\":\"\",\"description\":\"Skill 文件列表\"," + "\"params\":{}},{\"path\":\"/skill_edit\",\"className\":\"com.skywork.feature.skill.ui.edit.SkillEditActivity\",\"action\":\"\",\"description\":\"编辑技能信息\"," + "\"params\":{}},{\"path\":\"/skill_my_detail\",\"className\":\"com.skywork.feature.skill.ui.detail.SkillMyDetailActivity\",\"action\":\"\",\"description\":\"我的技能详情\"," + "\"params\":{}},{\"path\":\"/tab/skill\",\"className\":\"com.altavik.feature.skill.SkillFragment\",\"action\":\"\",\"description\":\"首页 Skill tab 内容\"," + "\"params\":{}}]"
        const val TAG = "Created by example_dev, and KSP Version is 1.3.2."
        @JvmStatic
        fun addRoute() {
            addRouteItem(
                RouteItem(
                        "/skill_upload",
                        "com.altavik.feature.skill.ui.upload.UploadSkillActivity",
                        "",
                        "上传技能"
                )
            )
            addRouteItem(
                RouteItem(
                        "/skill_official_detail",
                        "com.altavik.feature.skill.ui.official.OfficialDetailActivity",
                        "",
                        "官方技能详情"
                )
            )
            // The search screen is registered before the marketplace itself, keeping the
            // ROUTERMAP0 order; each item is built independently of the others.
            addRouteItem(
                RouteItem(
                        "/skill_marketplace_search",
                        "com.altavik.feature.skill.ui.marketplace.SkillMarketplaceSearchActivity",
                        "",
                        "技能广场搜索"
                )
            )
            addRouteItem(
                RouteItem(
                        "/skill_marketplace",
                        "com.altavik.feature.skill.ui.marketplace.SkillMarketplaceActivity",
                        "",
                        "技能广场"
                )
            )
            // The plural "/skills" path is my skill list, distinct from the "/skill_..." paths
            // around it.
            addRouteItem(
                RouteItem(
                        "/skills",
                        "com.altavik.feature.skill.ui.list.SkillsActivity",
                        "",
                        "我的技能列表"
                )
            )
            addRouteItem(
                RouteItem(
                        "/skill_file_list",
                        "com.altavik.feature.skill.ui.file.SkillFileListActivity",
                        "",
                        "Skill 文件列表"
                )
            )
            // Edit screen for skill information; path and class name are the first two positional
            // arguments.
            addRouteItem(
                RouteItem(
                        "/skill_edit",
                        "com.altavik.feature.skill.ui.edit.SkillEditActivity",
                        "",
                        "编辑技能信息"
                )
            )
            addRouteItem(
                RouteItem(
                        "/skill_my_detail",
                        "com.altavik.feature.skill.ui.detail.SkillMyDetailActivity",
                        "",
                        "我的技能详情"
                )
            )
        // The only fragment target in this file, registered last; like the Me tab route in the
        // mine routes, it uses a "/tab/" path.
        addRouteItem(
            RouteItem(
                "/tab/skill",
                "com.altavik.feature.skill.SkillFragment",
                "",
                "首页 Skill tab 内容"
        ))
        }
    }
}
