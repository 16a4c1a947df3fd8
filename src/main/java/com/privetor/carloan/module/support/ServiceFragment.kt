/*
 * Builds a support screen with a title, a banner, four fixed shortcuts that open scheme URLs, and
 * a two-column list of services fetched from "home/service". initData starts loadServices. On
 * success it shows the scroll area and fills serviceList. On failure it swaps in an error view
 * whose reload button calls initData again. serviceList and the fragment's view are set in
 * onViewCreated, so a response must not arrive before that runs.
 */
package com.privetor.carloan.module.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.privetor.carloan.ext.hide
import com.privetor.carloan.ext.loadImage
import com.privetor.carloan.ext.show
import com.privetor.carloan.component.home.HomeListView
import com.fenronor.activity.R
import com.fenronor.activity.webview.CalculatorOrLowestPriceActivity
import com.fenronor.adapter.base2.ItemBinder
import com.fenronor.adapter.base2.ViewHolder
import com.fenronor.component.ColorDividerDecoration
import com.fenronor.data.DataLoader
import com.fenronor.data.HomeContent
import com.fenronor.data.JsonArrayInfo
import com.fenronor.fragment.BaseFragment
import com.fenronor.http.HttpRequest
import com.fenronor.net.ApiClient
import com.fenronor.util.CarloanUtils
import com.fenronor.util.ViewHelper
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class ServiceFragment : BaseFragment() {
    

    private var serviceList: HomeListView<HomeContent.Service>? = null


    /**
     * Lazy, so the ViewStub is inflated only on first access. A stub can inflate just once, and
     * later hide or show calls reuse the same view.
     */
    private  val badNetView :View by lazy {
        val stub=view.findViewById<ViewStub>(R.id.view_stub_net_error)
        val view=stub.inflate()
        val reloadBtn=view.findViewById<View>(R.id.reload)
        reloadBtn.onClick {
            initData()
        }
        view
    }



    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text="服务"

        this.serviceList = view.findViewById<View>(R.id.server_list) as HomeListView<HomeContent.Service>

        val  banner = view.findViewById<ImageView>(R.id.banner)

        val params = LinearLayout .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,
                (ViewHelper.getDisplayMetrics(activity).widthPixels * 360 / 750 + 0.5f).toInt())
        banner.layoutParams = params
        banner.setBackgroundResource(R.drawable.support_banner)
        banner.onClick {
            CarloanUtils.handleSchemeUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.privetor.activity&ckey=YOUR_CKEY", context, "", false)
        }
        //轻卡估值
        view.findViewById<LinearLayout>(R.id.ll_assess).onClick {
            // The che300 web prefix is joined with the current server URL, so the page follows
            // whichever server DataLoader reports.
            val url = "che300://open/webv/" + DataLoader.getServerURL() + "/cves?channel_id=101&from_type=capp"
            activity.startActivity<CalculatorOrLowestPriceActivity>(
                    "url" to url,
                    "title" to "轻卡估值")
        }
        //车辆限购
        view.findViewById<LinearLayout>(R.id.ll_limit).onClick {
            CarloanUtils.handleSchemeUrl("che300://open/native/limit_ingoing", context, null, false)
        }
        //查违章
        view.findViewById<LinearLayout>(R.id.ll_loan).onClick {
            // This is the only shortcut that passes true as the last argument, where the service
            // list passes its login flag.
            CarloanUtils.handleSchemeUrl(DataLoader.getServerURL() + "/app/UserService/jumpToWeizhang", context, null, true)
        }
        //验车神器
        view.findViewById<LinearLayout>(R.id.ll_loan_year).onClick {
            CarloanUtils.handleSchemeUrl("che300://open/native/inspect_calculator", context, null, false)
        }
    }




    override fun initViews() {

    }

    override fun initData() {
        loadServices()

    }

    override fun initListeners() {

    }


    private fun loadServices() {
        HttpRequest.with(activity).url("home/service")
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .execute(object : HttpRequest.ResponseCallback<JsonArrayInfo<HomeContent>>() {
                    override fun onSuccess(obj: JsonArrayInfo<HomeContent>) {
                        // Responses that fail HttpRequest.isSuccess, or that have empty data,
                        // leave the screen unchanged and show no error view.
                        if (HttpRequest.isSuccess(obj)) {
                            val contents = obj.data
                            if (contents != null && contents.isNotEmpty()) {
                                // Only the last entry whose service_en_name is "baoxianjinrong" is
                                // used. Any other groups in the response are ignored.
                                val content = contents
                                        .lastOrNull {
                                            "baoxianjinrong" == it.service_en_name
                                        }
                                if (content != null) {
                                    // This hides badNetView, which forces the stub to inflate even
                                    // on a successful load, before the scroll area is shown.
                                    setServiceListVisible(false)
                                    // This assumes onViewCreated has already assigned serviceList.
                                    serviceList!!
                                            .setTitle("热门服务")
                                            .addItemDecoration(ColorDividerDecoration((ViewHelper.dpToPxFloat(context, 0.5f) + 0.5).toInt(), 0xfff0f0f0L.toInt()))
                                            .setSpanCount(2)
                                            .setAdapter(object : ItemBinder<HomeContent.Service> {
                                                override fun bind(holder: ViewHolder, service: HomeContent.Service) {
                                                    holder.setText(R.id.tv_label, service.title)
                                                    holder.setText(R.id.tv_sub_label, service.sub_title)
                                                    holder.rootView.onClick {
                                                        // isNeed_login equal to 1 is passed as true. Any
                                                        // other value opens the link as false.
                                                        CarloanUtils.handleSchemeUrl(service.link, context, service.title, service.isNeed_login == 1)
                                                    }
                                                    // ic_home_icon_normal is passed to loadImage
                                                    // together with bg_img for the icon.
                                                    holder.findView<ImageView>(R.id.ic_icon).loadImage(service.bg_img, R.drawable.ic_home_icon_normal)
                                                }
                                            })
                                            .setItemType(R.layout.item_home_content_support)
                                            .setList(content.service_list).updateView()
                                }
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        super.onFailure(errorMsg)
                        // The error view is shown only here, on failure, and its reload button
                        // restarts the request through initData.
                        setServiceListVisible(true)
                    }
                })
    }

    // true swaps the list for the network error view, false the other way round
    private fun setServiceListVisible(visible: Boolean) {
        if (visible) {
            view.findViewById<ScrollView>(R.id.scroll).hide
            badNetView.show
        } else {
            badNetView.hide
            view.findViewById<ScrollView>(R.id.scroll).show
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
