package com.fenronor.component.swipe.api;

/**
 * Marker interface for adapters that can be handled by the swipe helpers.
 */

public interface SwipeAdapter {
}
