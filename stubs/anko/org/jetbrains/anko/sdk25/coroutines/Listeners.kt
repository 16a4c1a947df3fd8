// Stand-in for JetBrains Anko's sdk25 coroutine listeners (not served on Maven Central): only the members this app calls.
// The app's handlers call no suspend functions, so onClick runs the handler directly on the click.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    // Runs at once; Anko launches it as a coroutine.
    setOnClickListener { v -> handler(v) }
}
