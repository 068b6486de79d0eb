package com.altavik.feature.skill

import j0.b_2

/**
 * Inherits all behaviour from b_2 and declares nothing of its own.
 */
class SkillFileProvider : b_2()
