package com.fenvetra.tiangong.fragment.home

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvetra.tiangong.databinding.MainFragmentHomeBinding
import com.fenvetra.tiangong.router.PageRouter

class HomeFragment : Fragment() {
    private var _binding: MainFragmentHomeBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)

        _binding = MainFragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root

        val textView: TextView = binding.textHome
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed. Each new
        // value resets the text and sets the click listener again, and the new listener replaces
        // the old one.
        homeViewModel.text.observe(viewLifecycleOwner) {
            textView.text = it
            textView.setOnClickListener {
                // The cast requires a host that is an AppCompatActivity. If the fragment has no
                // AppCompatActivity host, the cast fails when the text is tapped.
                PageRouter.getInstance()
                    .openPageByUrl(
                        activity as AppCompatActivity,
                        Uri.parse("flutter:///simplePage"),
                        mapOf<String, String>("data" to "我是来自Native的数据")
                    )
            }
        }

        binding.jump.setOnClickListener {
            PageRouter.getInstance()
                .openPageByUrl(
                    activity as AppCompatActivity,
                    Uri.parse("flutter:///simplePage"),
                    mapOf<String, String>("data" to "我是来自Native的数据")
                )
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.webview.setOnClickListener {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be freed. After this, reading
        // binding throws until onCreateView runs again.
        _binding = null
    }
}
