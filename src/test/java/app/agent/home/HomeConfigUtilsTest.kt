/*
 * Checks the icon getters on AgentHomeRecommendSkillDto. A non-blank agent icon is preferred, and
 * a blank one such as " " falls back to the skill's own icon for the same theme.
 */
package app.agent.home

import com.altavik.feature.agent.home.AgentHomeRecommendSkillDto
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeConfigUtilsTest {
    @Test
    fun aRecommendedSkillsIconGettersGiveTheAgentIconThenTheSkillIcon() {
        val skill = AgentHomeRecommendSkillDto(name = "Slides", lightIcon = "https://i/l.png", darkIcon = "https://i/d.png", agentDarkIcon = " ")
        assertEquals("https://i/d.png", skill.getSkillDarkIcon())
        assertEquals("https://i/l.png", skill.getSkillLightIcon())
        // Once agentLightIcon is set, the light getter returns it instead of lightIcon.
        assertEquals("https://i/al.png", skill.copy(agentLightIcon = "https://i/al.png").getSkillLightIcon())
    }
}
