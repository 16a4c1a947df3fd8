/*
 * Shows a list of shop entries taken from a SupportDetail passed in the launching intent, with an
 * optional banner above them; tapping the banner or a row opens that entry's link in
 * SimpleWebViewActivity. onCreate reads the extras, builds a GenericRecyclerAdapter over shop_list
 * and wires the RecyclerView. bindItemView fills each row, and createHeaderBanner builds the
 * header image only when it is first used.
 */
package com.privetor.carloan.module.support

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.privetor.carloan.ext.getColorCompat
import com.privetor.carloan.ext.isNotNullOrEmptyText
import com.privetor.carloan.ext.loadImage
import com.fenronor.activity.PageStatsActivity
import com.fenronor.activity.R
import com.fenronor.activity.webview.SimpleWebViewActivity
import com.fenronor.adapter.base.GenericRecyclerAdapter
import com.fenronor.adapter.base2.ViewHolder as Holder
import com.fenronor.component.ColorDividerDecoration
import com.fenronor.data.support.SupportDetail
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * desc   :热门服务二级列表页
 */
class SupportSecondListActivity : PageStatsActivity() {

    /**
     * Lazy, so the ImageView is built only if the banner branch below actually adds a header.
     */
    private val headerBanner: ImageView by lazy {
        createHeaderBanner()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_second_list)
        val title = intent.getStringExtra("title")
        // A missing "title" extra becomes an empty title rather than null.
        setTitleWithLeftIcon(title ?: "", R.drawable.left_arrow, 0)
        findViewById<View>(R.id.icon1).onClick { finish() }
        val serializableExtra = intent.getSerializableExtra("service_detail")
        // Without the "service_detail" extra the list is never set up and the page stays empty.
        if (serializableExtra != null) {
            val data = serializableExtra as SupportDetail
            val adapter = GenericRecyclerAdapter<SupportDetail.ShopListBean>(this)
                    .setItems2(data.shop_list)
                    .setLayoutResId(R.layout.item_support_detail)
                    .setItemBinder(MethodInvokeItemListener(this::bindItemView))
            // The header is added only when a banner exists and its image text is non-empty;
            // otherwise the list starts directly with the shop rows.
            data.banner?.apply {
                if (image.isNotNullOrEmptyText()) {
                    headerBanner.loadImage(image, R.drawable.banner_moren)
                    // the banner opens its link in the web view
                    headerBanner.onClick {
                        startActivity<SimpleWebViewActivity>("url" to link)
                    }
                    adapter.addHeader(headerBanner)
                }
            }
            findViewById<RecyclerView>(R.id.rv_support_list).adapter = adapter
            findViewById<RecyclerView>(R.id.rv_support_list).addItemDecoration(
                    ColorDividerDecoration(dip(0.5f), getColorCompat(R.color.gray_e5e5e5)))
            findViewById<RecyclerView>(R.id.rv_support_list).layoutManager = LinearLayoutManager(this)
        }
    }

    /**
     * Full width with adjustViewBounds keeps the image's aspect ratio, capped at 120dp tall.
     */
    private fun createHeaderBanner(): ImageView {
        val imageView = ImageView(this)
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        imageView.adjustViewBounds = true
        imageView.maxHeight = dip(120)
        imageView.layoutParams = layoutParams
        return imageView
    }

    private fun bindItemView(holder: Holder, bean: SupportDetail.ShopListBean) {
        holder.setText(R.id.tv_title, bean.name)
        holder.setText(R.id.tv_desc, bean.desc)
        (holder.findView(R.id.iv_icon) as ImageView).loadImage(bean.icon, R.drawable.img_support_hot_error)
        // Each row's click opens its own link, re-registered every time the holder is bound.
        holder.rootView.onClick {
            startActivity<SimpleWebViewActivity>("url" to bean.link)
        }
    }

}
