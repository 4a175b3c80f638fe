/*
 * Submits posts, feedback and reports that may carry images. Each of the three public entry
 * methods stores its inputs in shared fields and shows the progress dialog. If the image list is
 * empty, it sends its request at once; otherwise it starts uploadPicture with the first image.
 * uploadPicture compresses and uploads the images one after another, collecting the returned paths
 * in resultImages, then calls the private createDynamic, createFeedBack or createReport. Those
 * methods' subscribers dismiss the dialog and report the outcome through mView.createResult.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.matisse.compress.CompressHelper
import com.matisse.compress.FileUtil
import com.garmeto.R
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.DynamicMethod
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class DynamicPresenterImpl : Contract.DynamicPresenter() {
    /**
     * These hold the images still to upload and the server paths collected for them. Every entry
     * method replaces both, so a second submission started before the first completes takes over
     * these lists and the running upload chain.
     */
    private lateinit var totalImages: List<String>
    private lateinit var resultImages: MutableList<String>
    /**
     * Index into totalImages of the image being uploaded; the failure toast reports it as a
     * one-based position.
     */
    private var upLoadProgress = 0
    private var upLoadType = "2"

    /**
     * Selects the feedback request once all uploads finish, and is checked before the report and
     * dynamic cases.
     */
    private var isFeedback = false
    private var mContent = ""
    private var mType = "1"
    private var mTopicId = "1"

    /**
     * These name the report target. A non-empty mDyid or mBuid routes upload completion to
     * createReport, and createReport sends a user report whenever mBuid is non-empty.
     */
    private var mDyid = ""
    private var mBuid = ""
    private var mReportType = ""
    private var mCate = ""

    override fun createFeedBack(imgs: List<String>, content: String) {
        totalImages = imgs
        mContent = content
        upLoadProgress = 0
        resultImages = ArrayList()
        isFeedback = true
        mView.showProgressingDialog()
        // With no images, the feedback goes out straight away with an empty resultImages.
        if (EmptyUtils.isEmpty(imgs)) {
            createFeedBack()
        } else {
            uploadPicture(imgs[0], upLoadType)
        }
    }

    override fun createDynamic(imgs: List<String>, content: String, topicId: String) {
        totalImages = imgs
        mContent = content
        mTopicId = topicId
        upLoadProgress = 0
        resultImages = ArrayList()
        mView.showProgressingDialog()
        if (EmptyUtils.isEmpty(imgs)) {
            createDynamic()
        } else {
            uploadPicture(imgs[0], upLoadType)
        }
    }

    override fun createReport(dyid: String, bUid: String, type: String, content: String, cate: String, imgs: List<String>) {
        mDyid = dyid
        mBuid = bUid
        mReportType = type
        totalImages = imgs
        mContent = content
        mCate = cate
        upLoadProgress = 0
        resultImages = ArrayList()
        mView.showProgressingDialog()
        if (EmptyUtils.isEmpty(imgs)) {
            createReport()
        } else {
            uploadPicture(imgs[0], upLoadType)
        }
    }

    private fun uploadPicture(image: String, type: String) {
        // If the path cannot be resolved or the file fails to compress, the whole chain ends: the
        // dialog closes, a generic failure toast appears and no final request is sent.
        val file = FileUtil.getFileByPath(image)
        if (null == file) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        val fileCompress = CompressHelper.getDefault(context)?.compressToFile(file)
        if (fileCompress == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        // With three images the callbacks run like this: path one is added (size 1 of 3), progress
        // becomes 1 and index 1 uploads; path two is added, progress becomes 2 and index 2
        // uploads; path three is added, size 3 equals 3, and the final request goes out.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {

            override fun onNext(t: StringResponse?) {
                t?.let {
                    if ("1".equals(t.result)) {
                        resultImages.add(t.data)
                        // All images upload one at a time, in order, and the final request is sent
                        // only after every image has returned a path. isFeedback is checked first,
                        // then a non-empty mDyid or mBuid selects a report, otherwise a dynamic is created.
                        if (resultImages.size == totalImages.size) {
                            if (isFeedback) {
                                createFeedBack()
                            } else {
                                if (EmptyUtils.isNotEmpty(mDyid) || EmptyUtils.isNotEmpty(mBuid)) {
                                    createReport()
                                } else {
                                    createDynamic()
                                }
                            }
                        } else {
                            upLoadProgress += 1
                            uploadPicture(totalImages[upLoadProgress], upLoadType)
                        }
                    } else {
                        // A server-side rejection is routed into onError, which ignores the tips
                        // text and shows only the position of the failed image.
                        onError(t.tips, null)
                    }
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                // For example, if the second image fails, upLoadProgress is 1 and the toast names
                // position 2.
                mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
            }
        })
        val method = CommonMethod()
        method.uploadPicture(fileCompress, type, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 发布动态
     */
    private fun createDynamic() {
        // Posts the collected paths with mContent, the fixed mType and mTopicId. The dialog is
        // dismissed in both callbacks, and a null response or any result other than "1" counts as
        // failure.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                t?.let {
                    if ("1".equals(t.result)) {
                        mView.createResult(true)
                        return
                    }
                }
                mView.createResult(false)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.createResult(false)
            }
        })
        val method = DynamicMethod()
        method.createDynamic(StringUtils.formatWithComma(resultImages), mContent, mType, mTopicId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 发布反馈
     */
    private fun createFeedBack() {
        // Response handling is the same as in createDynamic; only the image paths and text are
        // sent, through MemberMethod.feedback.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                t?.let {
                    if ("1".equals(t.result)) {
                        mView.createResult(true)
                        return
                    }
                }
                mView.createResult(false)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.createResult(false)
            }
        })
        val method = MemberMethod()
        method.feedback(StringUtils.formatWithComma(resultImages), mContent, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 发布举报
     */
    private fun createReport() {
        // On success, a report-success toast also follows createResult(true).
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                t?.let {
                    if ("1".equals(t.result)) {
                        mView.createResult(true)
                        mView.showToastMsg(context.getString(R.string.string_report_success))
                        return
                    }
                }
                mView.createResult(false)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.createResult(false)
            }
        })
        // An empty mBuid means a dynamic report, which sends mDyid and mCate. Otherwise a user
        // report goes out with mBuid and without mCate.
        if (EmptyUtils.isEmpty(mBuid)) {
            val method = DynamicMethod()
            method.reportdy(mDyid, mReportType, StringUtils.formatWithComma(resultImages), mContent, mCate, subscriber)
        } else {
            val method = IndexMethod()
            method.reportUser(mBuid, mReportType, StringUtils.formatWithComma(resultImages), mContent, subscriber)
        }
        disposeManager.addDispose(subscriber)
    }
}
