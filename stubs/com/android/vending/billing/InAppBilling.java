// Stand-in for the Play in-app billing service: there is no store here, so every purchase answers
// unpaid. Only a test's own call to setPaid may change that (see README).
package com.android.vending.billing;

public class InAppBilling {

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void launchPurchaseFlow(String sku, OnPurchaseFinishedListener listener) {
		listener.onPurchaseFinished(sku, paid);
	}
}
