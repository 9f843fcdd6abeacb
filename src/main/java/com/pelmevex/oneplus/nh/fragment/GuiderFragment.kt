/*
 * Shows a guide screen with two text links and, when ads are enabled, a banner. One link opens a
 * usage guide in WebViewActivity and logs an analytics event; the other opens an external page
 * through AppLauncher. onAttach rejects any host that does not implement
 * OnFragmentInteractionListener, so a wrong host fails before any view exists. Each onResume with
 * SpConfig.showAd set registers a layout listener on the banner container and starts a banner
 * load. The load's callbacks report clicks, errors and closes as analytics events.
 */
package com.pelmevex.oneplus.nh.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.android.gdt.adlibrary.GDTAdManager
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewActivity
import com.pelmevex.oneplus.nh.data.SpConfig
import com.umeng.analytics.MobclickAgent

import app.ui.listener.FloatSettingViewModel
import app.launcher.AppLauncher
import app.launcher.CircularRevealListener

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GuiderFragment.OnFragmentInteractionListener] interface.
 */
class GuiderFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    /**
     * Both links are wired here because onCreateView has just inflated the layout holding them.
     */
    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_find)
            .setOnClickListener(FindClickListener)
        requireView().findViewById<TextView>(R.id.tv_guider_use)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    MobclickAgent.onEvent(context, "um_event_click_use_guider")
                    WebViewActivity.start(requireContext(), "https://docs.example/help/raw/master/md/use_guider.md")
                }
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checking in onAttach makes a wrongly hosted fragment fail immediately with a message
        // naming the context.
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewModel = ViewModelProviders.of(this).get(FloatSettingViewModel::class.java)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guider, container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen adds another layout listener and
        // starts another banner load.
        if (SpConfig.showAd) {
            val bannerContainer = requireView()
                .findViewById<FrameLayout>(R.id.bannerContainer)
            val vto = bannerContainer.viewTreeObserver
            // The listener is registered on the container's tree observer, so it runs on each
            // layout pass of the container, including after the ad fills it.
            vto.addOnGlobalLayoutListener(CircularRevealListener(bannerContainer))

            // The trailing block sets the load's callbacks; each reports under the same event name
            // with a different single-entry map.
            GDTAdManager.loadBannerAd(requireActivity(), bannerContainer, "YOUR_BANNER_POS_ID") {
                // A successful receive logs nothing.
                onReceive = {
                }
                // A click is logged as adClick "yes", an error as adShowed "no" and a close as
                // adShowed "yes".
                onClickUrl = {
                    MobclickAgent.onEvent(context, "um_event_banner_ad_result", hashMapOf("adClick" to "yes"))
                }
                onError = {
                    MobclickAgent.onEvent(context, "um_event_banner_ad_result", hashMapOf("adShowed" to "no"))
                }
                onClose = {
                    MobclickAgent.onEvent(context, "um_event_banner_ad_result", hashMapOf("adShowed" to "yes"))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    interface OnFragmentInteractionListener

    /**
     * A stateless singleton that takes its context from the clicked view, so it holds no reference
     * to the fragment.
     */
    private object FindClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            AppLauncher.openUrl(v.context, "https://www.coolapk.com/apk/com.pelmevex.oneplus.nh")
        }

    }
}
