/*
 * Models one-off actions for the skill detail UI as a sealed set, so an exhaustive when must cover
 * each: navigation, toasts, deletion, downloads, home input, or finishing.
 */
package com.altavik.feature.skill.ui.detail

import com.cybetor.core.models.skill.SkillDetail
import app.home.input2.HomeInputOpenRequest
import app.skill2.SkillResultType

sealed class DetailEffect {
    data class NavigateToEdit(val skill: SkillDetail) : DetailEffect()
    /**
     * Holds a resource ID, not text, so the receiver resolves the localized string.
     */
    data class ToastRes(val resId: Int) : DetailEffect()
    /**
     * updated is nullable; deleted flags removal separately.
     */
    data class FinishWithResult(
        val updated: SkillDetail?,
        val deleted: Boolean,
        val action: SkillResultType
    ) : DetailEffect()
    
    /** 跳转到文件列表 */
    data class NavigateToFileList(val skill: SkillDetail) : DetailEffect()
    /** 跳转到文件预览 */
    data class NavigateToFilePreview(val skill: SkillDetail) : DetailEffect()
    
    /** 确认删除 */
    data class ConfirmDelete(val skill: SkillDetail) : DetailEffect()
    
    /** 开始下载 */
    data class StartDownload(
        val skillId: String,
        val skillFileUrl: String,
        val fileName: String,
        val fileType: String
    ) : DetailEffect()
    
    /** 打开首页输入框 */
    data class OpenHomeInput(val request: HomeInputOpenRequest) : DetailEffect()
}
