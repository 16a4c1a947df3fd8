/*
 * Wraps a lambda as an ItemBinder whose bind simply forwards each view holder and item to it.
 */
package com.privetor.carloan.module.support

import com.fenronor.adapter.base2.ItemBinder
import com.fenronor.adapter.base2.ViewHolder

internal class MethodInvokeItemListener<T>(private val action: (ViewHolder, T) -> Unit) : ItemBinder<T> {
    override fun bind(vh: ViewHolder, data: T) {
        action.invoke(vh, data)
    }
}
