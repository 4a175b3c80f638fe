/*
 * Shows the fragment_translate_detail_test layout, and its setup only writes an empty error-level
 * log line.
 */
package com.garmeto.ui.tab_five

import android.util.Log
import com.garmeto.R
import com.garmeto.ui.tabcommon.BaseNormalFragment

class TranslateDetailFragment: BaseNormalFragment() {
    override fun getResourceId(): Int = R.layout.fragment_translate_detail_test

    override fun doLogicFunc() {
        Log.e("aaa", "")
    }
}
