package com.ixrirex.smartlock.home;

import annotation.NonNull;
import annotation.ParamAnnotation;
import annotation.ResId;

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
   * These six shared instances start null and are each filled by their own factory on its first
   * call.
   */
  private static GlideRequestOptions CENTER_CROP_OPTIONS;
  private static GlideRequestOptions FIT_CENTER_OPTIONS;
  private static GlideRequestOptions DONT_ANIMATE_OPTIONS;
  private static GlideRequestOptions CENTER_INSIDE_OPTIONS;
  private static GlideRequestOptions NO_TRANSFORM_OPTIONS;
  private static GlideRequestOptions CIRCLE_CROP_OPTIONS;

  /**
   * After the first call, every caller gets this same stored object, and construction is skipped.
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions fitCenterTransform() {
    if (FIT_CENTER_OPTIONS == null) {
      // b() runs last, on the fully configured instance, so the stored object is the one it
      // returns.
      FIT_CENTER_OPTIONS = new GlideRequestOptions().j().b();
    }

    return FIT_CENTER_OPTIONS;
  }

  /**
   * Factories without a cached field build a fresh instance on each call, so two callers never
   * share the result.
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
      // The annotation limits value to 0 through 100 inclusive.
      return new GlideRequestOptions().x(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@ParamAnnotation Drawable value) {
      return new GlideRequestOptions().z(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerCropTransform() {
      if (CENTER_CROP_OPTIONS == null) {
          CENTER_CROP_OPTIONS =
                  new GlideRequestOptions().C().b();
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
      // The annotation requires a value of 0 or more.
      return new GlideRequestOptions().frame(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions circleCropTransform() {
    if (CIRCLE_CROP_OPTIONS == null) {
      // Built once and shared like the other cached instances; r() is applied before b().
      CIRCLE_CROP_OPTIONS = new GlideRequestOptions().r().b();
    }

    return CIRCLE_CROP_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions noTransformation() {
    if (NO_TRANSFORM_OPTIONS == null) {
      // Built once and shared; t() is applied before b().
      NO_TRANSFORM_OPTIONS = new GlideRequestOptions().t().b();
    }

    return NO_TRANSFORM_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static <T> GlideRequestOptions optionOf(
      @NonNull Option<T> option, @NonNull T
      value) {
    // T ties the value's type to the Option's type parameter, so a mismatched pair fails to
    // compile.
    return new GlideRequestOptions().set(option, value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions sizeMultiplierOf(
      @FloatRange(from = 0, to = 1) float value) {
    // The annotation limits value to the range 0 through 1.
    return new GlideRequestOptions().sizeMultiplier(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions dimensionsOf(int width, int height) {
    // Width and height are passed to override in that order.
    return new GlideRequestOptions().override(width, height);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorResOf(@ResId int value) {
      return new GlideRequestOptions().y(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions fallbackResOf(@ResId int value) {
      return new GlideRequestOptions().D0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions priorityOf(@NonNull Priority value) {
    return new GlideRequestOptions().priority(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions signatureOf(@NonNull Key value) {
    return new GlideRequestOptions().signature(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions overrideOf(int value) {
      // This single-int factory forwards to B0, not to override(width, height).
      return new GlideRequestOptions().B0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions timeout(@IntRange(from = 0) int value) {
      // The annotation requires a non-negative value.
      return new GlideRequestOptions().P0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions transformOf(@NonNull Transformation<Bitmap> value) {
    return new GlideRequestOptions().Q0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions fallbackOf(@ParamAnnotation Drawable value) {
      return new GlideRequestOptions().E0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy value) {
      return new GlideRequestOptions().downsample(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions dontAnimateOptions() {
      if (DONT_ANIMATE_OPTIONS == null) {
          // Built once and shared; c() is applied before b().
          DONT_ANIMATE_OPTIONS =
                  new GlideRequestOptions().c().b();
      }
      return DONT_ANIMATE_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat value) {
      return new GlideRequestOptions().encodeFormat(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> value) {
    // Any class is accepted through Class<?>; no narrowing happens here.
    return new GlideRequestOptions().decode(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions skipMemoryCacheOf(boolean value) {
    // The boolean is passed to N0 unchanged.
    return new GlideRequestOptions().N0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerInsideOptions() {
    if (CENTER_INSIDE_OPTIONS == null) {
      // Built once and shared; k() is applied before b().
      CENTER_INSIDE_OPTIONS = new GlideRequestOptions().k().b();
    }

    return CENTER_INSIDE_OPTIONS;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy value) {
      return new GlideRequestOptions().diskCacheStrategy(value);
  }

/**
   * @see RequestOptions#b()
   */
  @Override
  @NonNull
  public GlideRequestOptions b() {
    // Each override narrows the return type so chained calls keep this type. The cast holds only
    // while the superclass returns an object of this runtime class; otherwise it throws
    // ClassCastException. This method and r0() lack @CheckResult, so lint does not flag a
    // discarded result from either.
    return (GlideRequestOptions) super.b();
  }

/**
   * @see RequestOptions#priority(Priority)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

/**
   * @see RequestOptions#c()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions c() {
    return (GlideRequestOptions) super.c();
  }

/**
   * @see RequestOptions#set(Option, Object)
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

/**
   * @see RequestOptions#j()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions j() {
    return (GlideRequestOptions) super.j();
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
   * @see RequestOptions#k()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions k() {
    return (GlideRequestOptions) super.k();
  }

/**
   * @see RequestOptions#sizeMultiplier(float)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions sizeMultiplier(
      @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

/**
   * @see RequestOptions#clone()
   */
  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    // The cast holds only if super.clone() returns an object of this class; the class implements
    // Cloneable for this call.
    return (GlideRequestOptions) super.clone();
  }

/**
   * @see RequestOptions#N0(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions N0(boolean skip) {
    return (GlideRequestOptions) super.N0(skip);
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
  public GlideRequestOptions theme(@ParamAnnotation Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

/**
   * @see RequestOptions#p()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions p() {
    return (GlideRequestOptions) super.p();
  }

/**
   * @see RequestOptions#P0(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions P0(@IntRange(from = 0) int value) {
    return (GlideRequestOptions) super.P0(value);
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
   * @see RequestOptions#Q0(Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions Q0(@NonNull Transformation<Bitmap> transformation) {
    // Takes a single Bitmap transformation; the varargs form is V0.
    return (GlideRequestOptions) super.Q0(transformation);
  }

/**
   * @see RequestOptions#r()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions r() {
    return (GlideRequestOptions) super.r();
  }

/**
   * @see RequestOptions#T0(Class, Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions T0(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // The class argument and the transformation must share the type Y, which is checked at compile
    // time.
    return (GlideRequestOptions) super.T0(resourceClass, transformation);
  }

/**
   * @see RequestOptions#t()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions t() {
    return (GlideRequestOptions) super.t();
  }

/**
   * @see RequestOptions#V0(Transformation[])
   */
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions V0(@NonNull Transformation<Bitmap>... transformations) {
    // @SafeVarargs is allowed only on final, static or private methods and on constructors, so
    // removing final here stops compilation.
    return (GlideRequestOptions) super.V0(transformations);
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
   * @see RequestOptions#W0(Transformation[])
   */
  @Deprecated
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions W0(@NonNull Transformation<Bitmap>... transformations) {
    // Marked deprecated; it is final for the same @SafeVarargs rule as V0.
    return (GlideRequestOptions) super.W0(transformations);
  }

/**
   * @see RequestOptions#X0(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions X0(boolean isTransformationRequired) {
    return (GlideRequestOptions) super.X0(isTransformationRequired);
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
   * @see RequestOptions#Y0(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions Y0(boolean isTransformationAllowed) {
    return (GlideRequestOptions) super.Y0(isTransformationAllowed);
  }

/**
   * @see RequestOptions#x(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions x(@IntRange(from = 0, to = 100) int value) {
    return (GlideRequestOptions) super.x(value);
  }

/**
   * @see RequestOptions#y(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions y(@ResId int value) {
    return (GlideRequestOptions) super.y(value);
  }

/**
   * @see RequestOptions#z(Drawable)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions z(@ParamAnnotation Drawable value) {
    return (GlideRequestOptions) super.z(value);
  }

/**
   * @see RequestOptions#A(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions A(@ResId int value) {
    return (GlideRequestOptions) super.A(value);
  }

/**
   * @see RequestOptions#B(Drawable)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions B(@ParamAnnotation Drawable value) {
    return (GlideRequestOptions) super.B(value);
  }

/**
   * @see RequestOptions#C()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions C() {
    return (GlideRequestOptions) super.C();
  }

/**
   * @see RequestOptions#format(DecodeFormat)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions format(@NonNull DecodeFormat format) {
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
   * @see RequestOptions#r0()
   */
  @Override
  @NonNull
  public GlideRequestOptions r0() {
    return (GlideRequestOptions) super.r0();
  }

/**
   * @see RequestOptions#s0(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions s0(boolean doNotAnimate) {
    return (GlideRequestOptions) super.s0(doNotAnimate);
  }

/**
   * @see RequestOptions#t0()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions t0() {
    return (GlideRequestOptions) super.t0();
  }

/**
   * @see RequestOptions#u0()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions u0() {
    return (GlideRequestOptions) super.u0();
  }

/**
   * @see RequestOptions#v0()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions v0() {
    return (GlideRequestOptions) super.v0();
  }

/**
   * @see RequestOptions#w0()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions w0() {
    return (GlideRequestOptions) super.w0();
  }

/**
   * @see RequestOptions#y0(Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions y0(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.y0(transformation);
  }

/**
   * @see RequestOptions#A0(Class, Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions A0(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // As with T0, Y binds the resource class to the transformation's type.
    return (GlideRequestOptions) super.A0(resourceClass, transformation);
  }

/**
   * @see RequestOptions#B0(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions B0(int value) {
    return (GlideRequestOptions) super.B0(value);
  }

/**
   * @see RequestOptions#override(int, int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(int width, int height) {
    // Arguments are forwarded in width, height order; swapping them swaps the requested
    // dimensions.
    return (GlideRequestOptions) super.override(width, height);
  }

/**
   * @see RequestOptions#D0(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions D0(@ResId int value) {
    return (GlideRequestOptions) super.D0(value);
  }

/**
   * @see RequestOptions#E0(Drawable)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions E0(@ParamAnnotation Drawable value) {
    return (GlideRequestOptions) super.E0(value);
  }

/**
   * @see RequestOptions#apply(BaseRequestOptions)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    // Any BaseRequestOptions subtype is accepted, but the return is cast back to this class.
    return (GlideRequestOptions) super.apply(options);
  }
}
