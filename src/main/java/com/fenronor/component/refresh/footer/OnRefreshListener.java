/*
 * Functional interface whose single no-argument method lets a lambda or method reference act as
 * the listener.
 */
package com.fenronor.component.refresh.footer;

@FunctionalInterface
public interface OnRefreshListener {

    void onRefresh();
}
