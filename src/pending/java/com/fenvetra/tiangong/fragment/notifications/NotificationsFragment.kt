/*
 * Builds the notifications screen from view binding and shows the text from
 * NotificationsViewModel, releasing the binding when the view is destroyed.
 */
package com.fenvetra.tiangong.fragment.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvetra.tiangong.databinding.MainFragmentNotificationsBinding

class NotificationsFragment : Fragment() {
    private var _binding: MainFragmentNotificationsBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val notificationsViewModel =
            ViewModelProvider(this).get(NotificationsViewModel::class.java)

        _binding = MainFragmentNotificationsBinding.inflate(inflater, container, false)
        val root: View = binding.root

        val textView: TextView = binding.textNotifications
        // Tying the observer to viewLifecycleOwner stops updates once the view is gone, so no
        // update reaches a released binding.
        notificationsViewModel.text.observe(viewLifecycleOwner) {
            textView.text = it
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view be collected. The binding getter throws if it
        // is read after this.
        _binding = null
    }
}
