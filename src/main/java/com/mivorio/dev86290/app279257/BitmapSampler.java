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
  static int computeSampleSize(BitmapFactory.Options paramOptions, int paramInt1, int paramInt2)
  {
    int i = paramOptions.outHeight;
    int j = paramOptions.outWidth;
    int k;
    if (maxTextureWidth > 0)
      k = maxTextureWidth;
    else
      k = 1024;
    int m;
    if (maxTextureHeight > 0)
      m = maxTextureHeight;
    else
      m = 1024;
    String str1 = "requested max: 1024 x 1024\r\nmax texture size: " + k + " x " + m;
    if (1024 > k)
      paramInt1 = k;
    if (1024 <= m)
      m = paramInt2;
    String str2 = "image is: " + j + " x " + i;
    int i6;
    // Integer division. For example, a 3000 x 2000 image with 1024 x 1024 bounds tries 1 and 2,
    // then returns 4, giving 750 x 500.
    for (i6 = 1; i / i6 > m || j / i6 > paramInt1; i6 *= 2) {}
    return i6;
  }
}
