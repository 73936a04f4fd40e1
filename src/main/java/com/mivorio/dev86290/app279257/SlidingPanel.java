/*
 * Bottom panel that shows or hides itself with a slide animation, adding a fade when it closes.
 * The slide duration comes from an XML attribute, and opening anchors the panel to the bottom of a
 * RelativeLayout parent. SavedState carries one int through a Parcel.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {

	/**
	 * The requested state, set as soon as a change starts rather than when its animation ends.
	 */
	private boolean isOpen;
	private int duration;
	private Animation fadeAnimation;
	Animation.AnimationListener animationListener;
	
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Default used until parseAttrs reads the XML value.
		duration = 300;
		isOpen = false;
		fadeAnimation = null;		
		animationListener = new SlideOutListener(this);
		
		parseAttrs(context, attrs);
		
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
		
		String txt = "SlidingPanel construct isOpen: " + isOpen;
	}

	private void parseAttrs(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(
				attrs,
				R.styleable.SlidingPanel,
				0, 0);
		
		// Index 0 is the first attribute in R.styleable.SlidingPanel, with a 300 ms
		// default.
		duration = array.getInt(R.styleable.SlidingPanel_animationDuration, 300);
		
		// Hands the TypedArray back to the system; it must not be used after this.
		array.recycle();		
	}

	public final void setPanelVisible(boolean bVisible, boolean bAnimate) {
		// Asking for the current state is a no-op.
		if (bVisible != isOpen) {
			
			AnimationSet anim_set = null;
			Rect rect = new Rect();
			// True when any part of the panel is on screen, which decides below whether closing is
			// animated.
			boolean visible = getLocalVisibleRect(rect);
			String txt = " display bVisible: " + bVisible + " View vis: " + visible + "rect " + rect;
			
			anim_set = new AnimationSet(true);
			TranslateAnimation trans_anim = null;

			isOpen = bVisible;
			if (isOpen) {
				// Replaces the layout params so the panel spans the parent width at the bottom.
				RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(newParams);
				
				setVisibility(View.VISIBLE);
				if (bAnimate) {
					// Slides up from one panel height below. Example: height 120 starts 120 px
					// lower and ends at 0.
					trans_anim = new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);
				}
			}
			else {
				// An off-screen panel is hidden at once; a visible one stays visible while it
				// slides down and fades.
				if (bAnimate && visible) {
					trans_anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
					
					trans_anim.setAnimationListener(animationListener);
					anim_set.addAnimation(fadeAnimation);
				}
				else {
					setVisibility(View.GONE);					
				}
			}
			
			// Opening or closing without animation starts nothing; the set shares the accelerating
			// interpolator and its duration with its children.
			if (bAnimate && trans_anim != null) {
				anim_set.addAnimation(trans_anim);
				anim_set.setDuration(duration);
				anim_set.setInterpolator(new AccelerateInterpolator(1.0f));
				this.startAnimation(anim_set);
			}
		}
	}

	/**
	 * A simple subclass of <code>BaseSavedState</code> that saves a single
	 * int value.
	 */
	static class SavedState extends View.BaseSavedState
	{

		int	value;

		/** Required field that makes Parcelables from a Parcel */
		public static final Parcelable.Creator	CREATOR	=
		                                                        new SavedStateCreator();

		private SavedState(Parcel in) {
			super(in);
			// Read after the base state, in the same order writeToParcel writes them.
			value = in.readInt();
		}

		/**
		 * Gives package code access to the private constructor; the byte is never read.
		 */
		SavedState(Parcel in, byte ignored) {
			this(in);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(value);
		}
	}
}
