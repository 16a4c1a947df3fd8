// Stand-in for JetBrains Anko (not served on Maven Central): only the members this app calls.
// dip converts density-independent pixels to pixels with the display density.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
