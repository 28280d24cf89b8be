package com.ixrirex.smartlock.home;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
* Request builder whose builder methods return {@code GlideRequest}, so that calls can be chained
* without losing the type.
*/
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copies the state of another builder of any transcode type into a builder for transcodeClass.
     * i1 relies on this to switch a request to File.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a fresh builder bound to a request manager. GlideRequests.as creates its requests
     * through this constructor.
     */
    public GlideRequest(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override below only narrows the return type so calls chain as GlideRequest. The
     * unchecked cast holds only while the superclass returns this builder or another object of
     * this class; anything else fails with a ClassCastException at that call.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height are passed on as given, with no range check here.
        return (GlideRequest) super.override(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> D0(@DrawableRes int resourceId) {
        return (GlideRequest) super.D0(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> E0(@Nullable Drawable drawable) {
        return (GlideRequest) super.E0(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest) super.set(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest) super.signature(key);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> M0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The range 0 to 1 is a lint hint only, and nothing here checks it. For example, 0.5f is
        // in range, but 1.5f is not rejected at run time and reaches the superclass as given.
        return (GlideRequest) super.M0(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> N0(boolean skipMemoryCache) {
        return (GlideRequest) super.N0(skipMemoryCache);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest) super.theme(theme);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> H1(float sizeMultiplier) {
        return (GlideRequest) super.H1(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> I1(@Nullable RequestBuilder<TranscodeType> thumbRequest) {
        return (GlideRequest) super.I1(thumbRequest);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Z0(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.Z0(requestListener);
    }

    @SafeVarargs
    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType>... requests) {
        return (GlideRequest) super.thumbnail(requests);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest) super.apply(requestOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> P0(@IntRange(from = 0) int timeout) {
        // The timeout must be 0 or more by annotation only, so a negative value is not rejected
        // here.
        return (GlideRequest) super.P0(timeout);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest) super.c();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Q0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.Q0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> j() {
        return (GlideRequest) super.j();
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> T0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.T0(resourceClass, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> k() {
        return (GlideRequest) super.k();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> V0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.V0(transformations);
    }

    @Deprecated
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> W0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.W0(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest) super.decode(resourceClass);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> p() {
        return (GlideRequest) super.p();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> X0(boolean useAnimationPool) {
        return (GlideRequest) super.X0(useAnimationPool);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Y0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequest) super.Y0(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> r() {
        return (GlideRequest) super.r();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> t() {
        return (GlideRequest) super.t();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest) super.downsample(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> x(@IntRange(from = 0, to = 100) int quality) {
        // Quality is meant to lie between 0 and 100, for example 90. The annotation is not
        // enforced at run time, and the value is passed on as given.
        return (GlideRequest) super.x(quality);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> y(@DrawableRes int resourceId) {
        return (GlideRequest) super.y(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> z(@Nullable Drawable drawable) {
        return (GlideRequest) super.z(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> h1(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest) super.h1(requestBuilder);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> A(@DrawableRes int resourceId) {
        return (GlideRequest) super.A(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> B(@Nullable Drawable drawable) {
        return (GlideRequest) super.B(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> C() {
        return (GlideRequest) super.C();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        // The time is in microseconds and must be at least 0 by annotation only. A frame 1.5
        // seconds in is 1500000.
        return (GlideRequest) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> i1() {
        // Builds a new File-typed request from this one through the copy constructor rather than
        // through super, so the caller keeps a GlideRequest. RequestBuilder.A0 is applied to that
        // new request, not to this one.
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.A0);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> r1(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.r1(requestListener);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> h(@Nullable Drawable drawable) {
        return (GlideRequest) super.h(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest) super.load(file);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest) super.load(resourceId);
    }

    /**
     * Overloads are chosen at compile time, so a value whose static type is Object lands here even
     * when it is a String, File or Uri at run time.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    /**
     * Kept so that callers passing a URL still get a GlideRequest back rather than a plain
     * RequestBuilder.
     */
    @Deprecated
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest) super.load(url);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> s0(boolean onlyRetrieveFromCache) {
        return (GlideRequest) super.s0(onlyRetrieveFromCache);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> t0() {
        return (GlideRequest) super.t0();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> u0() {
        return (GlideRequest) super.u0();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> v0() {
        return (GlideRequest) super.v0();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> w0() {
        return (GlideRequest) super.w0();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> y0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.y0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> A0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.A0(resourceClass, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> B0(int value) {
        return (GlideRequest) super.B0(value);
    }

    /**
     * The covariant return type lets a clone be configured further without a cast. The cast holds
     * only while the copy keeps this runtime class.
     */
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }
}
