/*
 * Shows an image and a total-text view; tapping the image opens TranslateDetailFragment. On API
 * levels above Lollipop, this fragment fades out, the detail fades in, and both views move across
 * as shared elements using DetailTransition. Lollipop itself and older versions just start the
 * detail fragment.
 */
package com.garmeto.ui.tab_five

import android.os.Build
import android.support.v4.view.ViewCompat
import android.transition.Fade

import com.garmeto.R
import com.garmeto.ui.tabcommon.BaseNormalFragment

import kotlinx.android.synthetic.main.fragment_translate_test.*

class TranslateFragment : BaseNormalFragment() {

    override fun getResourceId(): Int = R.layout.fragment_translate_test

    override fun doLogicFunc() {
        ViewCompat.setTransitionName(image, "image")
        ViewCompat.setTransitionName(tv_total, "text")
        image.setOnClickListener {
            val fragment = TranslateDetailFragment()
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                exitTransition = Fade()
                fragment.enterTransition = Fade()
                fragment.sharedElementReturnTransition = DetailTransition()
                fragment.sharedElementEnterTransition = DetailTransition()
                // In each addSharedElement call, the second argument is the transition name that a
                // view in the detail fragment must carry to be paired with the given view.
                extraTransaction()
                        .addSharedElement(image, "image_translation")
                        .addSharedElement(tv_total, "tv_total_translation")
                        .start(fragment)
            } else {
                start(fragment)
            }
        }
    }
}
