/*
 * A fragment that shows either a web page or a refreshable list of payment items. On the first
 * view creation it sets up the list adapter and the refresh listener, then requests a refresh.
 * That refresh calls loadPageData, which asks the server for a link. A link with the webv scheme
 * prefix or an http prefix switches to the web state and loads in the WebView. Any other link
 * fetches the item list instead. applyErrorState and applyWebState switch visibility between the
 * refresh layout and the WebView with its progress bar.
 */
package com.privetor.carloan.module.newcar

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.privetor.carloan.ext.hide
import com.privetor.carloan.ext.loadImage
import com.privetor.carloan.ext.show
import com.fenronor.activity.R
import com.fenronor.activity.webview.AdWebviewActivity
import com.fenronor.activity.webview.WebJsBridge
import com.fenronor.adapter.base.GenericListAdapter
import com.fenronor.adapter.base2.ItemBinder
import com.fenronor.component.ProgressWebChromeClient
import com.fenronor.component.refresh.RefreshLayout
import com.fenronor.component.refresh.footer.OnRefreshListener
import com.fenronor.http.HttpRequest
import com.fenronor.data.Data
import com.fenronor.data.JsonArrayInfo
import com.fenronor.data.JsonObjectInfo
import com.fenronor.data.NewCarInfo
import com.fenronor.data.OnePaymentInfo
import com.fenronor.fragment.BaseFragment
import com.fenronor.net.ApiClient
import com.fenronor.util.CarloanUtils
import kotlinx.android.synthetic.main.fragment_main_new_car.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class NewCarFragment : BaseFragment() {

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the inflater is null.
        return inflater!!.inflate(R.layout.fragment_main_new_car, container, false)
    }


    override fun initViews(){
        val webView = rootView.findViewById(R.id.web_view) as WebView
        val progress = rootView.findViewById(R.id.progress_bar) as ProgressBar
        webView.webChromeClient = ProgressWebChromeClient(progress)

        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.javaScriptEnabled = true//允许加载javascript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上以兼容模式加载混合内容（不加载http脚本）
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The page's JavaScript can reach WebJsBridge under the name baseJavascript.
        webView.addJavascriptInterface(WebJsBridge(activity), "baseJavascript")

        webView.webChromeClient = object : ProgressWebChromeClient(progress){
            override fun onReceivedTitle(view: WebView, title: String) {
                // The page title is used when CarloanUtils.isValidText accepts it. Otherwise the
                // fixed heading is shown.
                if(CarloanUtils.isValidText(title)){
                    this@NewCarFragment.title.setText(title)
                }else{
                    this@NewCarFragment.title.setText("一成首付")
                }
                super.onReceivedTitle(view, title)
            }
        }

        webView.setDownloadListener(object : DownloadListener {
            // The download is handed to an ACTION_VIEW intent for its URL. If no activity can take
            // the intent, startActivity throws and a second toast is shown.
            override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
                val toast = Toast.makeText(activity, "请使用浏览器下载", Toast.LENGTH_SHORT)

                toast.show()
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(activity, "未找到系统浏览器下载", Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    override fun initListeners(){
    }

    override fun initData(){
    }

    /**
     * The flag belongs to the fragment, not the view, so a recreated view skips this setup and the
     * first refresh.
     */
    private var loaded = false
    override fun onViewCreated(view: View?, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (!loaded) {
            loaded = true
            title.text = "一成首付"
            val footView = LayoutInflater.from(context)
                .inflate(R.layout.footview_one_payment, null)
            // Each item shows its image, or the placeholder when the URL is empty, and a click
            // opens AdWebviewActivity with the item's link as the url extra.
            refresh.adapter = GenericListAdapter<OnePaymentInfo>(context)
                    .setLayoutRes(R.layout.item_one_payment)
                    .setItemBinder(ItemBinder<OnePaymentInfo> { holder, item ->
                        holder.findView<ImageView>(R.id.image)
                                .loadImage(item.image, R.drawable.yicheng_huodong_default)
                        holder.rootView.onClick {
                            startActivity<AdWebviewActivity>("url" to item.link)
                        }
                    })
            refresh.addFooter(footView)
                    .removeFooter()
                .setRefreshListener(object: OnRefreshListener {
                    override fun onRefresh() {
                        loadPageData()
                    }
                })
                .requestRefresh()
        }
    }

    fun loadPageData() {
        HttpRequest.with(activity)
            .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
    .param("city", Data.getCityID("南京").toString())
                .url("home/vest_down_payment")
                .enqueue(object : HttpRequest.ResponseCallback<JsonObjectInfo<NewCarInfo>>() {
                    override fun onSuccess(obj: JsonObjectInfo<NewCarInfo>?) {
                        val data = obj?.data
                        if (HttpRequest.isSuccess(obj) && data != null){
                            // A null link becomes empty text, which matches neither prefix and so
                            // goes to the list branch.
                            val link = data.link ?: ""
                            // For example, an http link goes straight into the WebView, and a
                            // webv-prefixed link is loaded after stripWebvPrefix removes its
                            // prefix.
                            if(link.startsWith("che300://open/webv/") || link.startsWith("http")){
                                applyWebState()
                                web_view.loadUrl(CarloanUtils.stripWebvPrefix(link))
                            }else{
                                loadTenPercentsData()
                            }
                        }else{
                            // A failed or empty response shows the refresh layout and marks its
                            // request as failed.
                            applyErrorState()
                            refresh.onRequestFailed()
                        }
                    }

                    override fun onFailure(msg: String?) {
                        applyErrorState()
                        refresh.onRequestFailed()
                    }
                })
    }

    /**
     * This is also the list state: the refresh layout is shown and the web view and its progress
     * bar are hidden.
     */
    private fun applyErrorState(){
        refresh.show
        web_view.hide
        progress_bar.hide
    }

    private fun applyWebState(){
        refresh.hide
        web_view.show
        progress_bar.show
    }

    private fun loadTenPercentsData(){
        HttpRequest.with(activity)
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
        .url("home/ten_percents_buy_car")
                .execute(object: HttpRequest.ResponseCallback<JsonArrayInfo<OnePaymentInfo>>(){
                    override fun onSuccess(obj: JsonArrayInfo<OnePaymentInfo>) {
                        // The list layout is made visible first, whatever the response holds.
                        applyErrorState()
                        if (HttpRequest.isSuccess(obj)) {
                            val data = obj.data
                            // A successful response without data is still reported to the refresh
                            // layout as a failure.
                            if(data == null){
                                refresh.onRequestFailed()
                            }else{
                                refresh.setData(data)
                            }
                        } else {
                            refresh.onRequestFailed()
                            // The server's message is shown as a toast.
                            val msg = obj.msg
                            val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }

                    // A network failure only marks the refresh as failed and leaves visibility as
                    // set above.
                    override fun onFailure(msg: String) {
                        refresh.onRequestFailed()
                    }
                })
    }

    override fun onDestroyView() {
        // Only delegates to the base class and adds no cleanup of its own.
        super.onDestroyView()
    }
}
