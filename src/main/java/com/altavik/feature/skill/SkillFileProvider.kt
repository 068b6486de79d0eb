package com.altavik.feature.skill

import androidx.core.content.FileProvider

/**
 * Inherits all behaviour from b_2 and declares nothing of its own.
 */
class SkillFileProvider : FileProvider()
