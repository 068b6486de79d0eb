package app.skill3;

import com.cybetor.core.models.skill.SkillDetail;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Two fixed SkillDetail records, English and Chinese, share the skill key "skill-creator" but have
 * different ids and names. Each prefilled prompt embeds a reference block repeating its own
 * record's id, key and name. Changing any of those means editing that embedded JSON too, or the
 * prompt text will no longer match its record.
 */
public final class SkillCreatorCatalog {
    /**
     * Eager singleton. Both records are static fields, so the instance itself holds no state.
     */
    public static final SkillCreatorCatalog INSTANCE = new SkillCreatorCatalog();

    /** English Skill Creator metadata/payload. */
    public static final SkillDetail SKILL_CREATOR_EN = new SkillDetail(
            "2037018115235872768",
            "skill-creator",
            "Skill Creator",
            "Create new skills, modify and improve existing skills, and measure skill performance. Use when users want to create a skill from scratch, edit, or optimize an existing skill, run evals to test a skill, benchmark skill performance with variance analysis, or optimize a skill's description for better triggering accuracy.",
            ArraysKt.asList(new String[]{
                    "Create a new skill that can summarize long legal documents into simple bullet points.",
                    "Help me optimize the description of my existing weather skill for better triggering accuracy.",
                    "Run a performance benchmark on my translation skill and analyze the variance in results."
            }),
            ArraysKt.asList(new String[]{
                    "<reference>[{\"ref_type\":\"skill\",\"skill_id\":\"2037018115235872768\",\"skill_key\":\"skill-creator\",\"skill_name\":\"Skill Creator\",\"legacy_sub_office_id\":\"\"}]</reference> Create a new skill that can summarize long legal documents into simple bullet points.",
                    "<reference>[{\"ref_type\":\"skill\",\"skill_id\":\"2037018115235872768\",\"skill_key\":\"skill-creator\",\"skill_name\":\"Skill Creator\",\"legacy_sub_office_id\":\"\"}]</reference> Help me optimize the description of my existing weather skill for better triggering accuracy.",
                    "<reference>[{\"ref_type\":\"skill\",\"skill_id\":\"2037018115235872768\",\"skill_key\":\"skill-creator\",\"skill_name\":\"Skill Creator\",\"legacy_sub_office_id\":\"\"}]</reference> Run a performance benchmark on my translation skill and analyze the variance in results."
            }),
            "https://static-us-img.acme-assets.example/test/skill/official/skill-creator.zip?v=1775642818",
            "",
            "",
            "Acme",
            1,
            true,
            true,
            true,
            "",
            "",
            "",
            1,
            true,
            true,
            0,
            "basic_v2",
            4.5d,
            0,
            false,
            1775642818L,
            null,
            CollectionsKt.emptyList(),
            null,
            null
    );

    /** Chinese Skill Creator metadata/payload. */
    public static final SkillDetail SKILL_CREATOR_ZH = new SkillDetail(
            "2054553425518231552",
            "skill-creator",
            "技能生成器",
            "从零开始创建、修改并优化AI技能。通过方差分析评估性能,优化技能描述以提高触发准确率,并针对复杂场景提升技能的可靠性与输出质量。",
            ArraysKt.asList(new String[]{
                    "我想创建一个新技能,帮助用户将法律文件总结为简单的要点。你能帮我起草初始提示词和配置信息吗?",
                    "我目前的翻译技能在处理技术术语时触发不正确。请优化其描述和指令,以提高在复杂场景下的准确性和可靠性。",
                    "我需要对我的客户支持技能进行性能评估。你能进行方差分析,看看它在处理不同用户语气时的表现是否一致吗?"
            }),
            ArraysKt.asList(new String[]{
                    "<reference>[{\"ref_type\":\"skill\",\"skill_id\":\"2054553425518231552\",\"skill_key\":\"skill-creator\",\"skill_name\":\"技能生成器\",\"legacy_sub_office_id\":\"\"}]</reference> 我想创建一个新技能,帮助用户将法律文件总结为简单的要点。你能帮我起草初始提示词和配置信息吗?",
                    "<reference>[{\"ref_type\":\"skill\",\"skill_id\":\"2054553425518231552\",\"skill_key\":\"skill-creator\",\"skill_name\":\"技能生成器\",\"legacy_sub_office_id\":\"\"}]</reference> 我目前的翻译技能在处理技术术语时触发不正确。请优化其描述和指令,以提高在复杂场景下的准确性和可靠性。",
                    "<reference>[{\"ref_type\":\"skill\",\"skill_id\":\"2054553425518231552\",\"skill_key\":\"skill-creator\",\"skill_name\":\"技能生成器\",\"legacy_sub_office_id\":\"\"}]</reference> 我需要对我的客户支持技能进行性能评估。你能进行方差分析,看看它在处理不同用户语气时的表现是否一致吗?"
            }),
            "https://static-recommend-img.acme-assets-cn.example/prod_cn/skill/official/skill-creator.zip",
            "",
            "",
            "Acme",
            1,
            true,
            true,
            true,
            "",
            "",
            "",
            1,
            true,
            true,
            0,
            "free",
            4.5d,
            0,
            false,
            1778678707L,
            null,
            CollectionsKt.emptyList(),
            null,
            null
    );

    /**
     * Only the Chinese record has an instance getter. SKILL_CREATOR_EN is reached through its
     * static field.
     */
    public final SkillDetail getSkillCreatorZh() {
        return SKILL_CREATOR_ZH;
    }
}
