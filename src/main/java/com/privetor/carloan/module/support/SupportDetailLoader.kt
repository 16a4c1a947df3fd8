/*
 * Fetches the support service detail for a category and opens a screen for it. loadSupportDetail
 * builds an ApiClient request, wraps the returned JSON string in a BaseModel and keeps only models
 * whose status is true. The surviving models go through applySchedulersWithDialog with a
 * LoadingDialog. Their data field is parsed into a SupportDetail and handed to
 * DetailSuccessAction, while any error goes to DetailErrorAction. Each stage is a small private
 * object or class implementing an RxJava Func1 or Action1.
 */
package com.privetor.carloan.module.support

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privetor.carloan.ext.applySchedulersWithDialog
import com.privetor.carloan.ext.json.TypeUtils
import com.fenronor.activity.webview.SimpleWebViewActivity
import com.fenronor.component.LoadingDialog
import com.fenronor.data.BaseModel
import com.fenronor.data.support.SupportDetail
import com.fenronor.net.ApiClient
import rx.functions.Action1
import rx.functions.Func1
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object SupportDetailLoader {
    fun loadSupportDetail(name: String?, title: String?, context: Context) {
        // If status is false, the filter drops the only item, so neither the success nor the error
        // action runs and no screen opens.
        ApiClient.RequestBuilder("util/service/detail")
                .addParam("category_name_en", name)
                .setAdServer(true)
                .execute()
                .map(CategoryToBaseModel)
                .filter(SuccessStatusFilter)
                .applySchedulersWithDialog(LoadingDialog(context))
                .map(DetailParser)
                .subscribe(DetailSuccessAction(context, title), DetailErrorAction(context))
    }

    private object CategoryToBaseModel : Func1<String, BaseModel> {
        override fun call(json: String?): BaseModel = toBaseModel(json)
        fun toBaseModel(json: String?): BaseModel = BaseModel(json)
    }

    private object SuccessStatusFilter : Func1<BaseModel, Boolean> {
        override fun call(model: BaseModel): Boolean = isSuccess(model)
        fun isSuccess(model: BaseModel): Boolean = model.status
    }

    private object DetailParser : Func1<BaseModel, SupportDetail> {
        override fun call(model: BaseModel): SupportDetail = parseDetail(model)
        fun parseDetail(model: BaseModel): SupportDetail {
            val text = model.data
            val gson = Gson()
            // The anonymous TypeToken subclass captures the SupportDetail type at runtime for
            // Gson.
            val typeToken = object : TypeToken<SupportDetail>() {}
            val type = typeToken.type
            // parameterized types accepted by the helper are read through their raw type
            val resolvedType: Type = if (type is ParameterizedType && TypeUtils.shouldUseRawType(type)) type.rawType else TypeUtils.resolveType(type)
            return gson.fromJson<SupportDetail>(text, resolvedType)
        }

    }

    private class DetailSuccessAction(private val context: Context, private val title: String?) : Action1<SupportDetail> {
        override fun call(detail: SupportDetail) {
            showDetail(detail)
        }

        private fun showDetail(detail: SupportDetail) {
            // A single shop opens its link directly in a web view: total_count must be the string
            // "1" and the list must hold exactly one entry. Any other result goes to the list
            // screen with the whole detail and the title.
            if (detail.total_count == "1" && detail.shop_list.size == 1)
                context.startActivity(Intent(context, SimpleWebViewActivity::class.java).putExtra("url", detail.shop_list[0].link))
            else
                context.startActivity(Intent(context, SupportSecondListActivity::class.java).putExtra("service_detail", detail as Serializable).putExtra("title", title))
        }
    }

    private class DetailErrorAction(private val context: Context) : Action1<Throwable> {
        override fun call(e: Throwable) {
            showError(e)
        }

        private fun showError(exception: Throwable) {
            // Any failure in the chain, including a parse error in DetailParser, ends here with a
            // short toast and a printed stack trace.
            Toast.makeText(context, "网络开小差！", Toast.LENGTH_SHORT).show()
            exception.printStackTrace()
        }

    }
}
