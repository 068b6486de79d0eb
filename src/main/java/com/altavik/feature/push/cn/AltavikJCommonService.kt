/*
 * Subclass of the JPush JCommonService with no overrides, inheriting all its behavior.
 */
package com.altavik.feature.push.cn

import cn.jpush.android.service.JCommonService

class AltavikJCommonService : JCommonService()
