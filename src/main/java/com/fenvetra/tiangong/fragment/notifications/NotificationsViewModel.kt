/*
 * Holds a fixed notifications-screen string in a private MutableLiveData and exposes it read-only
 * as LiveData for observers to display.
 */
package com.fenvetra.tiangong.fragment.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotificationsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text
}
