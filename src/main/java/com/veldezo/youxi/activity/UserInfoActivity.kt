/*
 * Shows the signed-in user's profile and lets the user replace the avatar. When the layout is set,
 * the activity asks UserPresenter for fresh info, and headerUserInfo then fills the views from
 * UserStore; it also re-reads the store on every resume. Choosing an avatar starts at the sheet
 * dialog's onAction, goes to the gallery or the camera (asking for permissions first when they are
 * missing), then through onActivityResult into a square UCrop crop. Finally updateAvatar uploads
 * the file, saves the new path into UserStore and edits the avatar on the server.
 * mTempCaptureFilePath carries the target file across these separate activity results, so it must
 * be set before the camera or the crop starts; it is kept in the saved instance state.
 */
package com.veldezo.youxi.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View

import com.squareup.picasso.Picasso
import com.yalantis.ucrop.UCrop
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.sheetdialog.CheckImageSheetDialog
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ImageUtils
import com.veldezo.youxi.utils.PermissionUtils
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File

import javax.inject.Inject

class UserInfoActivity : BaseActivity(), OnActionListener {

    @Inject
    lateinit var mUserStore: UserStore

    /**
     * Activity request codes; UCrop.REQUEST_CROP also arrives in onActivityResult, so all of these
     * must stay distinct from it.
     */
    private val REQUEST_SELECT_IMAGE = 1
    private val REQUEST_CAPTURE_IMAGE = 2

    /**
     * Permission request codes, matched only in onRequestPermissionsResult.
     */
    private val REQUEST_PERMISSION_SELECT_IMAGE = 17
    private val REQUEST_PERMISSION_TAKE_PHOTO = 18

    /**
     * Absolute path of the file the camera writes to or the crop writes into; the capture and crop
     * branches of onActivityResult read it.
     */
    private var mTempCaptureFilePath: String? = null

    /**
     * Lazy, so each presenter is built on first use rather than when the activity is constructed.
     */
    private val mUserPresenter by lazy { UserPresenter(this) }
    private val mCommonPresenter by lazy { CommonPresenter(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTempCaptureFilePath = savedInstanceState?.getString("KEY_TEMP_CAPTURE_FILE_PATH")
        // Injection comes before setContentView because setContentView triggers onContentChanged,
        // whose info path reads mUserStore.
        component().inject(this)
        setContentView(R.layout.activity_user_info)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // View setup lives here because it runs once the layout is set, so the synthetic view
        // properties resolve.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_toolbar_title.text = getString(R.string.user_info)

        layout_nickname.setOnClickListener {
            var name = tv_name.text.toString()
            // Passes the name currently shown so the edit screen starts from it.
            EditUsernameActivity.start(this, name)
        }
        layout_avatar.setOnClickListener {
            // This activity is passed as the listener, so the user's choice comes back through
            // onAction.
            CheckImageSheetDialog.start(supportFragmentManager, this)
        }

        info()
    }
    // 打开文件夹找到本地图片
    private fun selectImageFromGallery() {
        // Only WRITE_EXTERNAL_STORAGE is checked; when it is missing, the pick is deferred to
        // onRequestPermissionsResult under REQUEST_PERMISSION_SELECT_IMAGE.
        if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, REQUEST_SELECT_IMAGE)
            } catch (e: ActivityNotFoundException) {
                Toasts.show(R.string.cannot_select_from_gallery)
            }
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    REQUEST_PERMISSION_SELECT_IMAGE, Runnable {
                Toasts.show(R.string.storage_permission_intro)
            })
        }
    }
    // 立刻选取摄像头
    private fun selectImageFromCamera() {
        if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            // createImageFile may return null, in which case nothing happens and no message is
            // shown.
            val captureFile = ImageUtils.createImageFile()
            if (captureFile != null) {
                // The path is saved before the camera starts so the REQUEST_CAPTURE_IMAGE result
                // can find the photo.
                mTempCaptureFilePath = captureFile.absolutePath
                captureImage(captureFile)
            }
        } else {
            PermissionUtils.requestPermission(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    REQUEST_PERMISSION_TAKE_PHOTO, Runnable {
                Toasts.show(R.string.storage_permission_intro)
            })
        }
    }
    // 相机选取图片,同时指定存放返回的图片的输出路径
    private fun captureImage(outputFile: File) {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The file is shared as a content URI under the authority packageName + ".provider",
            // so package com.veldezo.youxi gives com.veldezo.youxi.provider. The camera app writes
            // the full-size image there instead of returning it in the result Intent.
            val finalUri = FileProvider.getUriForFile(this, packageName + ".provider", outputFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, finalUri)
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE)
        } catch (e: ActivityNotFoundException) {
            Toasts.show(R.string.cannot_select_from_camera)
        }

    }
    // imageUri:就是要裁切的图片 ; resultUri:即裁切后的结果输出的uri
    private fun cropImage(imageUri: Uri, resultUri: Uri) {
        // Default options with a 1:1 aspect ratio; the crop result returns to onActivityResult as
        // UCrop.REQUEST_CROP.
        val options = UCrop.Options()
        // 宽高比例
        UCrop.of(imageUri, resultUri)
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .start(this)
    }
    // 对选取照片之后数据的处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results of all three requests are ignored silently.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_SELECT_IMAGE) {

                var imageFilePath = ImageUtils.resolveImageDataFromGallery(this, data)
                if (imageFilePath != null) {
                    val imageUri = Uri.fromFile(File(imageFilePath))
                    // The crop writes to a new file, so the gallery original is left untouched;
                    // mTempCaptureFilePath then points at the crop output.
                    val resultFile = ImageUtils.createImageFile()
                    if (resultFile != null) {
                        mTempCaptureFilePath = resultFile.absolutePath
                        val resultUri = Uri.fromFile(resultFile)
                        cropImage(imageUri, resultUri)
                    }
                }

            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                val path = mTempCaptureFilePath
                val imageUri = Uri.fromFile(File(path!!))
                // Input and output URI are the same, so the crop overwrites the captured photo.
                cropImage(imageUri, imageUri)
                // 剪头像的工具
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Whichever branch started the crop, mTempCaptureFilePath names its output file.
                val imageFile = File(mTempCaptureFilePath!!)
                updateAvatar(imageFile)
            }
        }
    }

    private fun info() {
        // On success the view is filled from the store; errors go to ExceptionHandler.
        mUserPresenter.info()
                .subscribe({
                    headerUserInfo()
                }, { throwable ->
                    ExceptionHandler.capture(this, throwable)
                })
    }

    private fun headerUserInfo() {
        var user = mUserStore.user
        var avatarUri = UriUtils.buildUriAppendWithScheme(user.avatarUrl)
        // fit and centerCrop scale the image into iv_avatar's bounds; the primary colour shows
        // until loading finishes.
        Picasso.get().load(avatarUri)
               .fit()
               .centerCrop()
               .placeholder(R.color.primary)
               .into(iv_avatar)

        tv_name.text = user.name
        tv_mobile.text = user.phone
        tv_id.text = user.user_id

    }

    private fun updateAvatar(file: File) {
        // The progress overlay covers both the upload and the edit; doOnTerminate hides it on
        // success or error.
        layout_progress.visibility = View.VISIBLE
        // 先提交圖片文件，獲取 imagePath
        // 然後進行頭像的定製
        mCommonPresenter.uploadImage(file)
                .flatMap { image ->

                    var user = mUserStore.user
                    // The store is updated before editAvatar is called, so it already holds the
                    // uploaded path even if editAvatar then fails.
                    user.avatarUrl = image.path
                    mUserStore.serializeModel(user)

                    // editAvatar takes the uploaded image's id; when it completes, subscribe
                    // redraws the header from the store.
                    mUserPresenter.editAvatar(image.id)

                }
                .doOnTerminate{
                    layout_progress.visibility = View.GONE
                }
                .subscribe({
                    headerUserInfo()
                }, { throwable ->
                    ExceptionHandler.capture(this, throwable)
                })
    }
    // 响应打开文件夹或者是相机的选取
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_SELECT_IMAGE) {
            // Only one permission was requested, so only index 0 is checked. The granted branch
            // repeats the pick from selectImageFromGallery.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    val intent = Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, REQUEST_SELECT_IMAGE)
                } catch (e: ActivityNotFoundException) {
                    Toasts.show(R.string.cannot_select_from_gallery)
                }

            } else {
                Toasts.show(R.string.permission_failed)
            }
        } else if (requestCode == REQUEST_PERMISSION_TAKE_PHOTO) {
            // Both permissions must be granted, in the order they were requested: storage at index
            // 0, camera at index 1. An empty or partial result shows permission_failed.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                val captureFile = ImageUtils.createImageFile()
                if (captureFile != null) {
                    mTempCaptureFilePath = captureFile.absolutePath
                    captureImage(captureFile)
                }
            } else {
                Toasts.show(R.string.permission_failed)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("KEY_TEMP_CAPTURE_FILE_PATH", mTempCaptureFilePath)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the store each time the screen returns to the front, so changes saved to
        // UserStore while another screen was on top are shown.
        headerUserInfo()
    }

    override fun onAction(actionMode: String, any: Any?) {
        // Other action modes are ignored. any must be a String or the cast throws, and any type
        // other than TYPE_ALBUM opens the camera.
        if (actionMode == CheckImageSheetDialog.ACTION) {
            var type = any as String
            if (type == CheckImageSheetDialog.TYPE_ALBUM) {
                selectImageFromGallery()
            } else {
                selectImageFromCamera()
            }
        }
    }

    companion object {
        /**
         * Starts the activity with no extras; all data comes from UserStore and the server.
         */
        fun start(context: Context) {
            val starter = Intent(context, UserInfoActivity::class.java)
            context.startActivity(starter)
        }
    }

}
