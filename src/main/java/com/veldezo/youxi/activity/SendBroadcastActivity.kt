/*
 * Lets the user compose and submit a red packet post: a tab picks the packet type, then text,
 * amount, count, images and a target area are collected and sent through PacketPresenter. An image
 * comes from the add tile, goes through the sheet dialog to the gallery or camera, then through a
 * square UCrop crop. It is then uploaded by CommonPresenter, and its id is appended to mPicture
 * and its model to the list. A one-shot AMap location fix fills the coordinates and starts a
 * reverse geocode for the district and codes; an area picker result can overwrite them.
 * mTempCaptureFilePath carries the working image file between the capture, crop and upload steps.
 */
package com.veldezo.youxi.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.orhanobut.logger.Logger
import com.yalantis.ucrop.UCrop
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.ImageAddProvider
import com.veldezo.youxi.adapter.ImageProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.ImageModel
import com.veldezo.youxi.model.bean.AddImageBean
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.sheetdialog.CheckImageSheetDialog
import com.veldezo.youxi.utils.ImageUtils
import com.veldezo.youxi.utils.PermissionUtils
import com.veldezo.youxi.utils.Toasts

import java.io.File

import kotlinx.android.synthetic.main.activity_send_broadcast.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Acts as the callback target for the adapter providers, the sheet dialog, the location client and
 * the geocoder, so all results funnel into this activity's state.
 */
class SendBroadcastActivity : BaseActivity(), OnActionListener, OnActionListListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * These share onActivityResult with UCrop.REQUEST_CROP, so they must not collide with it; the
     * first matching branch there wins.
     */
    private val REQUEST_SELECT_IMAGE = 1
    private val REQUEST_CAPTURE_IMAGE = 2
    private val REQUEST_SELECT_AREA = 3

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SendBroadcastActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Passed to PermissionUtils when a gallery or camera permission has to be requested.
     */
    private val REQUEST_PERMISSION_SELECT_IMAGE = 17
    private val REQUEST_PERMISSION_TAKE_PHOTO = 18

    /**
     * Both presenters are created on first use, which happens in add() and uploadImage().
     */
    private val mPacketPresenter: PacketPresenter by lazy { PacketPresenter(this@SendBroadcastActivity) }
    private val mCommonPresenter: CommonPresenter by lazy { CommonPresenter(this@SendBroadcastActivity) }

    /**
     * Configured and started in onContentChanged and released in onDestroy.
     */
    private val mAMapLocationClient: AMapLocationClient by lazy { AMapLocationClient(this@SendBroadcastActivity) }
    private val mAMapLocationClientOption: AMapLocationClientOption by lazy { AMapLocationClientOption() }
    private val mGeocodeSearch: GeocodeSearch by lazy { GeocodeSearch(this@SendBroadcastActivity) }


    /**
     * Backs the adapter: an AddImageBean tile at index 0 followed by the uploaded ImageModel
     * entries; uploadImage drops the tile once the type's limit is reached.
     */
    private val mItems: Items by lazy { Items() }
    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter(mItems) }
    /**
     * Set before the camera or crop starts and read again when their results return, so it must
     * hold the file the crop will write.
     */
    private var mTempCaptureFilePath: String? = null

    /**
     * Also sets the image limit in uploadImage: three images for type 1, one for type 2.
     */
    private var mPacketType = 1 //  1 广播红包  2许愿红包
    /**
     * Picks which value add() sends as the address.
     */
    private var mLocationType = 4 // 2 一公里3,全区/县   4 全市   位置类型
    /**
     * Stay 0.0 until a location fix or an area pick arrives.
     */
    private var mLatitude = 0.0
    private var mLongitude = 0.0
    /**
     * Null until the reverse geocode or the area picker fills them; add() passes a null through
     * unchanged.
     */
    private var mAdCode: String? = null
    private var mCityCode: String? = null
    /**
     * Uploaded image ids, each added with a leading comma, e.g. ",12,15"; add() strips the first
     * comma.
     */
    private var mPicture = "" // 发布的图片


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTempCaptureFilePath = savedInstanceState?.getString("mTempCaptureFilePath")
        // The listener is set before setContentView because setContentView triggers
        // onContentChanged, which starts the location request that leads to the geocode.
        mGeocodeSearch.setOnGeocodeSearchListener(this@SendBroadcastActivity)
        setContentView(R.layout.activity_send_broadcast)
    }

    /**
     * Runs once setContentView installs the layout, so the synthetic view references are usable
     * here and all wiring happens in this method.
     */
    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        tv_toolbar_title.text = getString(R.string.send_broadcast)

        // Switching tabs clears the uploaded images and ids, so the new type's image limit starts
        // from a single add tile.
        tv_send_broadcast.setOnClickListener {
            tv_send_broadcast.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
            tv_send_wish.setTextColor(ContextCompat.getColor(this, R.color.text_gray))
            layout_tab.setBackgroundResource(R.drawable.bg_other_pick_1)
            mPacketType = 1
            mPicture = ""
            mItems.clear()
            mItems.add(AddImageBean())
            mMultiTypeAdapter.notifyDataSetChanged()
        }
        tv_send_wish.setOnClickListener {
            tv_send_wish.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
            tv_send_broadcast.setTextColor(ContextCompat.getColor(this, R.color.text_gray))
            layout_tab.setBackgroundResource(R.drawable.bg_other_pick_2)
            mPacketType = 2
            mPicture = ""
            mItems.clear()
            mItems.add(AddImageBean())
            mMultiTypeAdapter.notifyDataSetChanged()
        }

        // The activity is handed to ImageAddProvider as its listener; its click arrives in the
        // three-argument onAction.
        mMultiTypeAdapter.register(AddImageBean::class.java, ImageAddProvider(this@SendBroadcastActivity))
        mMultiTypeAdapter.register(ImageModel::class.java, ImageProvider())

        val linearLayoutManager = LinearLayoutManager(this@SendBroadcastActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = mMultiTypeAdapter

        // Seeds the list with the add tile so the user has something to tap before any upload.
        mItems.add(AddImageBean())

        mAMapLocationClient.setLocationListener(this@SendBroadcastActivity)
        mAMapLocationClientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        mAMapLocationClientOption.interval = 2000
        // With once-location the client delivers a single result to onLocationChanged.
        mAMapLocationClientOption.isOnceLocation = true//获取一次定位结果
        mAMapLocationClient.setLocationOption(mAMapLocationClientOption)
        mAMapLocationClient.startLocation()

        // Shows how many of the 200 characters remain; after 35 typed characters it shows 165.
        tv_context.text = getString(R.string.feedback_text_length, 200)
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val count = s!!.length
                tv_context.text = getString(R.string.feedback_text_length, 200 - count)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The chosen area comes back in onActivityResult under REQUEST_SELECT_AREA.
        layout_area.setOnClickListener {
            SearchAreaActivity.start(this@SendBroadcastActivity, REQUEST_SELECT_AREA)
        }

        tv_submit.setOnClickListener {
            add()
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns, so only one message
     * appears per tap.
     */
    private fun add() {

        val money = edit_price.text.toString()
        val num = edit_num.text.toString()
        // Type 2 sends the fixed "1000", type 3 sends the district adCode, and any other type
        // sends the cityCode.
        val address = when (mLocationType) {
            2 -> "1000"
            3 -> mAdCode
            else -> mCityCode
        }

        val content = edit_content.text.toString()
        // Drops the leading comma, so ",12,15" becomes "12,15".
        val pictures = if (mPicture.startsWith(",")) mPicture.subSequence(1, mPicture.length).toString() else mPicture

        if (content.isEmpty()) {
            Toasts.show("请填写你想说的话")
            return
        }
        if (money.isEmpty()) {
            Toasts.show(R.string.total_money_hint)
            return
        }
        // Rejects amounts that are no number, zero or negative, such as ".", "0" or "0.00".
        if ((money.toDoubleOrNull() ?: 0.0) <= 0) {
            Toasts.show("请填写正确金额")
            return
        }
        if (num.isEmpty()) {
            Toasts.show(R.string.red_packet_num_hint)
            return
        }
        if (num.toDouble() <= 0) {
            Toasts.show("请填写正确数量")
            return
        }

        // At least one image must have been uploaded.
        if (pictures.isEmpty()) {
            Toasts.show("请上传图片")
            return
        }

        // The progress bar stays up until success closes the screen or an error hides it and hands
        // the throwable to ExceptionHandler.
        progressbar.visibility = View.VISIBLE
        mPacketPresenter.add(mPacketType, money, num, mLocationType, address, mLongitude, mLatitude, content, pictures)
                .subscribe({
                    progressbar.visibility = View.GONE
                    finish()
                }, {
                    progressbar.visibility = View.GONE
                    ExceptionHandler.capture(this@SendBroadcastActivity, it)
                })

    }


    /**
     * Receives the area choice ("TYPE_AREA": 1 gives type 3, 2 gives type 2, anything else type 4)
     * and the sheet dialog's source choice ("TYPE_ALBUM" opens the gallery, anything else the
     * camera).
     */
    override fun onAction(actionMode: String, any: Any?) {


        when (actionMode) {
            "TYPE_AREA" -> {
                val area = any as Int
                when (area) {
                    1 -> {
                        mLocationType = 3
                        tv_area.text = "全区"
                    }
                    2 -> {
                        mLocationType = 2
                        tv_area.text = "一公里"
                    }
                    else -> {
                        mLocationType = 4
                        tv_area.text = "全市"
                    }
                }
            }
            CheckImageSheetDialog.ACTION -> {
                val type = any as String
                if (type == CheckImageSheetDialog.TYPE_ALBUM) {
                    selectImageFromGallery()
                } else {
                    selectImageFromCamera()
                }
            }
        }

    }

    /**
     * A tap on the add tile opens the sheet dialog, whose choice returns through the two-argument
     * onAction.
     */
    override fun onAction(actionMode: String, position: Int, any: Any?) {
        if (actionMode == ImageAddProvider.CLICK) {

            CheckImageSheetDialog.start(supportFragmentManager, this@SendBroadcastActivity)
        }
    }

    /**
     * Opens the system picker only when storage permission is held; otherwise it requests
     * permission, and the runnable shows the storage rationale toast.
     */
    private fun selectImageFromGallery() {


        if (PermissionUtils.checkPermission(this@SendBroadcastActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, REQUEST_SELECT_IMAGE)
            } catch (e: ActivityNotFoundException) {
                Toasts.show(R.string.cannot_select_from_gallery)
            }
        } else {
            PermissionUtils.requestPermission(this@SendBroadcastActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_SELECT_IMAGE,
                    Runnable {
                        Toasts.show(R.string.storage_permission_intro)
                        return@Runnable
                    })

        }
    }

    /**
     * Needs both storage and camera permission. The target file is created first and its path
     * stored, and nothing happens if createImageFile returns null.
     */
    private fun selectImageFromCamera() {


        if (PermissionUtils.checkPermission(this@SendBroadcastActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PermissionUtils.checkPermission(this@SendBroadcastActivity, Manifest.permission.CAMERA)) {

            val captureFile = ImageUtils.createImageFile()
            captureFile?.let {
                mTempCaptureFilePath = captureFile.absolutePath
                captureImage(captureFile)
            }
        } else {
            PermissionUtils.requestPermission(this@SendBroadcastActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    REQUEST_PERMISSION_TAKE_PHOTO,
                    Runnable {
                        Toasts.show(R.string.storage_permission_intro)
                        return@Runnable
                    })
        }
    }

    /**
     * The authority packageName + ".provider" must match a FileProvider declared for this app, or
     * getUriForFile throws.
     */
    private fun captureImage(outputFile: File) {

        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this@SendBroadcastActivity, packageName + ".provider", outputFile))
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE)
        } catch (e: ActivityNotFoundException) {
            Toasts.show(R.string.cannot_select_from_camera)
        }
    }


    /**
     * Forces a 1:1 crop; the result returns to onActivityResult with UCrop.REQUEST_CROP.
     */
    private fun cropImage(imageUri: Uri, targetUri: Uri) {
        val options = UCrop.Options()


        UCrop.of(imageUri, targetUri)
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .start(this@SendBroadcastActivity)

    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick, capture or crop leaves the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGE) {

                // If the gallery result resolves to no path, handling stops; otherwise the crop
                // writes into a new temp file whose path is stored for the crop result.
                val path = ImageUtils.resolveImageDataFromGallery(this@SendBroadcastActivity, data)
                path ?: return
                val sourceUri = Uri.fromFile(File(path))

                val targetFile = ImageUtils.createImageFile()
                if (targetFile != null) {
                    mTempCaptureFilePath = targetFile.absolutePath

                    val targetUri = Uri.fromFile(targetFile)

                    cropImage(sourceUri, targetUri)

                }
            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                // A camera shot is cropped in place, overwriting the captured file.
                val sourceUri = Uri.fromFile(File(mTempCaptureFilePath!!))
                cropImage(sourceUri, sourceUri)

            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Uploads whatever file mTempCaptureFilePath names, i.e. the crop output set up by
                // one of the branches above.
                uploadImage(File(mTempCaptureFilePath!!))

            } else if (requestCode == REQUEST_SELECT_AREA) {

                // A missing mArea defaults to 2, which falls to the else branch and gives type 4;
                // 0 gives type 2 and 1 gives type 3.
                val area = data!!.getIntExtra("mArea", 2)
                val item: PoiItem = data.getParcelableExtra("data")
                when (area) {
                    0 -> {
                        mLocationType = 2
                        tv_area.text = "一公里"
                    }
                    1 -> {
                        mLocationType = 3
                        tv_area.text = "全区/县"
                    }
                    else -> {
                        mLocationType = 4
                        tv_area.text = "全市"
                    }
                }
                // The picked place replaces the geocoded city label, codes and coordinates.
                tv_city.text = item.title
                mAdCode = item.adCode
                mCityCode = item.cityCode
                mLongitude = item.latLonPoint.longitude
                mLatitude = item.latLonPoint.latitude
                mGeocodeSearch.setOnGeocodeSearchListener(null)
            }

        }
    }

    /**
     * doOnTerminate hides the progress bar on both success and error.
     */
    private fun uploadImage(file: File) {
        progressbar.visibility = View.VISIBLE
        mCommonPresenter.uploadImage(file)
                .doOnTerminate {
                    progressbar.visibility = View.GONE
                }
                .subscribe({

                    // Appends after the tile. For type 1, [tile,a,b] plus c reaches size 4 and the
                    // tile at index 0 is removed, leaving [a,b,c]; for type 2 the tile goes as
                    // soon as one image is added.
                    mPicture += "," + it.id
                    mItems.add(it)
                    if (mPacketType == 1 && mItems.size >= 4) {
                        mItems.removeAt(0)
                    } else if (mPacketType == 2 && mItems.size >= 2) mItems.removeAt(0)
                    mMultiTypeAdapter.notifyDataSetChanged()
                    Logger.i(it.toString())
                }, {
                    ExceptionHandler.capture(this@SendBroadcastActivity, it)
                })
    }


    /**
     * An errorCode of 0 means success. The coordinates are kept and a reverse geocode within 200
     * meters is started; its answer arrives in onRegeocodeSearched.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null && aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            //可在其中解析amapLocation获取相应内容。
            mLongitude = aMapLocation.longitude
            mLatitude = aMapLocation.latitude

            val point = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
            val query = RegeocodeQuery(point, 200f, GeocodeSearch.AMAP)
            mGeocodeSearch.getFromLocationAsyn(query)
        }

    }

    /**
     * No forward geocode is requested by this screen, so nothing arrives here to handle.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    /**
     * A null result sets the label and both codes to null. An area pick removes this listener, so
     * a late answer cannot overwrite values that the area picker set.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        tv_city.text = result?.regeocodeAddress?.district

        mAdCode = result?.regeocodeAddress?.adCode
        mCityCode = result?.regeocodeAddress?.cityCode
    }

    /**
     * Keeps the working image file for a camera or crop result that returns to a recreated screen.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("mTempCaptureFilePath", mTempCaptureFilePath)
    }

    /**
     * Stops the single-shot client if it is still running and frees it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAMapLocationClient.stopLocation()
        mAMapLocationClient.onDestroy()
    }

    /**
     * The menu's single action opens the red packet record screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.action -> {

                RedPacketRecordActivity.start(this@SendBroadcastActivity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    /**
     * Inflates the shared action menu and retitles its item for this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)

        val item = menu.findItem(R.id.action)

        item.title = getString(R.string.red_packet_record)

        return true
    }
}
