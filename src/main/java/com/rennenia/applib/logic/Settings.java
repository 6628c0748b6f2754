/*
 * Static helpers that take the caller's Context and look up a system service or the preferences on
 * every call, keeping no state of their own. share wraps a plain-text ACTION_SEND in a chooser and
 * adds a mailto ACTION_SENDTO as an extra first choice, so mail apps get their own body.
 * showAlertOffline only shows a dialog; checking the network is left to isOnline.
 */
package com.rennenia.applib.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.rennenia.facemoodscanner.R;

/**
 * Device helpers shared by the activities: vibration, sound setting, sharing and connectivity.
 */
public class Settings {

	/**
	 * Key read by isSoundFXOn with a default of true, so sound effects stay on until false is
	 * stored under it.
	 */
	private static final String SOUND_FX = "soundfx";
	private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static void vibrate(Context context, long[] pattern, int repeat) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Without a vibrator service or hardware the call does nothing. Per Vibrator, pattern
		// alternates wait and vibrate durations in milliseconds, and repeat is the index to loop
		// from, or -1 to play once.
		if (vibrator != null && vibrator.hasVibrator())
			vibrator.vibrate(pattern, repeat);
	}

	public static void cancelVibration(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Unlike vibrate, this does not check hasVibrator.
		if (vibrator != null)
			vibrator.cancel();
	}

	public static boolean isSoundFXOn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SOUND_FX, true);
	}

	/**
	 * Opens a chooser titled title that sends text as plain text, with an e-mail choice that
	 * carries subject and textMail.
	 */
	public static void share(Activity activity, String title, String text, String subject, String textMail) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, text);

		// A mailto URI with no address is answered only by mail apps and leaves the recipient to
		// the user.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, subject);
		mail.putExtra(Intent.EXTRA_TEXT, textMail);

		Intent chooser = Intent.createChooser(send, title);
		// EXTRA_INITIAL_INTENTS lists the mail intent ahead of the apps that answer the send
		// intent.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { mail });
		activity.startActivity(chooser);
	}

	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			// Only the presence of the package is checked, with flags 0; its version and enabled
			// state are not.
			context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, and that counts as
		// offline.
		return info != null && info.isConnected();
	}

	public static void showAlertOffline(Activity activity) {
		// The OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(R.string.applib_offline_title)
				.setMessage(R.string.applib_offline_message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
