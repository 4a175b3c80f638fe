package com.common.manager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 统一管理订阅，界面销毁时一并取消
 */
class DisposeManager {

    private val compositeDisposable = CompositeDisposable()

    fun addDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Disposes every subscription added so far; the manager stays usable for new ones.
     */
    fun clearDispose() {
        compositeDisposable.clear()
    }
}
