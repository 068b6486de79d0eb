/*
 * Checks ProjectLinkBuilder.buildProjectUrl. It picks the host from the environment and a flag,
 * puts the trimmed session or project id in the path, and adds the theme and token. The query
 * starts with a skill reference block, unless the query already carries one.
 */
package app.chat.inject

import app.env.Environment
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2RoutePrimarySkill
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProjectLinkBuilderTest {
    /**
     * Expected query values use the same encoder, so the URL checks cover layout, while the last
     * line checks the encoding itself.
     */
    private fun enc(value: String) = ProjectLinkBuilder.encodeUrlComponent(value)

    @Test
    fun projectLinkCarriesTheQueryWithItsSkillReferenceOnce() {
        val args = ChatV2ProjectDetailArgs(
            sessionId = " s 1 ",
            originQuery = " hi ",
            initialQuery = "ignored",
            initialPrimarySkill = ChatV2RoutePrimarySkill(skillId = "k1", name = "Writer", lightIcon = "l.png"),
        )
        // The block the builder puts before the query for the initial skill, with from_skill_bar
        // set to 1.
        val reference = "<reference>[{\"ref_type\":\"skill\",\"file_type\":\"skill\",\"file_name\":\"Writer\"," +
            "\"skill_name\":\"Writer\",\"skill_id\":\"k1\",\"icon_url\":\"l.png\",\"from_skill_bar\":1}]</reference>"
        // Session id ' s 1 ' is trimmed and encoded as s%201. The origin query ' hi ' is trimmed,
        // initialQuery is ignored, and a null token gives an empty token value.
        assertEquals(
            "https://global-portal.example/project/s%201?is_app=true&theme=dark&token=&query=" + enc(reference + "hi"),
            ProjectLinkBuilder.buildProjectUrl(args, Environment.PROD, false, "dark", null),
        )
        // A query that already references the skill is sent as it is.
        val quoted = args.copy(originQuery = reference + "again")
        assertEquals(
            "https://beta-test2.cn-portal.example/project/s%201?is_app=true&theme=light&token=t&query=" + enc(reference + "again"),
            ProjectLinkBuilder.buildProjectUrl(quoted, Environment.TEST, true, "light", "t"),
        )
        // No body and no skill: no query parameter; no id at all: no link.
        assertEquals(
            "https://www-pre.global-portal.example/project/p?is_app=true&theme=d&token=",
            ProjectLinkBuilder.buildProjectUrl(ChatV2ProjectDetailArgs(projectId = "p"), Environment.PRE, false, "d", null),
        )
        // A blank project id with no session id gives null.
        assertNull(ProjectLinkBuilder.buildProjectUrl(ChatV2ProjectDetailArgs(projectId = " "), Environment.PROD, false, "d", null))
        // A space becomes %20 and a plus becomes %2B, not the form-style plus.
        assertEquals("a%20b%2Bc", enc("a b+c"))
    }
}
