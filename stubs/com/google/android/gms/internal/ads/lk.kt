// Stand-in for a class inside the Google Mobile Ads SDK, which is not served: only its SDK level.
package com.google.android.gms.internal.ads

import android.os.Build

object lk {

    /** The device's SDK level. */
    @JvmField
    val a: Int = Build.VERSION.SDK_INT
}
