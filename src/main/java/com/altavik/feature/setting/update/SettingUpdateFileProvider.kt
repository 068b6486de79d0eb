/*
 * Subclasses the AndroidX FileProvider without changing any of its behaviour.
 */
package com.altavik.feature.setting.update

import androidx.core.content.FileProvider

class SettingUpdateFileProvider : FileProvider()
