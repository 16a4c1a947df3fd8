/*
 * Callback contract that carries whether a go control is enabled, as a boolean.
 */
package com.fenronor.component;

public interface GoEnabledListener {
    void onGoEnabledChanged(boolean enabled);
}
