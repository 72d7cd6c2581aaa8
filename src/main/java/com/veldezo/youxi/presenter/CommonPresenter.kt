/*
 * Wraps the CommonAPI calls as Observables with the base class's schedulers applied. Most methods
 * put form fields into a map, pass it through getBody, and then unwrap the response's data field.
 * sendSmsCode parses the raw reply itself and turns a failure code into an error. uploadImage
 * first shrinks the picture into a temporary JPEG inside Observable.create, then flatMaps the
 * resulting multipart part into the upload call.
 */
package com.veldezo.youxi.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.veldezo.youxi.api.CommonAPI
import com.veldezo.youxi.exception.APICode
import com.veldezo.youxi.exception.APIException
import com.veldezo.youxi.model.ImageModel
import com.veldezo.youxi.model.VersionModel
import com.veldezo.youxi.response.Response
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit

class CommonPresenter constructor(context: Context) : BasePresenter(context) {

    @Inject
    lateinit var mService: Retrofit

    // 注入接口对象
    private val mCommonAPI: CommonAPI

    init {
        // Injection has to run first, since mService is lateinit and cannot be read before it is
        // set.
        component().inject(this)
        mCommonAPI = mService.create(CommonAPI::class.java)
    }

    /**
     * 是否隐藏底边栏
     */
    fun hideBar(): Observable<Boolean> {

        // Emits only the isHide_bar flag taken from the response's data.
        return mCommonAPI.hideBar().compose(applySchedulers()).map { it.data.isHide_bar }
    }

    /**
     * 提现手续费
     */
    fun getExtractCharge(): Observable<Int> {

        return mCommonAPI.getExtractCharge().map { it.data }.compose(applySchedulers())
    }

    /**
     * 检测版本
     */
    fun getVersion(): Observable<VersionModel> {

        // The platform argument is always the fixed value "android".
        return mCommonAPI.getVersion("android").compose(applySchedulers()).map { it.data }
    }

    /**
     * 重新发送验证码
     */
    fun sendSmsCode(phone: String): Observable<Any> {

        val map: HashMap<String, Any> = HashMap()
        map.put("phone", phone)
        return mCommonAPI.sendSmsCode(getBody(map)).compose(applySchedulers()).map{
            Logger.i(it)
            // The reply is logged and parsed with Gson into a raw Response. APICode.SUCCESS maps
            // to Unit. Any other code throws an APIException carrying the server's code and
            // message, which ends the stream with an error.
            val response = Gson().fromJson(it, Response::class.java)
            when(response.code) {
                APICode.SUCCESS -> Unit
                else -> throw APIException(response.code, response.message)
            }
        }
    }

    fun checkCode(phone: String, code: String): Observable<Response<Any>> {

        val map: HashMap<String, Any> = HashMap()
        map.put("phone", phone)
        map.put("code", code)
        return mCommonAPI.checkCode(getBody(map)).compose(applySchedulers())
    }

    fun extractMoney(phone: String, code: String, account: String, money: String): Observable<Response<Any>> {

        val map: HashMap<String, Any> = HashMap()
        map.put("phone", phone)
        map.put("code", code)
        map.put("account", account)
        map.put("money", money)
        return mCommonAPI.extractMoney(getBody(map)).compose(applySchedulers())
    }

    /**
     * 在线充值
     */
    fun recharge(total_money: String, pay_type: Int): Observable<String> {

        val map: HashMap<String, Any> = HashMap()
        map.put("total_money", total_money)
        map.put("pay_type", pay_type)
        // pay_type is put in as an Int, not a String; the stream emits only the data string from
        // the response.
        return mCommonAPI.recharge(getBody(map)).compose(applySchedulers()).map { it.data }
    }

    /**
     * 上传图片
     */
    fun uploadImage(file: File) : Observable<ImageModel> {

        // Each part emitted here is passed to uploadImage via flatMap, and only the ImageModel
        // from the response's data reaches the caller.
        return Observable.create(ObservableOnSubscribe<MultipartBody.Part> {
            try {
                var filePath = file.path
                var fileName = file.name
                var fileSize = file.length()
                // The compressed copy goes into a temp file marked for deletion when the JVM
                // exits.
                var compressedFile  = File.createTempFile(System.currentTimeMillis().toString() + "-png", null)
                compressedFile.deleteOnExit()//退出时删除
                var options = BitmapFactory.Options()
                //只读取尺寸
                options.inJustDecodeBounds = true
                // With inJustDecodeBounds set, this call only fills outHeight and outWidth and
                // does not load any pixels.
                BitmapFactory.decodeFile(filePath, options)
                val height = options.outHeight
                val width = options.outWidth
                //压缩到200KB
                options.outHeight = (height / Math.sqrt((fileSize.toFloat() / 204800).toDouble())).toInt()
                options.outWidth = (width / Math.sqrt((fileSize.toFloat() / 204800).toDouble())).toInt()
                // The size ratio is fileSize / 204800. For an 819200-byte file the ratio is 4, its
                // root is 2, and (2 + 0.5).toInt() gives a sample size of 2, so each side is
                // halved. For files under 204800 bytes the root is below 1, and the result is 1 or
                // 0.
                options.inSampleSize = (Math.sqrt((fileSize.toFloat() / 204800).toDouble()) + 0.5).toInt()
                options.inJustDecodeBounds = false
                val bmpScaled = BitmapFactory.decodeFile(file.absolutePath, options)
                // The decoded bitmap is written as JPEG at quality 50, and use closes the stream
                // afterwards.
                FileOutputStream(compressedFile).use { out -> bmpScaled.compress(Bitmap.CompressFormat.JPEG, 50, out) }

                // The part is built from the compressed copy and is named "imageFile"
                // with the original file name.
                it.onNext(
                        MultipartBody.Part.createFormData("imageFile", fileName,
                        RequestBody.create(MediaType.parse("image/*"), compressedFile))
                )
            } catch (error: Throwable) {
                // Any failure, such as a decode or write error, is passed to onError, so no upload
                // request is made.
                it.onError(error)
            }
            // onComplete ends the stream after the single part has been emitted.
            it.onComplete()
        }).flatMap { mCommonAPI.uploadImage(it) }.compose(applySchedulers()).map { it.data }
    }

}
