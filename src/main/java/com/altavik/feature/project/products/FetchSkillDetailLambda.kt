/*
 * Loads the skill detail for the input through the SkillRepository that TheRouter returns. It
 * returns null when TheRouter yields no repository.
 */
package com.altavik.feature.project.products

import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter
import app.skill2.SkillRepository

internal class FetchSkillDetailLambda {
    suspend fun runInScope(input: String): SkillDetail? {
        val repository = TheRouter.get(SkillRepository::class.java) ?: return null
        return repository.loadSkillDetail(input)
    }
}
