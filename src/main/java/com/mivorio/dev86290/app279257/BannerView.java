package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Class handling creation of ads banner
 */
public abstract class BannerView
{
	boolean visible = false;

	private boolean inflated = false;

	FallbackCallback holder;

	/**
	 * Tries to inflate the Banner Layout inside the view stub represented by the resource ID returned by
	 * getStubId(), but only if isEnabled() returns true, the view stub is in the layout and
	 * BannerSupport allows it for the activity. The stub is hidden if inflation fails.
	 * @param activity  The Activity which owns the resources.
	 * @return True if the inflation/rendering process finished successfully, false otherwise.
	 */
	public boolean inflateIfEnabled(Activity activity)
	{
		boolean result = false;
		if (isEnabled() && activity != null)
		{
			ViewStub stub = (ViewStub) activity.findViewById(getStubId());
			if (activity != null && stub != null)
			{
				if (BannerSupport.canShow(activity))
				{
					float scale = (activity != null) ? activity.getResources().getDisplayMetrics().density : 1.0f;
					// Minimum height of 50dp in pixels, rounded. For example, density 2.0 gives
					// (int)(100 + 0.5) = 100 px.
					int minHeight = (int) ((50.0f * scale) + 0.5f);
					stub.setLayoutResource(getLayoutResId());
					// NO_ID keeps the inflated view's own id instead of the stub's id.
					stub.setInflatedId(View.NO_ID);
					View view = stub.inflate();
					if (view != null)
					{
						if (minHeight > 0)
						{
							view.setMinimumHeight(minHeight);
						}
						// The subclass decides whether to render; a false result hides the stub.
						result = onViewInflated(activity, view);
					}
				}

				if (!result)
				{
					// The stub is hidden whenever no banner was rendered, including when showing
					// is not allowed.
					stub.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}

	/**
	 * Show the ads.
	 * @param activity            The Activity which owns the resources.
	 * @param parentLayout        The top object into which the ads view will be inflated.
	 * @param locationOnScreen    The location on the screen where the ads will appear.
	 * @return <code>true</code> if the ads could be shown, <code>false</code> otherwise.
	 */
	public boolean show(Activity activity, ViewGroup parentLayout, AdPosition locationOnScreen)
	{
		// Unlike inflateIfEnabled, this ignores the result of onViewInflated. Any view that was
		// inflated is added and counts as shown.
		boolean result = false;
		if (activity != null && parentLayout != null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			int layoutId = getLayoutResId();
			View item = null;
			if (isEnabled() && inflater != null)
			{
				item = inflater.inflate(layoutId, null);
				if (item != null)
				{
					onViewInflated(activity, item);
				}
			}

			if (item != null)
			{
				result = true;
				parentLayout.addView(item);

				switch (locationOnScreen)
				{
					case DOWN:
						if (AnimationSupport.isSupported(activity))
						{
							// animate after 20 seconds
							Handler animationHandler = new Handler();
							// After 20 seconds, slides the banner by its own full height out past
							// the bottom edge. SlideOutListener receives the view when the
							// animation ends.
							TranslateAnimation slideToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
							slideToBottom.setDuration(500);
							slideToBottom.setInterpolator(new AccelerateInterpolator(1f));
							slideToBottom.setAnimationListener(new SlideOutListener(item));
							animationHandler.postDelayed(new ViewAnimationRunnable(item, slideToBottom), 20000L);
						}
						break;
					case UP:
						if (AnimationSupport.isSupported(activity))
						{
							// animate after 20 seconds
							Handler animationHandler = new Handler();
							// Same as above, but sliding upward by its own height.
							TranslateAnimation slideToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
							slideToTop.setDuration(500);
							slideToTop.setInterpolator(new AccelerateInterpolator(1f));
							slideToTop.setAnimationListener(new SlideOutListener(item));
							animationHandler.postDelayed(new ViewAnimationRunnable(item, slideToTop), 20000L);
						}
						break;
				}
			}
		}
		return result;
	}

	/**
	 * If this method returns <code>false</code> the view won't be inflated or shown.
	 * @return <code>true</code> if the view may be created.
	 */
	protected abstract boolean isEnabled();

	/**
	 * Obtain the view stub that will contain the Banner.
	 * @return The integer resource ID of the view stub where the Banner will be injected.
	 */
	protected abstract int getStubId();

	/**
	 * Obtain the layout for the banner.
	 * @return The integer resource ID of the Banner layout.
	 */
	protected abstract int getLayoutResId();

	/**
	 * Called with the newly inflated view, before it is shown.
	 * @param activity  The Activity which owns the resources.
	 * @param view      The inflated view.
	 * @return <code>true</code> if the view should be rendered, <code>false</code> otherwise.
	 */
	protected abstract boolean onViewInflated(Activity activity, View view);

	/**
	 * Hook for subclasses; does nothing by default.
	 * @param activity The Activity which owns this ad view.
	 */
	protected void onActivityCreated(Activity activity)
	{
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * @param activity The Activity which owns this ad view.
	 */
	protected void onActivityStarted(Activity activity)
	{
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * @param activity The Activity which owns this ad view.
	 */
	protected void onActivityResumed(Activity activity)
	{
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * @param activity The Activity which owns this ad view.
	 */
	protected void onActivityPaused(Activity activity)
	{
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * @param activity The Activity which owns this ad view.
	 */
	protected void onActivityDestroyed(Activity activity)
	{
	}
}
