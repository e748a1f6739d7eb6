package com.dranetor.consumer.helpers;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.n.DiskCacheStrategy;
import com.bumptech.glide.load.p.f.DrawableTransitionOptions;
import com.bumptech.glide.q.RequestOptions;
import com.dranetor.consumer.HSApplication;

public final class ImageLoaderKt {
   /**
    * A null view makes this a no-op. A null skipMemoryCache counts as false, and the same imageRes
    * goes into two of the chained builder calls.
    */
   public static final void loadImage(ImageView view, String url, int imageRes, Boolean skipMemoryCache) {
      if (view != null) {
         ((RequestBuilder)((RequestBuilder)((RequestBuilder)((RequestBuilder)Glide.t(HSApplication.getInstance()).s(url).apply(new RequestOptions()).d0(imageRes)).l(imageRes)).diskCacheStrategy(DiskCacheStrategy.a_4)).l0(skipMemoryCache == null ? false : skipMemoryCache.booleanValue())).apply(new RequestOptions().e()).into(view);
      }

   }

   // Default-argument bridge: bit 4 of the mask makes the flag false.
   public static void loadImage$default(ImageView view, String url, int imageRes, Boolean skipMemoryCache, int mask, Object marker) {
      loadImage(view, url, imageRes, (mask & 4) != 0 ? Boolean.FALSE : skipMemoryCache);
   }

   /**
    * Same null-view rule. This variant adds a DrawableTransitionOptions transition and sets no
    * disk cache strategy or skip-memory flag.
    */
   public static final void loadImageWithPlaceholder(ImageView view, String url, int imageRes) {
      if (view != null) {
         ((RequestBuilder)((RequestBuilder)Glide.t(HSApplication.getInstance()).s(url).apply(new RequestOptions()).d0(imageRes)).l(imageRes)).transition(DrawableTransitionOptions.k()).into(view);
      }

   }

   /**
    * Ignores a null view. The url passes through unchanged.
    */
   public static final void loadImageSimple(ImageView view, String url) {
      if (view != null) {
         ((RequestBuilder)Glide.t(HSApplication.getInstance()).s(url).apply(new RequestOptions()).i()).into(view);
      }

   }
}
