package com.mivorio.dev86290.app279257;

import android.app.Activity;

public final class ListProvider
{
  private boolean useHomeAsUp;
  private boolean decided;

  /**
   * Decided once on the first call and cached, so arguments passed on later calls are ignored.
   */
  public final boolean shouldUseHomeAsUp(Activity paramActivity, String paramString)
  {
    if (!this.decided)
    {
      String str = "shouldUseHomeAsUp called from " + paramActivity;
      // Home-as-up is used unless the value is "none" and no parent activity is declared.
      this.useHomeAsUp = !"none".equals(paramString) || MenuHelper.getParentActivityName(paramActivity) != null;
      this.decided = true;
    }
    return this.useHomeAsUp;
  }
}
