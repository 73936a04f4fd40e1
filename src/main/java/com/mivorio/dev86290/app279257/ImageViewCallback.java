/*
 * Sets a loaded drawable on an ImageView, held by soft reference so it can be collected, but only
 * while the view still expects that URL.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewCallback
  implements ImageCallback
{
  private final SoftReference viewRef;
  private final String expectedUrl;

  public ImageViewCallback(ImageView paramImageView, String paramString)
  {
    this.viewRef = new SoftReference(paramImageView);
    this.expectedUrl = paramString;
  }

  @Override
  public final void onLoaded(Drawable paramDrawable)
  {
    // If the view has been collected, the result is dropped.
    ImageView localImageView = (ImageView)this.viewRef.get();
    if (localImageView != null)
    {
      String str = (String)localImageView.getTag();
      // A view whose tag now names a different URL, compared without case, is not updated; a null
      // tag also accepts the image, and clearing the tag after setting marks the load as done.
      if ((str == null) || (str.equalsIgnoreCase(this.expectedUrl)))
      {
        localImageView.setImageDrawable(paramDrawable);
        localImageView.setTag(null);
      }
    }
  }
}
