/*
 * Decides once whether home-as-up navigation is shown and caches that answer.
 */
package com.mivorio.dev86290.app279257;

import android.app.Activity;

public final class ListProvider
{
  private boolean useHomeAsUp;
  private boolean decided;

  public final boolean shouldUseHomeAsUp(Activity activity, String navigation)
  {
    if (!this.decided)
    {
      // Anything other than "none" enables it; with "none", it depends on whether the activity has
      // a parent activity name. Later calls ignore their arguments.
      this.useHomeAsUp = !"none".equals(navigation) || MenuHelper.getParentActivityName(activity) != null;
      this.decided = true;
    }
    return this.useHomeAsUp;
  }
}
