package com.mivorio.dev86290.app279257;

import android.graphics.BitmapFactory;

public final class BitmapSampler
{
  /**
   * Zero means unknown, and 1024 is assumed in that case.
   */
  static int maxTextureWidth;
  static int maxTextureHeight;

  // Returns the power-of-two sample size that fits the image in the requested bounds;
  // a known maximum texture size below 1024 takes the place of the requested bound.
  static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
  {
    int height = options.outHeight;
    int width = options.outWidth;
    int maxWidth;
    if (maxTextureWidth > 0)
      maxWidth = maxTextureWidth;
    else
      maxWidth = 1024;
    int maxHeight;
    if (maxTextureHeight > 0)
      maxHeight = maxTextureHeight;
    else
      maxHeight = 1024;
    if (1024 > maxWidth)
      reqWidth = maxWidth;
    if (1024 <= maxHeight)
      maxHeight = reqHeight;
    int sampleSize;
    // Integer division. For example, a 3000 x 2000 image with 1024 x 1024 bounds tries 1 and 2,
    // then returns 4, giving 750 x 500.
    for (sampleSize = 1; height / sampleSize > maxHeight || width / sampleSize > reqWidth; sampleSize *= 2) {}
    return sampleSize;
  }
}
