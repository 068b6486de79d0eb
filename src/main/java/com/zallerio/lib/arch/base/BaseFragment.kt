/*
 * A fragment base whose final onCreateView forwards to createView. Subclasses must return a
 * non-null view and never receive savedInstanceState.
 */
package com.zallerio.lib.arch.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View
}
