/*
 * A FrameLayout that inflates a title and a RecyclerView and gathers the list, title, span count,
 * binder and item type through chained setters that do not touch the views. The views change only
 * when updateView or setData runs. Both hide the whole view when the list is null or empty.
 * Otherwise they show the title and build a grid adapter from the stored values.
 */
package com.privetor.carloan.component.home

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenronor.activity.R
import com.fenronor.adapter.base.GenericRecyclerAdapter
import com.fenronor.adapter.base2.ItemBinder

class HomeListView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var data: List<T>? = null
    private var title: CharSequence? = null
    private var adapter: ItemBinder<T>? = null
    val titleView: TextView
    val recyclerView: RecyclerView
    private var spanCount = 2
    /**
     * -1 means no item type was set, and updateView then leaves the grid unbuilt.
     */
    private var itemType = -1

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_layout_home_list, this, true)
        titleView = findViewById(R.id.tv_title) as TextView
        recyclerView = findViewById(R.id.recycler_view) as RecyclerView
    }

    fun setList(data: List<T>?): HomeListView<T>{
        this.data = data
        return this
    }

    fun setSpanCount(spanCount: Int): HomeListView<T>{
        this.spanCount = spanCount
        return this
    }

    fun setTitle(title: CharSequence?): HomeListView<T>{
        this.title = title
        return this
    }

    fun setAdapter(adapter: ItemBinder<T>?): HomeListView<T>{
        this.adapter = adapter
        return this
    }

    fun setItemType(itemType: Int): HomeListView<T>{
        this.itemType = itemType
        return this
    }

    fun updateView(){
        if(data.isNullOrEmpty()){
            visibility = View.GONE
        }else {
            visibility = View.VISIBLE
            titleView.text = title
            // The span count, binder and item type are read only here, so setters called after
            // setup take effect only when setup runs again.
            if (itemType != -1) setupRecyclerView()
        }
    }

    private fun setupRecyclerView(){
        // Vertical scrolling is switched off, so the grid does not scroll by itself.
        recyclerView.layoutManager =  object : GridLayoutManager(context, spanCount) {
            override fun canScrollVertically() = false
        }
        // The adapter gets a mutable copy of the current list, so later changes to the caller's
        // list are not seen.
        val adapter = GenericRecyclerAdapter(context, data?.toMutableList(), itemType)
        recyclerView.adapter = adapter.setItemBinder(this.adapter)
    }

    fun addItemDecoration(decor: RecyclerView.ItemDecoration?): HomeListView<T> {
        if(decor != null){
            recyclerView.addItemDecoration(decor)
        }
        return this
    }

    fun setData(data: List<T>?){
        this.data = data
        if(data.isNullOrEmpty()){
            visibility = View.GONE
        }else {
            visibility = View.VISIBLE
            titleView.text = title
            // The grid is built only on the first non-empty call. Later calls reuse that adapter
            // and just replace its items. Unlike updateView, this path does not check itemType.
            if(recyclerView.adapter == null){
                setupRecyclerView()
            }
            // The cast relies on the adapter having been created by setupRecyclerView.
            val adapter = recyclerView.adapter as GenericRecyclerAdapter<T>
            adapter.setItems(data)
        }
    }

}
