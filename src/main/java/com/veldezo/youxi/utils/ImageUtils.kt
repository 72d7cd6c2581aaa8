package com.veldezo.youxi.utils

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException

object ImageUtils {
    /**
     * A new empty jpg in the public Pictures folder (needs the storage permission), or null.
     */
    fun createImageFile(): File? {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!dir.exists() && !dir.mkdirs()) return null
        return try {
            File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * The file path of the picture a gallery pick returned, or null.
     */
    fun resolveImageDataFromGallery(activity: Activity, data: Intent?): String? {
        val uri = data?.data ?: return null
        if (uri.scheme == "file") return uri.path
        activity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        }
        return null
    }
}
