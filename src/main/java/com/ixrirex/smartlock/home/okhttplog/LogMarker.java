/*
 * Declares no members, and @Keep asks code shrinkers to retain it.
 */
package com.ixrirex.smartlock.home.okhttplog;

import androidx.annotation.Keep;

@Keep
interface LogMarker {
}
