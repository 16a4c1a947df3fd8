package com.fenronor.adapter.base2;

/**
 * Fills one row's views from its item; the generic adapters call it for every row they show.
 */
public interface ItemBinder<T> {

    void bind(ViewHolder holder, T item);
}
