/*
 * Loads images from URLs into ImageViews with Glide, binding each request to the application
 * instance instead of an activity. Every method does nothing for a null view. They differ only in
 * options: a circular crop with full disk caching and an optional memory-cache skip, a placeholder
 * with a cross-fade, or a plain fit-centre load.
 */
package com.dranetor.consumer.helpers;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dranetor.consumer.HSApplication;

public final class ImageLoaderKt {
   public static final void loadImage(ImageView view, String url, int imageRes, Boolean skipMemoryCache) {
      // imageRes serves as both placeholder and error image, a null skipMemoryCache counts as
      // false, and the circle-crop options are applied after the other settings.
      if (view != null) {
         ((RequestBuilder)((RequestBuilder)((RequestBuilder)((RequestBuilder)Glide.with(HSApplication.getInstance()).load(url).apply(new RequestOptions()).placeholder(imageRes)).error(imageRes)).diskCacheStrategy(DiskCacheStrategy.ALL)).skipMemoryCache(skipMemoryCache == null ? false : skipMemoryCache.booleanValue())).apply(new RequestOptions().circleCrop()).into(view);
      }

   }

   // Default-argument bridge: bit 4 of the mask makes the flag false.
   public static void loadImage$default(ImageView view, String url, int imageRes, Boolean skipMemoryCache, int mask, Object marker) {
      loadImage(view, url, imageRes, (mask & 4) != 0 ? Boolean.FALSE : skipMemoryCache);
   }

   public static final void loadImageWithPlaceholder(ImageView view, String url, int imageRes) {
      // The placeholder cross-fades into the loaded image; no cache options beyond Glide's
      // defaults are set.
      if (view != null) {
         ((RequestBuilder)((RequestBuilder)Glide.with(HSApplication.getInstance()).load(url).apply(new RequestOptions()).placeholder(imageRes)).error(imageRes)).transition(DrawableTransitionOptions.withCrossFade()).into(view);
      }

   }

   public static final void loadImageSimple(ImageView view, String url) {
      // No placeholder or error image is set here, so the view shows nothing until the image
      // arrives.
      if (view != null) {
         ((RequestBuilder)Glide.with(HSApplication.getInstance()).load(url).apply(new RequestOptions()).fitCenter()).into(view);
      }

   }
}
