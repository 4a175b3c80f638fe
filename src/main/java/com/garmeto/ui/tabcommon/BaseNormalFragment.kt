/*
 * Abstract fragment base bound to the Nothing presenter type.
 */
package com.garmeto.ui.tabcommon

import com.common.base.BaseFragment

/**
 * 普通Activity的Fragment基类，默认不需要presenter
 */
abstract class BaseNormalFragment
    : BaseFragment<com.common.base.BaseView, Nothing>() {

    // Nothing? admits only null.
    override fun createPresenterInstance(): Nothing? {
        return null
    }
}
