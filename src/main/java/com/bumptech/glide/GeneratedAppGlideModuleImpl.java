/*
 * Hands Glide a request-manager factory built from a constructor reference and excludes no
 * modules.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.ixrirex.smartlock.home.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, in the place where Glide looks it up by name when it starts: it makes
 * Glide hand out the app's {@link GlideRequests}, so the casts in GlideHelper hold.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no module declared elsewhere is skipped.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // The constructor reference must match the factory's build signature, so GlideRequests needs a
    // constructor taking the arguments that build method passes.
    return GlideRequests::new;
  }
}
