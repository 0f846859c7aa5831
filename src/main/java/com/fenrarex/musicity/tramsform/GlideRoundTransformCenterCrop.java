/*
 * A Glide bitmap transformation: it centre-crops to the requested size, then rounds the corners.
 * Equality, the hash code and the disk cache key all depend on the radius, so results made with
 * different radii are cached apart.
 */
package com.fenrarex.musicity.tramsform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops the picture to fill its place, centred, then rounds its corners by radius pixels.
 */
public class GlideRoundTransformCenterCrop extends BitmapTransformation {

    private static final String ID = "com.fenrarex.musicity.tramsform.GlideRoundTransformCenterCrop";

    private final int radius;

    public GlideRoundTransformCenterCrop(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so that the rounding applies to the final outline; rounding before
        // the crop would let the crop cut the rounded corners away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same radius are equal, which lets Glide reuse an entry in its
        // memory cache.
        return o instanceof GlideRoundTransformCenterCrop && ((GlideRoundTransformCenterCrop) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class id with the radius appended; a radius of 8 gives the id followed by
        // "8".
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
