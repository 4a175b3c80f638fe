/*
 * Shows a full-screen advert image that is passed in as a serialized bean, and closes on tap. It
 * sets a scale-and-fade animator and loads the image only once the enter animation has ended. It
 * pops itself on any registered click.
 */
package com.garmeto.ui.tabcommon.open

import android.os.Bundle
import android.view.View
import com.garmeto.R
import com.garmeto.http.entity.AdvertiseDetailBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tabcommon.BaseNormalFragment
import kotlinx.android.synthetic.main.fragment_full_event.*
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * 广告页
 */

class AdvertiseFragment : BaseNormalFragment() {

    companion object {
        private val DATA = "DATA"
        fun instance(data: AdvertiseDetailBean): AdvertiseFragment {
            val fragment = AdvertiseFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mData: AdvertiseDetailBean? = null

    override fun getResourceId(): Int {
        return R.layout.fragment_full_event
    }

    override fun getExtrasData(bundle: Bundle) {
        // If the entry is missing, mData stays null and the image load later receives a null image
        // value.
        mData = bundle.getSerializable(DATA) as AdvertiseDetailBean?
    }

    override fun doLogicFunc() {
        fragmentAnimator = FragmentAnimator(R.anim.scale_alpha_in, R.anim.scale_alpha_out,
                R.anim.no_anim, R.anim.no_anim)
        attachClickListener(iv_close_dialog)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The image is loaded here, after the enter animation finishes, and not in doLogicFunc.
        ImageLoader.loadNormal(iv_image, mData?.img)
    }

    override fun onViewClicked(view: View) {
        // Only iv_close_dialog is registered, so every click handled here closes the page.
        pop()
    }
}
