package com.common.base

/**
 * MVP中View的基接口，各Contract的View都继承它
 */
interface BaseView : BaseMainView
