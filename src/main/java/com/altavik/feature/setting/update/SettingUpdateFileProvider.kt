package com.altavik.feature.setting.update

import j0.b_2

/**
 * Declares no members. All behaviour is inherited from its superclass.
 */
class SettingUpdateFileProvider : b_2()
