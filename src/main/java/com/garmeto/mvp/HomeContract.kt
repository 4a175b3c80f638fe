/*
 * Defines the home screen contract: the presenter's getTopic request is answered through the
 * view's topicResult, which may receive null.
 */
package com.garmeto.mvp

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.garmeto.http.entity.HomeTopicResponse

/**
 * 主界面契约
 */
interface HomeContract {
    interface View : BaseView {
        /**
         * 话题返回
         */
        fun topicResult(result: HomeTopicResponse?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * 获取话题列表
         */
        abstract fun getTopic()
    }
}
