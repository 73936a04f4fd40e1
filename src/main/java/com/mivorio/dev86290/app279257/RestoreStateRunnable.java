/*
 * Applies a saved image state to the view when run, with or without animation.
 */
package com.mivorio.dev86290.app279257;

final class RestoreStateRunnable
  implements Runnable
{
  final ImageViewTouchBase view;
  final boolean animate;
  final ImageState state;

  RestoreStateRunnable(ImageViewTouchBase paramImageViewTouchBase, ImageState paramImageState, boolean paramBoolean)
  {
    this.view = paramImageViewTouchBase;
    this.state = paramImageState;
    this.animate = paramBoolean;
  }

  @Override
  public final void run()
  {
    // The transform is computed when this runs, not when the runnable is created.
    this.view.setImageState(this.state.image, this.state.transform(), this.animate);
  }
}
