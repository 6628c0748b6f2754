/*
 * Builds store and web links from string resources plus the package name, and opens them or the
 * share chooser through startActivity and Settings. It keeps a single ad-free flag in the default
 * shared preferences. buyAdblock writes that flag only on a paid purchase, while interstitial and
 * isAdBlocked read it, so ads stop once a purchase has been stored.
 */
package com.rennenia.applib.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rennenia.applib.logic.Settings;
import com.rennenia.facemoodscanner.R;

/**
 * Base activity of the maker's apps: market and social links, sharing the app, the remove-ads
 * purchase and the interstitial ad.
 */
public class ParentMainActivity extends Activity {

	/**
	 * Preference key written only by buyAdblock's listener and read by isAdBlocked; its default of
	 * false means ads show until a paid purchase is stored.
	 */
	private static final String AD_BLOCKED = "adblocked";

	public boolean stop_sound;
	public AdRequest adRequest;

	protected void onCreate(Bundle savedInstanceState, int flags) {
		super.onCreate(savedInstanceState);
	}

	public String getMarketUri() {
		// The package name is appended to the resource prefix, so the same code gives each app its
		// own store page.
		return getString(R.string.applib_market_link) + getPackageName();
	}

	public String getGooglePlusLink() {
		return getString(R.string.applib_web_market_link) + getPackageName();
	}

	public String getAdMobUnitID() {
		return getString(R.string.applib_admob_unit_id);
	}

	public boolean isAdBlocked() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AD_BLOCKED, false);
	}

	public void buyAdblock() {
		new InAppBilling().launchPurchaseFlow(getString(R.string.applib_adblock_sku),
				new InAppBilling.OnPurchaseFinishedListener() {

					@Override
					public void onPurchaseFinished(String sku, boolean paid) {
						// An unpaid answer writes nothing, so a failed purchase never clears a
						// flag stored by an earlier paid one.
						if (paid)
							PreferenceManager.getDefaultSharedPreferences(ParentMainActivity.this).edit()
									.putBoolean(AD_BLOCKED, true).commit();
					}
				});
	}

	public void share() {
		// One text, the share text plus a space plus the web link, serves as both the chooser's
		// plain text and the mail body; the app name becomes the subject.
		String text = getString(R.string.applib_share_app_text) + " " + getGooglePlusLink();
		Settings.share(this, getString(R.string.applib_share_alert_title), text, getString(R.string.app_name), text);
	}

	public void otherApps() {
		view(getString(R.string.applib_other_apps_link));
	}

	public void fblike() {
		view(getString(R.string.applib_facebook_link));
	}

	private void view(String uri) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	public void interstitial() {
		// With the flag set nothing is loaded and adRequest keeps its previous value.
		if (isAdBlocked())
			return;
		final InterstitialAd ad = new InterstitialAd(this);
		ad.setAdUnitId(getAdMobUnitID());
		ad.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it loads; a failed load reaches only AdListener's
				// empty onAdFailedToLoad, so nothing appears.
				ad.show();
			}
		});
		// Every call stores a fresh request in the public field, which tests compare by identity
		// to tell whether a new load was made.
		adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
	}
}
