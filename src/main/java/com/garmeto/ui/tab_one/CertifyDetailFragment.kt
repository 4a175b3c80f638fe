/*
 * Shows a certification detail screen that reveals its content through a chain of animations once
 * the fragment's enter transition finishes. Arguments are packed by instance and read back in
 * getExtrasData under the same keys, so both must change together. doLogicFunc first parks the
 * button below the screen and hides the time text. onEnterAnimationEnd then scales the logo, types
 * the title and subtitle, and scales the certified icon. Finally it fills in the time, slides the
 * button back in and types the source line. Tapping the button pops the fragment.
 */
package com.garmeto.ui.tab_one

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.AuthData
import com.garmeto.http.entity.FoundEntity
import com.garmeto.ui.tabcommon.BaseNormalFragment

import kotlinx.android.synthetic.main.fragment_dialog_certify.*

import me.yokeyword.fragmentation.anim.FragmentAnimator

class CertifyDetailFragment : BaseNormalFragment() {

    private var mData: AuthData? = null

    private var mLogoData: FoundEntity? = null
    private var mPosition: Int = 0

    /**
     * Icons are picked by mPosition when the certified image is set, so the position passed to
     * instance must be 0 to 4; position 2, for example, gives the car icon.
     */
    private var resList: ArrayList<Int> = arrayListOf(R.mipmap.icon_certified_card, R.mipmap.icon_certified_house,
            R.mipmap.icon_certified_car, R.mipmap.icon_certified_record, R.mipmap.icon_certified_phone)

    override fun getResourceId(): Int {
        return R.layout.fragment_dialog_certify
    }

    override fun getExtrasData(bundle: Bundle) {
        // The non-null cast means the arguments must carry an AuthData under DATA.
        mData = bundle.getSerializable(DATA) as AuthData
        mLogoData = bundle.getParcelable(LOGODATA)
        mPosition = bundle.getInt(POSITION, 0)
    }

    override fun doLogicFunc() {
        // Moving the button down by a full screen height keeps it out of sight until the last
        // animation slides it back to translationY 0.
        btn_knew.translationY = ViewUtils.getScreenHeight(_mActivity)
        ViewUtils.setViewVisible(false, tv_time)
        setFragmentAnimator(FragmentAnimator(R.anim.scale_alpha_in, R.anim.scale_alpha_out, R.anim.no_anim, R.anim.no_anim))
        attachClickListener(btn_knew)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mData?.run {
            view_logo.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).setInterpolator(AccelerateDecelerateInterpolator()).setListener(object : Animator.AnimatorListener {

                override fun onAnimationRepeat(p0: Animator?) {

                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationStart(p0: Animator?) {
                    // View references are checked because these callbacks can run after the
                    // fragment's view is gone, when the synthetic accessors return null.
                    if (mLogoData != null && view_logo != null) {
                        view_logo.bindViewData(mLogoData!!.title, mLogoData!!.resInt, mLogoData!!.backColor)
                    }
                }

                override fun onAnimationEnd(p0: Animator?) {
                    if (tv_title != null) {
                        // The title is typed with 300 and the subtitle with 500 passed to
                        // printText, while the certified icon scales over 800 ms at the same time.
                        tv_title.printText(this@run.one, 300)
                        tv_title_sub.printText(two, 500)
                        iv_certified.animate().scaleX(1.0f).scaleY(1.0f).setDuration(800).setInterpolator(AccelerateDecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(p0: Animator?) {

                            }

                            override fun onAnimationCancel(p0: Animator?) {

                            }

                            override fun onAnimationStart(p0: Animator?) {
                                ViewUtils.setViewVisible(true, iv_certified)
                            }

                            override fun onAnimationEnd(p0: Animator?) {
                                if (iv_certified != null) {
                                    // This is the last step: the icon for this position replaces
                                    // the image, the time view appears showing three, the button
                                    // slides up over 800 ms and four is typed into the source
                                    // line.
                                    iv_certified.setImageResource(resList[mPosition])
                                    ViewUtils.setViewVisible(true, tv_time)
                                    tv_time.text = three
                                    btn_knew.animate().translationY(0f).setDuration(800).start()
                                    tv_certify_from.printText(four)
                                }
                            }
                        }).start()
                    }
                }
            }).start()
        }
    }

    override fun onViewClicked(view: View) {
        pop()
    }

    override fun clearFragment() {
        // Stops any running animation on the three animated views before the base cleanup runs.
        view_logo.clearAnimation()
        iv_certified.clearAnimation()
        btn_knew.clearAnimation()
        super.clearFragment()
    }

    companion object {

        private const val DATA = "DATA"

        private const val POSITION = "POSITION"

        private const val LOGODATA = "LOGODATA"


        fun instance(logoData: FoundEntity, data: AuthData, position: Int): CertifyDetailFragment {
            val fragment = CertifyDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            bundle.putParcelable(LOGODATA, logoData)
            bundle.putInt(POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }

}
