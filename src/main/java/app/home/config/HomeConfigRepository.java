package app.home.config;

import com.cybetor.core.models.model_selector.AgentModeSwitchConfig;
import com.cybetor.core.models.model_selector.ModelSelectorAgentConfig;
import com.cybetor.core.models.model_selector.ModelSelectorOption;

import java.util.List;
import java.util.Map;

import app.home.input2.HomeInputReference;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * 配置仓库
 *
 */
public interface HomeConfigRepository {

    /**
     * 根据 id 查选
     *
     * @param id plugin
     * @return plugin
     */
    HomeConfigOfficialSkillPlugin findModelById(String id);

    /**
     * 获取所有的模型列表
     *
     * @return list
     */
    List<HomeInputReference> getModelList();

    /**
     * 获取 option
     *
     * @param screen screen
     * @return option
     */
    ModelSelectorOption getOption(String screen);

    /**
     * 获取 config
     *
     * @param screen screen
     * @return config
     */
    AgentModeSwitchConfig getAgentModeConfig(String screen);

    /**
     * 接受 config
     *
     * @param modelsByType          models
     * @param homeRecommendSkillIds id
     * @param officialSkillPlugins  plugins
     * @return snapshot
     */
    HomeConfigSnapshot applyHomeConfig(List<ModelSelectorAgentConfig> modelsByType, List<HomeInputReference> homeRecommendSkillIds, Map<String, HomeConfigOfficialSkillPlugin> officialSkillPlugins);

    /**
     * 获取类型
     *
     * @param type type
     * @return list
     */
    List<ModelSelectorOption> getModelsByType(String type);

    /**
     * 判断选取结果
     *
     * @param reference 输入协议
     * @return reference
     */
    HomeInputReference resolveSelection(HomeInputReference reference);

    /**
     * DefaultImpls
     */
    abstract class DefaultImpls {

        /**
         * applyHomeConfig
         *
         * @param repository           repo
         * @param modelsByType         models
         * @param homeRecommendSkills  skills
         * @param officialSkillPlugins plugins
         * @param mask                 mask
         * @param defaultMarker        other
         * @return snapshot
         */
        public static HomeConfigSnapshot applyHomeConfig(HomeConfigRepository repository, List modelsByType, List homeRecommendSkills, Map officialSkillPlugins, int mask, Object defaultMarker) {
            // A non-null marker always throws, so this path serves only callers that pass null
            // here.
            if (defaultMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: applyHomeConfig");
            } else {
                // Bit 2 means homeRecommendSkills was omitted and becomes an empty list. Bit 4
                // does the same for officialSkillPlugins with an empty map. No bit is checked for
                // modelsByType, so it always passes through as given. Example: mask 6 replaces
                // both, and mask 1 changes nothing.
                if ((mask & 2) != 0) {
                    homeRecommendSkills = CollectionsKt.emptyList();
                }
                if ((mask & 4) != 0) {
                    officialSkillPlugins = MapsKt.emptyMap();
                }
                // Arguments whose bit is clear pass through unchanged, including null.
                return repository.applyHomeConfig(modelsByType, homeRecommendSkills, officialSkillPlugins);
            }
        }

    }

}
