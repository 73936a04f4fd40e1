package com.mivorio.dev86290.app279257;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialog
{
	static AlertDialog createAboutDialog(Context context)
	{
		String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
		// The wrapper applies the AboutDialog style to both the inflated content and the dialog
		// builder, so the two share one theme.
		ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, R.style.AboutDialog);

		View aboutContent = View.inflate(wrappedContext, R.layout.about_dialog, null);

		// Every lookup is null-checked, so a layout that lacks any of these views still builds and
		// that field is just skipped.
		TextView tv = (TextView) aboutContent.findViewById(R.id.app_version);
		if (tv != null)
		{
			// The version comes from getAppVersion and is empty if the package lookup failed; the
			// formatted string is parsed as HTML.
			String text = context.getString(R.string.about_dialog_app_version, getAppVersion(context));
			tv.setText(Html.fromHtml(text));
		}

		TextView personalizedBy = (TextView) aboutContent.findViewById(R.id.app_developer);
		if (personalizedBy != null)
		{
			// Without the link movement method the anchor in the HTML would render but would not
			// respond to taps.
			personalizedBy.setMovementMethod(LinkMovementMethod.getInstance());
			personalizedBy.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b><a href=\"http://www.sample-studio.example\">Sample Studio</a></b>")));
			// This forces the view visible whatever visibility the layout gives it.
			personalizedBy.setVisibility(View.VISIBLE);
		}

		tv = (TextView) aboutContent.findViewById(R.id.build_version);
		if (tv != null)
		{
			tv.setText(context.getString(R.string.about_dialog_build_version, "4.5.2/331"));
		}

		tv = (TextView) aboutContent.findViewById(R.id.copyright);
		if (tv != null)
		{
			tv.setText(context.getString(R.string.about_dialog_copyright, "2015"));
		}

		View separator = aboutContent.findViewById(R.id.about_separator);
		if (separator != null)
		{
			separator.setVisibility(View.VISIBLE);
		}

		View mivorio = aboutContent.findViewById(R.id.about_mivorio);
		if (mivorio != null)
		{
			mivorio.setVisibility(View.GONE);
		}

		View mivorioLogo = aboutContent.findViewById(R.id.mivorio_logo);
		if (mivorioLogo != null)
		{
			mivorioLogo.setVisibility(View.GONE);
		}

		View mivorioBanner = aboutContent.findViewById(R.id.mivorio_banner);
		if (mivorioBanner != null)
		{
			mivorioBanner.setVisibility(View.GONE);
		}

		TextView customText = (TextView) aboutContent.findViewById(R.id.custom_text);
		if (customText != null)
		{
			customText.setVisibility(View.GONE);
		}

		AboutText.getCustomText();

		View analyticsNotice = aboutContent.findViewById(R.id.analytics_notice);
		if (analyticsNotice != null)
		{
			// This is the same rule as in updateAnalyticsNotice, but here it is not gated on
			// Analytics.isAvailable.
			analyticsNotice.setVisibility(Analytics.isTrackingEnabled(context) ? View.VISIBLE : View.GONE);
		}

		// The event is logged when the dialog is built, which may be before or without it being
		// shown.
		Analytics.trackEvent("About Dialog", "Shown", null);

		// A null listener on the OK button still dismisses the dialog, as AlertDialog buttons do
		// by default.
		return new AlertDialog.Builder(wrappedContext)
				.setTitle(title)
				.setView(aboutContent)
				.setPositiveButton(android.R.string.ok, null)
				.setIcon(R.drawable.ic_launcher_icon)
				.create();
	}

	static void updateAnalyticsNotice(Dialog aboutDialog)
	{
		if (Analytics.isAvailable())
		{
			View analyticsNotice = aboutDialog.findViewById(R.id.analytics_notice);
			if (analyticsNotice != null)
			{
				analyticsNotice.setVisibility(Analytics.isTrackingEnabled(aboutDialog.getContext()) ? View.VISIBLE : View.GONE);
			}
		}
	}

	private static String getAppVersion(Context context)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing package yields an empty string, so the version line is formatted blank
			// instead of the call throwing.
			return "";
		}
	}
}
