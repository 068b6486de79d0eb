package com.altavik.feature.skill

import androidx.core.content.FileProvider

/**
 * Inherits all behaviour from FileProvider and declares nothing of its own.
 */
class SkillFileProvider : FileProvider()
