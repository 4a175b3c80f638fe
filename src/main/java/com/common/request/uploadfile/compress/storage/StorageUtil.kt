package com.common.request.uploadfile.compress.storage

import android.content.Context
import java.io.File

/**
 * 应用文件的存放根目录
 */
object StorageUtil {

    private var rootDir: File? = null

    /**
     * rootPath null uses the app's external files folder, or its internal one when that is missing.
     */
    fun init(context: Context, rootPath: String?) {
        rootDir = if (rootPath != null) File(rootPath) else context.getExternalFilesDir(null) ?: context.filesDir
    }

    /**
     * The sub-folder name of the root, created when missing.
     */
    fun getDirectory(name: String): File {
        val dir = File(rootDir ?: throw IllegalStateException("StorageUtil.init was not called"), name)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }
}
