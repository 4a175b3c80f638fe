/*
 * Builds the pieces of an OkHttp multipart request: text fields go into a caller's map, and files
 * become parts.
 */
package com.common.request.uploadfile

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object UploadFileManager {

    /**
     * 文本参数，text/plain
     */
    fun addFormParams(map: HashMap<String, RequestBody>, key: String, value: String) {
        map[key] = RequestBody.create(MediaType.parse("text/plain"), value)
    }

    fun files2Parts(key: String, files: Array<File>): List<MultipartBody.Part> {
        return files.map {
            MultipartBody.Part.createFormData(key, it.name, RequestBody.create(MediaType.parse("image/*"), it))
        }
    }
}
