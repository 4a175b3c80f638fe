/*
 * On subscription, runs ImageUtil.handlePicture on the given path, emits the returned file once
 * and completes; a null result throws at the non-null assertion, which Flowable.create routes to
 * onError.
 */
package com.garmeto.ui.tab_four

import com.common.request.uploadfile.compress.ImageUtil

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

import java.io.File

class PictureSubscriber(private val isOriginal: Boolean, private val imagePath: String) : FlowableOnSubscribe<File> {
    override fun subscribe(emitter: FlowableEmitter<File>) {
        var path = ImageUtil.handlePicture(isOriginal, imagePath)
        emitter.onNext(path!!)
        emitter.onComplete()
    }
}
