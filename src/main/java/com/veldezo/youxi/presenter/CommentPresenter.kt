/*
 * Builds comment requests through a CommentAPI created from the injected Retrofit and returns them
 * as Observables with the base class's schedulers applied. The mPage field holds the paging state.
 * comments() asks for page 1 on refresh and for mPage otherwise, and it only moves mPage forward
 * once a response is emitted.
 */
package com.veldezo.youxi.presenter

import android.content.Context
import com.veldezo.youxi.api.CommentAPI
import com.veldezo.youxi.model.CommentModel
import com.veldezo.youxi.response.ListData
import com.veldezo.youxi.response.Response
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * 逻辑
 */
class CommentPresenter constructor(context: Context) : BasePresenter(context) {

    @Inject
    lateinit var mService: Retrofit

    private var mPage = 1 // 起始页码

    private val mPageSize = 20 // 分页大小

    // 注入接口对象
    private val mCommentAPI: CommentAPI

    init {
        // Injection must come before the next line, because mService is lateinit and reading it
        // before it is set throws.
        component().inject(this)
        mCommentAPI = mService.create(CommentAPI::class.java)
    }

    /*====================一级评论相关 START====================*/
    fun comments(isRefresh: Boolean, comments_uuid: String, child_id: String = ""): Observable<Response<ListData<CommentModel>>> {

        // 计算页码
        val page = if (isRefresh) 1 else mPage
        // Example: with mPage at 3 and no refresh, page 3 is requested and mPage becomes 4 once
        // the response arrives. A refresh requests page 1 and sets mPage to 2. A failed call
        // leaves mPage as it was.
        return mCommentAPI.comments(page, mPageSize, comments_uuid, child_id).doOnNext { mPage = page + 1 }.compose(applySchedulers())
    }

    /**
     * 回复
     */
    fun add(content: String, comments_uuid: String, reply_id: String): Observable<Any> {

        val map: HashMap<String, Any> = HashMap()
        // The three fields go into a map, and getBody builds the request body from that map.
        map.put("content", content)
        map.put("comments_uuid", comments_uuid)
        map.put("reply_id", reply_id)
        return mCommentAPI.add(getBody(map)).compose(applySchedulers())
    }

    /*====================一级评论相关 END====================*/

}
