/*
 * Wraps the user-account calls of UserAPI as Observables for the screens that use this presenter.
 * Each request packs its arguments into a string map, hashes any password with MD5, and hands the
 * map to getBody before calling the API. Each result then goes through applySchedulers. After a
 * successful response, login, register, editUsername, bindWechat and info also save a user into
 * UserStore. The three paged lists share one page counter, mPage.
 */
package com.veldezo.youxi.presenter

import android.content.Context

import com.veldezo.youxi.api.UserAPI
import com.veldezo.youxi.exception.APICode
import com.veldezo.youxi.model.PowerModel
import com.veldezo.youxi.model.RechargeRecordModel
import com.veldezo.youxi.model.ShareItem
import com.veldezo.youxi.model.ShareModel
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.model.response.DataDetailResponse
import com.veldezo.youxi.response.ListData
import com.veldezo.youxi.response.ListData2
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.MD5

import io.reactivex.Observable

import javax.inject.Inject

import retrofit2.Retrofit

/**
 * 用户业务
 */
class UserPresenter(context: Context) : BasePresenter(context) {

    /**
     * Filled by component().inject(this) in init, so neither field may be read before that call.
     */
    @Inject lateinit var mService: Retrofit
    @Inject lateinit var mUserStore: UserStore
    /**
     * Built once in init from the injected Retrofit instance; every request in this class goes
     * through it.
     */
    private val mUserAPI: UserAPI
    private val mPageSize = 20//每页数量
    /**
     * Holds the next page to request, shared by shareItems, getUserRechargeRecord and
     * getMoneyList; it is set after the latest successful page of any of them.
     */
    private var mPage = 1//当前页码

    init {
        // Must come before the next line: mService is lateinit, and reading it before injection
        // throws UninitializedPropertyAccessException.
        component().inject(this)
        mUserAPI = mService.create(UserAPI::class.java)
    }

    /**
     * 登录
     */
    fun login(phone: String, password: String): Observable<Response<UserModel>> {
        // Only the MD5 hash of the password goes into the request, never the typed text.
        val pwdMD5 = MD5.getString(password)
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["password"] = pwdMD5

        return mUserAPI.login(getBody(params))
                .doOnNext { response ->
                    if (response.code == APICode.SUCCESS) {
                        // The returned user is saved only when the code equals APICode.SUCCESS;
                        // other codes reach the caller without touching the store.
                        val user = response.data
                        mUserStore.serializeModel(user)
                    }
                }
                .compose(applySchedulers())
    }

    /**
     * 注册
     */
    fun register(phone: String, code: String, password: String,pay_password: String, invitee: String = ""): Observable<Response<UserModel>> {
        val pwdMD5 = MD5.getString(password)
        // The pay password is hashed on its own, so the request carries two separate digests.
        val pwdPayMD5 = MD5.getString(pay_password)
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["code"] = code
        params["password"] = pwdMD5
        params["pay_password"] = pwdPayMD5
        params["invitee"] = invitee
        return mUserAPI.register(getBody(params))
                .doOnNext { response ->
                    if (response.code == APICode.SUCCESS) {
                        val user = response.data
                        mUserStore.serializeModel(user)
                    }
                }
                .compose(applySchedulers())
    }

    /**
     * 修改密码
     */
    fun editPassword(password: String, newPassword: String): Observable<Response<Any>> {
        val oldPwdMD5 = MD5.getString(password)
        val newPwdMD5 = MD5.getString(newPassword)
        val params = HashMap<String, String>()
        // Both old and new passwords are hashed the same way before they are sent.
        params["new_password"] = newPwdMD5
        params["password"] = oldPwdMD5
        return mUserAPI.editPassword(getBody(params))
                .compose(applySchedulers())
    }

    /**
     * 修改用户名
     */
    fun editUsername(username: String): Observable<Response<Any>> {
        val params = HashMap<String, String>()
        params["username"] = username
        return mUserAPI.editUsername(getBody(params))
                .doOnNext { response ->
                    if (response.code == APICode.SUCCESS) {
                        // Only the name of the stored user is changed and saved again; nothing is
                        // fetched back from the server.
                        val user = mUserStore.getUser()
                        user.name = username
                        mUserStore.serializeModel(user)
                    }
                }
                .compose(applySchedulers())

    }

    /**
     * 忘记密码
     */
    fun resetPassword(phone: String, code: String, password: String): Observable<Response<Any>> {
        val pwdMD5 = MD5.getString(password)
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["code"] = code
        params["password"] = pwdMD5
        return mUserAPI.resetPassword(getBody(params))
                .compose(applySchedulers())
    }

    /**
     * 绑定微信
     */
    fun bindWechat(code: String): Observable<Response<Any>> {
        val params = HashMap<String, String>()
        params["code"] = code
        return mUserAPI.bindWechat(getBody(params))
                .doOnNext {
                    // Runs only for a successful bind: ResponseAdapter turns any other code into
                    // an APIException before it gets here.
                    val user = mUserStore.getUser()
                    // The stored user is updated without reading response.data, so the cached flag
                    // changes even though the body carries no user.
                    user.isUnion = true
                    mUserStore.serializeModel(user)
                }
                .compose(applySchedulers())
    }

    /**
     * 微信登录
     */
    fun unionLogin(code: String): Observable<Response<UserModel>> {
        val params = HashMap<String, String>()
        params["code"] = code
        // Unlike login, nothing is written to UserStore here; the caller gets the raw response.
        return mUserAPI.unionLogin(getBody(params))
                .compose(applySchedulers())
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(phone: String, code: String, password: String, token: String): Observable<Response<Any>> {
        val pwdMD5 = MD5.getString(password)
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["code"] = code
        params["password"] = pwdMD5
        // The token goes to the API as its own argument, outside the request body.
        return mUserAPI.bindPhone(getBody(params), token)
                .compose(applySchedulers())
    }

    /**
     * 更换手机号
     */
    fun editPhone(old_phone: String, old_code: String, new_phone: String, new_code: String): Observable<Response<Any>> {
        val params = HashMap<String, String>()
        params["old_phone"] = old_phone
        params["old_code"] = old_code
        params["new_phone"] = new_phone
        params["new_code"] = new_code
        // The codes for both the old and the new number go in the same request.
        return mUserAPI.editPhone(getBody(params))
                .compose(applySchedulers())
    }

    /**
     * 添加意见
     */
    fun addSuggest(content: String): Observable<Response<Any>> {
        val params = HashMap<String, String>()
        params["content"] = content
        return mUserAPI.addSuggest(getBody(params))
                .compose(applySchedulers())
    }

    /**
     * 编辑头像
     */
    fun editAvatar(picture_id: String): Observable<Response<Any>> {
        val params = HashMap<String, String>()
        params["picture_id"] = picture_id
        return mUserAPI.editAvatar(getBody(params))
                .compose(applySchedulers())
    }

    /**
     * 用户权限查询
     */
    fun userPower(): Observable<PowerModel> =
            mUserAPI.userPower()
                    .compose(applySchedulers())
                    .map { it.data }

    /**
     * 我的分享
     */
    fun share(): Observable<ShareModel> {
        val user = mUserStore.getUser()
        // The user_id comes from the stored user, so a user must have been saved first, for
        // example by login or register.
        return mUserAPI.share(user.user_id)
                .compose(applySchedulers())
                .map { it.data }
    }

    /**
     * 我的分享明细
     */
    fun shareItems(isRefresh: Boolean): Observable<ListData<ShareItem>> {
        // A refresh always asks for page 1; otherwise the stored next page is used.
        val page = if (isRefresh) 1 else mPage
        val user = mUserStore.getUser()
        return mUserAPI.shareItems(user.user_id, page, mPageSize)
                .compose(applySchedulers())
                .doOnNext {
                    // This runs only after a page arrives, so a failed request leaves mPage as it
                    // was and a retry asks for the same page. Example: a refresh asks for page 1
                    // and sets mPage to 2; the next load asks for 2 and sets 3.
                    mPage = page + 1
                }
                .map { it.data }
    }

    /**
     * 获取个人信息
     */
    fun info(): Observable<UserModel> =
            mUserAPI.info()
                    .compose(applySchedulers())
                    .map { it.data }
                    .doOnNext {
                        // The fresh profile takes token, id, alipay and alipayName from the stored
                        // user before it replaces it, so the server copy does not overwrite those
                        // cached values. map comes first, so it here is the UserModel.
                        val user = mUserStore.getUser()
                        it.token = user.token
                        it.id = user.id
                        it.alipay = user.alipay
                        it.alipayName = user.alipayName
                        mUserStore.serializeModel(it)
                    }

    /**
     * 给他人帮助
     */
    fun help(helpUserId: String): Observable<Any> =
            mUserAPI.help(helpUserId)
                    .compose(applySchedulers())

    /**
     * 用户充值记录
     */
    fun getUserRechargeRecord(isRefresh: Boolean): Observable<ListData2<RechargeRecordModel>> {
        // Same paging rule as shareItems, with the shared counter and a page size of 20.
        val page = if (isRefresh) 1 else mPage
        return mUserAPI.getUserRechargeRecord(page, mPageSize)
                .compose(applySchedulers())
                .doOnNext {
                    // Advances the shared counter only after a successful response.
                    mPage = page + 1
                }
                .map {
                    it.data
                }
    }

    /**
     * 资金明细列表
     */
    fun getMoneyList(isRefresh: Boolean,type: Int):Observable<DataDetailResponse> {
        // type is passed through to the API unchanged; the page is chosen as in the other lists.
        val page = if (isRefresh) 1 else mPage
        return mUserAPI.getMoneyList(type,page, mPageSize)
            .compose(applySchedulers())
            .doOnNext {
                // Advances the shared counter, so a later non-refresh call to any of the three
                // lists continues from here.
                mPage = page + 1
            }
            .map {
                it.data
            }
    }

}
