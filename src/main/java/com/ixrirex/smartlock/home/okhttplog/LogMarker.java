package com.ixrirex.smartlock.home.okhttplog;

import marker.KeepAnnotation;

/**
 * Empty package-private interface; it declares no members and only carries the annotation.
 */
@KeepAnnotation
interface LogMarker {
}
