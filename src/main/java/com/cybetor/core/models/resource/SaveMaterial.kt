package com.cybetor.core.models.resource

// ─────────────────────────────────────────────────────────────────────────────
// 扩展函数：参数 → 请求对象
// ─────────────────────────────────────────────────────────────────────────────
fun SaveMaterialParams.toSaveMaterialRequest(targetId: String): SaveMaterialRequest =
    SaveMaterialRequest(
        projectId    = projectId,
        resourceId   = resourceId,
        resourceType = resourceType,
        fileType     = fileType,
        targetId     = targetId,
    )
