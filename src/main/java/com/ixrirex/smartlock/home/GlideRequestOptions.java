/*
 * Builds Glide request options whose chained setters all return GlideRequestOptions, so a chain
 * such as centerCrop().placeholder(id) keeps this type to its end. Static factories either return
 * a fresh instance carrying one setting, or build a shared instance once, store it in a static
 * field and hand out that same object on every later call. The shared instances go through
 * autoClone() last, so a caller that chains more setters on one gets a modified copy while the
 * stored object keeps its single setting. Every override forwards to RequestOptions and casts the
 * result back to this class.
 */
package com.ixrirex.smartlock.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose option methods return this type, with static factories and
 * lazily created shared instances.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  /**
   * Shared instances, each null until its factory's first call; once set, this class never
   * reassigns them.
   */
  private static GlideRequestOptions CENTER_CROP_OPTIONS;
  private static GlideRequestOptions FIT_CENTER_OPTIONS;
  private static GlideRequestOptions DONT_ANIMATE_OPTIONS;
  private static GlideRequestOptions CENTER_INSIDE_OPTIONS;
  private static GlideRequestOptions NO_TRANSFORM_OPTIONS;
  private static GlideRequestOptions CIRCLE_CROP_OPTIONS;

  @NonNull
  @CheckResult
  public static GlideRequestOptions fitCenterTransform() {
    // The null check makes the first call build the instance; every later call returns the same
    // stored object.
    if (FIT_CENTER_OPTIONS == null) {
      // autoClone() runs last, on the fully configured instance, so the stored object is the one it
      // returns.
      FIT_CENTER_OPTIONS = new GlideRequestOptions().fitCenter().autoClone();
    }

    return FIT_CENTER_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
      // Quality is the compression quality passed to the bitmap encoder, from 0 to 100; it matters
      // when the result is written in a lossy format such as JPEG.
      return new GlideRequestOptions().encodeQuality(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@Nullable Drawable value) {
      return new GlideRequestOptions().error(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerCropTransform() {
      // Same lazy pattern as fitCenterTransform: the first call builds a center-crop instance and
      // later calls share it.
      if (CENTER_CROP_OPTIONS == null) {
          CENTER_CROP_OPTIONS =
                  new GlideRequestOptions().centerCrop().autoClone();
      }
      return CENTER_CROP_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions decodeFormatOf(@NonNull DecodeFormat value) {
      return new GlideRequestOptions().format(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions frameOf(@IntRange(from = 0) long value) {
      // The value is a frame time in microseconds, used when decoding a still frame from a video;
      // it must be 0 or more as annotated.
      return new GlideRequestOptions().frame(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions circleCropTransform() {
    if (CIRCLE_CROP_OPTIONS == null) {
      // Built once and shared like the other cached instances; circleCrop() is applied before autoClone().
      CIRCLE_CROP_OPTIONS = new GlideRequestOptions().circleCrop().autoClone();
    }

    return CIRCLE_CROP_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions noTransformation() {
    if (NO_TRANSFORM_OPTIONS == null) {
      // Built once and shared; dontTransform() is applied before autoClone().
      NO_TRANSFORM_OPTIONS = new GlideRequestOptions().dontTransform().autoClone();
    }

    return NO_TRANSFORM_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static <T> GlideRequestOptions optionOf(
      @NonNull Option<T> option, @NonNull T
      value) {
    // T binds the value's type to the option's type, so optionOf(someBooleanOption, true) compiles
    // while a mismatched value does not.
    return new GlideRequestOptions().set(option, value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions sizeMultiplierOf(
      @FloatRange(from = 0, to = 1) float value) {
    // The multiplier scales the target's size before loading; for a 200 by 100 target, 0.5 loads
    // at 100 by 50.
    return new GlideRequestOptions().sizeMultiplier(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions dimensionsOf(int width, int height) {
    // Loads at this width and height in pixels instead of the target's measured size;
    // dimensionsOf(300, 200) asks for 300 by 200.
    return new GlideRequestOptions().override(width, height);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorResOf(@DrawableRes int value) {
      // Takes a drawable resource id, where errorOf takes a Drawable instance; both return a new
      // instance on each call.
      return new GlideRequestOptions().error(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderResOf(@DrawableRes int value) {
      // Takes a drawable resource id shown while the load is running; placeholderOf takes a
      // Drawable instead.
      return new GlideRequestOptions().placeholder(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions priorityOf(@NonNull Priority value) {
    return new GlideRequestOptions().priority(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions signatureOf(@NonNull Key value) {
    // The key becomes part of the cache key, so a new key value makes earlier cached results miss.
    return new GlideRequestOptions().signature(value);
  }

  /**
   * overrideOf(100) yields a 100 by 100 request, the same as dimensionsOf(100, 100).
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions overrideOf(int value) {
      // This single-int factory forwards to override(int), not to override(width, height).
      return new GlideRequestOptions().override(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions timeoutOf(@IntRange(from = 0) int value) {
      // The value is a timeout in milliseconds used by network fetches.
      return new GlideRequestOptions().timeout(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions transformOf(@NonNull Transformation<Bitmap> value) {
    return new GlideRequestOptions().transform(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderOf(@Nullable Drawable value) {
      return new GlideRequestOptions().placeholder(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy value) {
      // The strategy decides how far the source is scaled down toward the requested size during
      // decoding.
      return new GlideRequestOptions().downsample(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions dontAnimateOptions() {
      if (DONT_ANIMATE_OPTIONS == null) {
          // Built once and shared; dontAnimate() is applied before autoClone().
          DONT_ANIMATE_OPTIONS =
                  new GlideRequestOptions().dontAnimate().autoClone();
      }
      return DONT_ANIMATE_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat value) {
      // Sets the compression format, such as JPEG or PNG, used when bitmaps are encoded;
      // encodeQualityOf sets the matching quality.
      return new GlideRequestOptions().encodeFormat(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> value) {
    // The class sets which resource type the load must decode to.
    return new GlideRequestOptions().decode(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions skipMemoryCacheOf(boolean value) {
    // The boolean is passed to skipMemoryCache unchanged.
    return new GlideRequestOptions().skipMemoryCache(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerInsideOptions() {
    if (CENTER_INSIDE_OPTIONS == null) {
      // Built once and shared; centerInside() is applied before autoClone().
      CENTER_INSIDE_OPTIONS = new GlideRequestOptions().centerInside().autoClone();
    }

    return CENTER_INSIDE_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy value) {
      // The strategy picks which data, source or transformed, is written to and read from the disk
      // cache.
      return new GlideRequestOptions().diskCacheStrategy(value);
  }

/**
   * @see RequestOptions#autoClone()
   */
  @Override
  @NonNull
  public GlideRequestOptions autoClone() {
    // Each override narrows the return type so chained calls keep this type. The cast holds only
    // while the superclass returns an object of this runtime class; otherwise it throws
    // ClassCastException. This method and lock() lack @CheckResult, so lint does not flag a
    // discarded result from either.
    return (GlideRequestOptions) super.autoClone();
  }

/**
   * @see RequestOptions#priority(Priority)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions priority(@NonNull Priority priority) {
    // Priority sets the order in which pending loads are started relative to each other.
    return (GlideRequestOptions) super.priority(priority);
  }

/**
   * @see RequestOptions#dontAnimate()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

/**
   * @see RequestOptions#set(Option, Object)
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    // The value is stored under the option key, and a later set with the same option replaces it.
    return (GlideRequestOptions) super.set(option, value);
  }

/**
   * @see RequestOptions#fitCenter()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fitCenter() {
    // Scales the image so all of it fits inside the target, keeping its aspect ratio; a 400 by 200
    // image in a 100 by 100 target becomes 100 by 50.
    return (GlideRequestOptions) super.fitCenter();
  }

/**
   * @see RequestOptions#signature(Key)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions signature(@NonNull Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

/**
   * @see RequestOptions#centerInside()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions centerInside() {
    // Like fitCenter, but it never enlarges: a 50 by 50 image in a 100 by 100 target stays 50 by
    // 50.
    return (GlideRequestOptions) super.centerInside();
  }

/**
   * @see RequestOptions#sizeMultiplier(float)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions sizeMultiplier(
      @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The superclass rejects values outside 0 to 1 with IllegalArgumentException.
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

/**
   * @see RequestOptions#clone()
   */
  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    // Returns a copy whose changes do not affect this instance, which makes it the way to edit a
    // locked instance.
    return (GlideRequestOptions) super.clone();
  }

/**
   * @see RequestOptions#skipMemoryCache(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions skipMemoryCache(boolean skip) {
    return (GlideRequestOptions) super.skipMemoryCache(skip);
  }

/**
   * @see RequestOptions#decode(Class)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

/**
   * @see RequestOptions#theme(Resources.Theme)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
    // A null theme is allowed; the theme is used when placeholder and error drawables are loaded
    // from resource ids.
    return (GlideRequestOptions) super.theme(theme);
  }

/**
   * @see RequestOptions#disallowHardwareConfig()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions disallowHardwareConfig() {
    // Keeps decoded bitmaps out of hardware-backed memory, for cases where the pixels must be read
    // or drawn in software.
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

/**
   * @see RequestOptions#timeout(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions timeout(@IntRange(from = 0) int value) {
    return (GlideRequestOptions) super.timeout(value);
  }

/**
   * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

/**
   * @see RequestOptions#transform(Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    // Takes a single Bitmap transformation; the varargs form is transform(Transformation...).
    return (GlideRequestOptions) super.transform(transformation);
  }

/**
   * @see RequestOptions#circleCrop()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions circleCrop() {
    // Crops to a circle inscribed in the image's center, leaving the corners transparent.
    return (GlideRequestOptions) super.circleCrop();
  }

/**
   * @see RequestOptions#transform(Class, Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // The transformation applies only to resources of resourceClass; the generic Y makes the two
    // arguments agree.
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

/**
   * @see RequestOptions#dontTransform()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions dontTransform() {
    // Clears the transformations set on this instance, so a load using it keeps the decoded image
    // as it is.
    return (GlideRequestOptions) super.dontTransform();
  }

/**
   * @see RequestOptions#transform(Transformation[])
   */
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    // Java allows @SafeVarargs only on static, final or private methods, which is why this
    // override is final.
    return (GlideRequestOptions) super.transform(transformations);
  }

/**
   * @see RequestOptions#downsample(DownsampleStrategy)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideRequestOptions) super.downsample(downsampleStrategy);
  }

/**
   * @see RequestOptions#transforms(Transformation[])
   */
  @Deprecated
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // Marked deprecated; it is final for the same @SafeVarargs rule as transform(Transformation...).
    return (GlideRequestOptions) super.transforms(transformations);
  }

/**
   * @see RequestOptions#useAnimationPool(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
    // The flag chooses whether animated resources are decoded on the separate animation thread
    // pool.
    return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
  }

/**
   * @see RequestOptions#encodeFormat(android.graphics.Bitmap.CompressFormat)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

/**
   * @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
    // The flag chooses whether source loads run on an unbounded thread pool rather than the
    // default one.
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
  }

/**
   * @see RequestOptions#encodeQuality(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
    return (GlideRequestOptions) super.encodeQuality(value);
  }

/**
   * @see RequestOptions#error(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions error(@DrawableRes int value) {
    return (GlideRequestOptions) super.error(value);
  }

/**
   * @see RequestOptions#error(Drawable)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions error(@Nullable Drawable value) {
    // Unlike error(int), this takes a Drawable and accepts null.
    return (GlideRequestOptions) super.error(value);
  }

/**
   * @see RequestOptions#fallback(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fallback(@DrawableRes int value) {
    // The fallback is shown when the requested model is null, instead of starting a load.
    return (GlideRequestOptions) super.fallback(value);
  }

/**
   * @see RequestOptions#fallback(Drawable)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fallback(@Nullable Drawable value) {
    return (GlideRequestOptions) super.fallback(value);
  }

/**
   * @see RequestOptions#centerCrop()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions centerCrop() {
    // Scales until the target is filled, then crops the overflow; a 400 by 200 image in a 100 by
    // 100 target is scaled to 200 by 100 and cut to its middle 100 by 100.
    return (GlideRequestOptions) super.centerCrop();
  }

/**
   * @see RequestOptions#format(DecodeFormat)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions format(@NonNull DecodeFormat format) {
    // The format sets the bitmap config preference used while decoding, such as PREFER_RGB_565,
    // which uses half the memory per pixel of ARGB_8888.
    return (GlideRequestOptions) super.format(format);
  }

/**
   * @see RequestOptions#frame(long)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions frame(@IntRange(from = 0) long value) {
    return (GlideRequestOptions) super.frame(value);
  }

/**
   * @see RequestOptions#lock()
   */
  @Override
  @NonNull
  public GlideRequestOptions lock() {
    // After lock, any setter throws IllegalStateException unless autoClone was enabled, in which
    // case the setter works on a copy.
    return (GlideRequestOptions) super.lock();
  }

/**
   * @see RequestOptions#onlyRetrieveFromCache(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    // With true, the load fails instead of fetching from the source when the resource is not in a
    // cache.
    return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

/**
   * @see RequestOptions#optionalCenterCrop()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCenterCrop() {
    // Optional transformations are skipped for resource types that have no matching
    // transformation, where the non-optional ones fail the load.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

/**
   * @see RequestOptions#optionalCenterInside()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

/**
   * @see RequestOptions#optionalCircleCrop()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

/**
   * @see RequestOptions#optionalFitCenter()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

/**
   * @see RequestOptions#optionalTransform(Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    // Like transform(Transformation), but a resource type this transformation cannot handle is
    // left untransformed instead of failing.
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

/**
   * @see RequestOptions#optionalTransform(Class, Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // As with transform(Class, Transformation), Y binds the resource class to the transformation's type.
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

/**
   * @see RequestOptions#override(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(int value) {
    // override(100) sets both width and height to 100.
    return (GlideRequestOptions) super.override(value);
  }

/**
   * @see RequestOptions#override(int, int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

/**
   * @see RequestOptions#placeholder(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions placeholder(@DrawableRes int value) {
    return (GlideRequestOptions) super.placeholder(value);
  }

/**
   * @see RequestOptions#placeholder(Drawable)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions placeholder(@Nullable Drawable value) {
    return (GlideRequestOptions) super.placeholder(value);
  }

/**
   * @see RequestOptions#apply(BaseRequestOptions)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    // Values set on the given options overwrite the same settings here; settings not set there are
    // kept.
    return (GlideRequestOptions) super.apply(options);
  }
}
