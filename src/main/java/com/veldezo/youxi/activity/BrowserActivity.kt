package com.veldezo.youxi.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import com.orhanobut.logger.Logger
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebSettings
import com.veldezo.youxi.R
import com.veldezo.youxi.utils.SchemeUtils

import kotlinx.android.synthetic.main.activity_browser.*

class BrowserActivity : BaseActivity() {

    // Empty when start uses its default title, and in that case onPageFinished shows the page's
    // own title instead.
    private val mTitle by lazy { intent.getStringExtra(KEY_TITLE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
    }

    override fun onContentChanged() {
        super.onContentChanged()

        if (mTitle.isNotEmpty()) {
            tv_toolbar_title.text = mTitle
        }

        initWebView()

        var url = intent.getStringExtra(KEY_URL) ?: ""
        if (!url.startsWith("http")) {
            url = "http://" + url
        }
        webview_content.loadUrl(url)
    }

    // Steps back through the page history first and closes the screen only when no history is
    // left.
    override fun onBackPressed() {
        if (webview_content.canGoBack()) {
            webview_content.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = webview_content.settings
        // The single-column layout is used only on KitKat and above, and older versions keep
        // NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        settings.blockNetworkImage = false
        webview_content.webViewClient = WebViewClient()
        webview_content.webChromeClient = WebChromeClient()

        settings.builtInZoomControls = true
        settings.displayZoomControls = false // 隐藏缩放按钮
        settings.loadWithOverviewMode = true // 缩放至屏幕大小
        settings.useWideViewPort = true // 适应分辨率
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        // A scale of 1 together with wide viewport and overview mode starts the page zoomed out to
        // fit the screen.
        webview_content.setInitialScale(1)
    }


    private inner class WebViewClient : com.tencent.smtt.sdk.WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: com.tencent.smtt.sdk.WebView?, url: String?): Boolean {
            Logger.i("browser url = $url")
            // Non-http URLs never load in the view, because this branch always returns true. They
            // open only when a known prefix matches and that app is installed; otherwise the tap
            // does nothing.
            if (url != null && !url.startsWith("http")) {
                // Each recognised prefix maps to one package name; any other prefix yields an
                // empty string and nothing is launched.
                val packageName = when {
                    url.startsWith("pinduoduo") -> "com.xunmeng.pinduoduo"

                    url.startsWith("taobao") -> "com.taobao.taobao"

                    url.startsWith("openApp.jdMobile") -> "com.jingdong.app.mall"

                    else -> ""
                }

                if (packageName.isNotEmpty()) {
                    if (SchemeUtils.isAppInstalled(this@BrowserActivity, packageName)) {
                        //用对应的App打开链接
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        // NEW_TASK starts the target app in its own task rather than on top of
                        // this activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
                return true
            } else {
                return super.shouldOverrideUrlLoading(webView, url)
            }
        }

        override fun onPageStarted(webView: com.tencent.smtt.sdk.WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)
            progressbar.visibility = View.VISIBLE
        }

        override fun onPageFinished(webView: com.tencent.smtt.sdk.WebView?, url: String?) {
            super.onPageFinished(webView, url)

            // The title is taken from the page only when none was passed in.
            if (mTitle.isEmpty()) {
                tv_toolbar_title.text = webView!!.title
            }

            progressbar.visibility = View.GONE
        }

        /**
         * Cancels on any certificate error, so such pages never load.
         */
        override fun onReceivedSslError(webView: com.tencent.smtt.sdk.WebView?, handler: SslErrorHandler?, sslError: SslError?) {
            handler?.cancel()
        }
    }

    private inner class WebChromeClient : com.tencent.smtt.sdk.WebChromeClient() {
        override fun onProgressChanged(webView: com.tencent.smtt.sdk.WebView?, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            progressbar.progress = newProgress
        }
    }

    companion object {
        const val KEY_URL = "KEY_URL"
        const val KEY_TITLE = "KEY_TITLE"

        /**
         * The title defaults to empty, which means the page's own title is shown once it has
         * loaded.
         */
        fun start(context: Context, url: String, title: String = "") {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }
    }


}
