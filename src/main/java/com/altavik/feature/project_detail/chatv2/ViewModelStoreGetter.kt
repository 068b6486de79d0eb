/*
 * Returns the activity's ViewModelStore on each call, so view models created through it are scoped
 * to that activity.
 */
package com.altavik.feature.project_detail.chatv2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreGetter(private val activity: ComponentActivity) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
