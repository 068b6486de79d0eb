/*
 * Inherits all FileProvider behaviour unchanged; it adds no members or overrides.
 */
package com.altavik.client.umeng

import androidx.core.content.FileProvider

class CnUmengFileProvider : FileProvider()
