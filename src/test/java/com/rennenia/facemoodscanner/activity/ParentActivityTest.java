/*
 * Each test builds a fresh MainActivity through setup and drains the main looper. A second start()
 * in the same test shares the default preferences, which is how the +1 test sees whether a choice
 * was stored. Offline is simulated by clearing the shadow ConnectivityManager's active network,
 * and online is restored by setting it back. InAppBilling's static paid flag is reset after every
 * test.
 */
package com.rennenia.facemoodscanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.rennenia.facemoodscanner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The side menu, the +1 box and the second banner ad, which run through ParentActivity and the
 * applib classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {

	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Takes the device offline and returns the network it had. */
	private static NetworkInfo goOffline(MainActivity activity) {
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Robolectric's default network is connected, so the saved network can later bring the
		// device back online.
		assertTrue(network.isConnected());
		// A null active network makes Settings.isOnline report offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		return network;
	}

	private static Intent nextStarted(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@After
	public void unpaid() {
		// paid is static, so without this reset a test that set it would leave later tests paid.
		InAppBilling.setPaid(false);
	}

	@Test
	public void sideMenuRowsAndFooter() {
		MainActivity activity = start();
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		ListView menu = activity.findViewById(R.id.listview_drawer);
		activity.findViewById(R.id.menu_button).performClick();
		// Idles a second for the drawer animation; computeScroll then applies the drawer's scroll,
		// which a display frame would otherwise do.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		assertTrue(drawer.isDrawerVisible(menu));
		// child 0 is the title header, then the rows, then the footer
		assertEquals("About us >", ((TextView) menu.getChildAt(1)).getText().toString());

		// The first row opens the about dialog with the version text.
		menu.getChildAt(1).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("Version 1.0.1", ((TextView) about.findViewById(R.id.about_us_ver)).getText().toString());

		menu.getChildAt(2).performClick();
		Intent share = nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share text ends with the web store link and the package name, as
		// ParentMainActivity.share builds it.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("details?id=com.rennenia.facemoodscanner"));

		menu.getChildAt(3).performClick();
		// The third row opens the other-apps link.
		assertEquals("market://search?q=pub:Rennenia", nextStarted(activity).getDataString());

		menu.getChildAt(4).performClick();
		// InAppBilling answers unpaid unless a test sets it, so buying leaves ads on.
		assertFalse(activity.isAdBlocked());

		// Row 5 is the footer, whose button_facebook opens its link through ACTION_VIEW.
		menu.getChildAt(5).findViewById(R.id.button_facebook).performClick();
		Intent facebook = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://www.facebook.com/rennenia", facebook.getDataString());
	}

	@Test
	public void plusOneTapOfflineKeepsBoxOnlineTurnsItOffForGood() {
		MainActivity activity = start();
		View plus = activity.findViewById(R.id.plusbutton);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.googleplusboxlayout).getVisibility());
		NetworkInfo network = goOffline(activity);
		plus.performClick();
		assertEquals(View.VISIBLE, plus.getVisibility());
		// A tap while offline stores nothing: the button stays visible and a new activity still
		// shows the box.
		assertEquals(View.VISIBLE, start().findViewById(R.id.googleplusboxlayout).getVisibility());

		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
		plus.performClick();
		assertEquals(View.INVISIBLE, plus.getVisibility());
		// Online, the tap hides the button and is stored, so a new activity hides the box too.
		assertEquals(View.INVISIBLE, start().findViewById(R.id.googleplusboxlayout).getVisibility());
	}

	@Test
	public void bannerImageWithNoAdOpensMarketOnlineAndAlertsOffline() {
		MainActivity activity = start();
		// initAdMob2 is called directly; every banner load fails in this setup, so the fallback
		// image is shown.
		activity.initAdMob2();
		View image = activity.findViewById(R.id.image_exa_ad);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		// Online, tapping the image opens the app's store page.
		assertEquals("market://details?id=com.rennenia.facemoodscanner", nextStarted(activity).getDataString());

		goOffline(activity);
		image.performClick();
		assertNull(nextStarted(activity));
		// Offline, no activity is started and an alert dialog is shown instead.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void bannerHiddenOnceAdsAreBought() {
		// Paid is set before the purchase, so buyAdblock's listener stores the flag and the image
		// is then hidden.
		InAppBilling.setPaid(true);
		MainActivity activity = start();
		activity.buyAdblock();
		assertTrue(activity.isAdBlocked());
		activity.initAdMob2();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_exa_ad).getVisibility());
	}
}
