package com.privetor.carloan.module.support

import com.fenronor.adapter.base2.ItemBinder
import com.fenronor.adapter.base2.ViewHolder

/**
 * Adapts a lambda to ItemBinder, so binding logic can be passed inline instead of in a named
 * class.
 */
internal class MethodInvokeItemListener(private val action: (ViewHolder, Any) -> Unit) : ItemBinder<Any> {
    override fun bind(vh: ViewHolder, data: Any) {
        action.invoke(vh, data)
    }
}
