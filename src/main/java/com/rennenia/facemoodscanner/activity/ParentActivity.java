/*
 * Activity that lays out the main screen, manages a Google +1 button and its box, shows an about
 * dialog with version text, and adds a second smart-banner ad with a tappable image overlay.
 * onCreate inflates the layout and wires the +1 box. onResume checks Play Services and initializes
 * the button before calling the superclass. Whether the box shows depends on a stored preference
 * combined with the Play Services result. The preference is read by isGooglePlusActive and set to
 * false by setGooglePlusOff after an online click.
 */
package com.rennenia.facemoodscanner.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.applib.activity.ParentMainActivity;
import com.rennenia.applib.logic.Settings;
import com.rennenia.facemoodscanner.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

public class ParentActivity extends ParentMainActivity {

	private PlusOneButton mPlusButton;
	private View secondPlusLayout;
	/**
	 * Starts true and is only updated in onResume, so any check made before the first resume sees
	 * true.
	 */
	private boolean playServicesAvailable = true;
	/**
	 * Preference key for the +1 flag; a missing entry reads as true, so the box shows until
	 * setGooglePlusOff stores false.
	 */
	private String GOOGLE_PLUS_ACTIVE = "googleplusactive";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 0x7f);

		setContentView(R.layout.activity_main);

		// showSecondGooglePlus runs before the first onResume, so playServicesAvailable still holds
		// its initial true here and only the stored preference decides visibility.
		secondPlusLayout = findViewById(R.id.googleplusboxlayout);
		mPlusButton = (PlusOneButton) findViewById(R.id.plusbutton);
		showSecondGooglePlus();

	}

	@Override
	protected void onResume() {

		// Re-evaluated on every resume; the button is initialized only when the check passes,
		// otherwise only the flag is cleared.
		if (Settings.isGooglePlayServicesAvailable(getApplicationContext())) {
			mPlusButton.initialize(getGooglePlusLink(), 0);
			playServicesAvailable = true;
		} else {
			playServicesAvailable = false;
		}

		super.onResume();
	}

	protected void showAboutUs() {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.alert_aboutus);
		PackageInfo pInfo = null;

		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The version text joins the localized label, the package versionName and the integer
			// resource; for example a versionName of "1.2" and an integer of 5 give the label, a
			// space, then "1.2.5".
			String ver = getString(R.string.applib_version_nr) + " " + pInfo.versionName + "." 
					+ getResources().getInteger(R.integer.applib_version);
			((TextView) dialog.findViewById(R.id.about_us_ver)).setText(ver);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the dialog is still shown, just without version text.
			e.printStackTrace();
		}

		dialog.show();
	}

	AdView adview2;
	/**
	 * Set by the ad listener below; the overlay click handler reads it to choose between opening
	 * the market link and only checking connectivity.
	 */
	boolean ads_loaded2 = false;

	public void initAdMob2() {
		adview2 = new AdView(this);
		adview2.setAdUnitId(getAdMobUnitID());
		adview2.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.view_layout_ad);
		rl.addView(adview2);
		ImageView exa = (ImageView) findViewById(R.id.image_exa_ad);
		// When ads are blocked, neither the banner nor the overlay image is shown and no ad
		// request is made.
		if (isAdBlocked()) {
			adview2.setVisibility(View.INVISIBLE);
			exa.setVisibility(View.INVISIBLE);
		} else {

			adview2.setVisibility(View.VISIBLE);
			exa.setVisibility(View.VISIBLE);
			adview2.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {

					ads_loaded2 = true;
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

					ads_loaded2 = false;
					super.onAdFailedToLoad(errorCode);
				}
			});

			exa.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Before any ad has loaded, or after a load failure, a tap opens the market
					// URI when online and shows the offline alert otherwise.
					if (!ads_loaded2) {
						if (!Settings.isOnline(getApplicationContext()))
							Settings.showAlertOffline(ParentActivity.this);
						else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(getMarketUri()));
							startActivity(intent);
						}
					} else {
						// With an ad loaded, the tap only has an effect when offline: stop_sound
						// is cleared before the alert is shown.
						if (!Settings.isOnline(getApplicationContext())) {
							stop_sound = false;
							Settings.showAlertOffline(ParentActivity.this);
						}
					}

				}
			});

			adRequest = new AdRequest.Builder().build();
			adview2.loadAd(adRequest);
		}

	}

	protected boolean isGooglePlusActive() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both the stored flag and the Play Services result must be true.
		return prefs.getBoolean(GOOGLE_PLUS_ACTIVE, true) && playServicesAvailable;

	}

	protected void setGooglePlusOff() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putBoolean(GOOGLE_PLUS_ACTIVE, false);
		// commit writes synchronously, so a later isGooglePlusActive call already reads false.
		edit.commit();
	}

	protected void showSecondGooglePlus() {
		if (isGooglePlusActive()) {
			secondPlusLayout.setVisibility(View.VISIBLE);
			mPlusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("asd", "clicked");
					// Offline clicks leave both the preference and the button unchanged.
					if (Settings.isOnline(ParentActivity.this)) {
						setGooglePlusOff();
						mPlusButton.setVisibility(View.INVISIBLE);
					}

				}
			});
			secondPlusLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("asd", "CLICKED");
				}
			});
		} else {
			Log.i("asd", "inactive");
			// INVISIBLE rather than GONE, so the box keeps its layout space.
			secondPlusLayout.setVisibility(View.INVISIBLE);
		}
	}

}
