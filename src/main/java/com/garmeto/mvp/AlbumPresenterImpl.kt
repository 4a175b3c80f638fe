/*
 * Drives a photo album screen: listing album pages, deleting entries, making one the avatar, and
 * adding new images. Every action builds a CommonSubscriber whose listener treats result "1" as
 * success, maps the response onto a view callback, and registers the subscriber with
 * disposeManager. Adding images is a chain. albumIncrease(List) resets the shared fields and
 * uploads the first path. The private overload compresses and uploads one file, and each success
 * moves to the next index. Once every path has a returned remote path, uploadPicture joins them
 * with commas and adds them to the album in one request.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.matisse.compress.CompressHelper
import com.matisse.compress.FileUtil
import com.garmeto.R
import com.garmeto.http.entity.AlbumListResponse
import com.garmeto.http.entity.AlbumMultiData
import com.garmeto.http.entity.AlbumResponse
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class AlbumPresenterImpl : Contract.AlbumPresenter() {

    /**
     * Index into totalImages of the image now uploading; it also feeds the 1-based position in the
     * failure toast.
     */
    private var upLoadProgress = 0      //当前上传的位置
    private lateinit var totalImages: List<String>       //图片本地路径
    private lateinit var resultImages: MutableList<String>         //上传成功图片路径

    /**
     * On success the caller's own albumList is handed back so the view can drop exactly those
     * items; failure or error passes null instead.
     */
    override fun albumDelete(ids: String, albumList: List<AlbumMultiData>) {
        val subscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(result: BaseResponse?) {
                if (result != null && result.result == "1") {
                    mView.deleteResult(true, albumList)
                } else {
                    mView.deleteResult(false, null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.deleteResult(false, null)
            }
        })
        MemberMethod().albumDelete(ids, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * setAvatarResult is called on success, on a non-"1" result and on error alike, so the view is
     * always released from its pending state; only a "1" result adds the success toast.
     */
    override fun albumSetAvatar(id: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(result: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.setAvatarResult()
                if (result != null && result.result == "1") {
                    mView.showToastMsg(context.getString(R.string.string_submit_success))
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.setAvatarResult()
            }
        })
        MemberMethod().albumSetAvatar(id, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 相册列表
     * @param page 当前页面
     */
    override fun userAlbum(page: Int, oid: String) {
        val baseSubscriber = CommonSubscriber<AlbumListResponse>(object : CommonSubscriber.SubscriberListener<AlbumListResponse> {
            override fun onNext(result: AlbumListResponse?) {
                if (result != null && result.result == "1") {
                    mView.resultAlbum(true, result.data)
                } else {
                    mView.resultAlbum(false, null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.resultAlbum(false, null)
            }
        })
        // A non-empty oid requests that id's album through IndexMethod.useralbum; an empty oid
        // uses MemberMethod.album, which takes no id. The page goes out as a string in both cases.
        if (EmptyUtils.isNotEmpty(oid)) {
            IndexMethod().useralbum(page.toString(), oid, baseSubscriber)
        } else {
            MemberMethod().album(page.toString(), baseSubscriber)
        }
        disposeManager.addDispose(baseSubscriber)
    }

    /**
     * 相册添加-添加图片
     * @param image 图片本地路径
     */
    override fun albumIncrease(image: List<String>) {
        // The three shared fields are reset before the chain starts, so results from an earlier
        // batch are not counted toward this one.
        totalImages = image
        upLoadProgress = 0
        resultImages = ArrayList()
        mView.showProgressingDialog()
        // The chain always starts at index 0, matching upLoadProgress = 0 above.
        albumIncrease(image[0])
    }

    /**
     * Uploads one local path. A missing file or failed compression ends the whole chain with a
     * generic failure toast. Images already uploaded in this batch are then never sent to
     * uploadPicture, so no album entry is created.
     */
    private fun albumIncrease(image: String) {
        val fileImg = FileUtil.getFileByPath(image)
        if (fileImg == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        // The compressed file, not the original, is what gets uploaded.
        val compressFile = CompressHelper.getDefault(context)?.compressToFile(fileImg)
        if (compressFile == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        val subscriber = CommonSubscriber<StringResponse>(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                if (t != null && t.result == "1") {
                    // Each returned remote path is kept in upload order, so the joined string
                    // follows the order of totalImages.
                    resultImages.add(t.data)
                    // Completion is detected by count. With three paths, the third success makes
                    // resultImages.size 3, equal to totalImages.size 3, and triggers
                    // uploadPicture. Otherwise the index is advanced and the next path is uploaded
                    // from inside this callback.
                    if (resultImages.size == totalImages.size) {
                        uploadPicture(StringUtils.formatWithComma(resultImages))
                    } else {
                        upLoadProgress++
                        albumIncrease(totalImages[upLoadProgress])
                    }
                } else {
                    mView.dismissProgressDialog()
                    // The position shown is 1-based: a failure on the second image (upLoadProgress
                    // 1) reports 2. The chain stops here with no view result callback.
                    mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
            }
        })
        CommonMethod().uploadPicture(compressFile, "2", subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Final step of the add chain. It closes the progress dialog opened by albumIncrease(List) on
     * every outcome and reports the new album data, or null, through resultIncrease.
     */
    fun uploadPicture(img: String) {
        val subscriber = CommonSubscriber<AlbumResponse>(object : CommonSubscriber.SubscriberListener<AlbumResponse> {
            override fun onNext(result: AlbumResponse?) {
                mView.dismissProgressDialog()
                if (result != null && result.result == "1") {
                    mView.resultIncrease(true, result.data)
                } else {
                    mView.resultIncrease(false, null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultIncrease(false, null)
            }
        })
        MemberMethod().albumIncrease(img, subscriber)
        disposeManager.addDispose(subscriber)
    }

}
