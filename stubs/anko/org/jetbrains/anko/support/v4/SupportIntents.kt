// Stand-in for JetBrains Anko's support-v4 helpers (not served on Maven Central): only the members this app calls.
// Fragment.startActivity<T>("key" to value, ...) starts activity T from the fragment's host with the pairs as extras.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import org.jetbrains.anko.putExtras

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(Intent(requireContext(), T::class.java).putExtras(params))
}
