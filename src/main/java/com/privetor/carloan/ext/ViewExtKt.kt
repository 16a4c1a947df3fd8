/*
 * View helpers: colour lookup through ContextCompat, image loading that falls back to a
 * placeholder for a null or empty URL, and show and hide properties.
 */
package com.privetor.carloan.ext

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.fenronor.util.ImageLoader

fun Context.getColorCompat(colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

fun ImageView.loadImage(url: String?, placeholderResId: Int) {
    if (url.isNullOrEmpty()) {
        setImageResource(placeholderResId)
    } else {
        ImageLoader.display(url, this, ImageLoader.DisplayOptionsFactory.getOptions(placeholderResId))
    }
}

/**
 * Reading this property sets the visibility as a side effect and returns Unit, so writing
 * view.show alone is enough.
 */
val View.show: Unit
    get() {
        visibility = View.VISIBLE
    }

val View.hide: Unit
    get() {
        visibility = View.GONE
    }
