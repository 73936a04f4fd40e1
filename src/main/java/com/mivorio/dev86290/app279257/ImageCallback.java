/*
 * Receives a loaded image drawable once an asynchronous image load completes.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;

public abstract interface ImageCallback
{
  public abstract void onLoaded(Drawable paramDrawable);
}
