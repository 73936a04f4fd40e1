/*
 * Holds the URL to load and the callback that should get the result.
 */
package com.mivorio.dev86290.app279257;

final class ImageRequest
{
  public ImageCallback callback;
  public String url;
  final ImageLoader owner;

  private ImageRequest(ImageLoader paramImageLoader)
  {
    this.owner = paramImageLoader;
  }

  /**
   * The byte parameter only selects this constructor and is not read.
   */
  ImageRequest(ImageLoader paramImageLoader, byte paramByte)
  {
    this(paramImageLoader);
  }
}
