// Stand-in for the Google+ +1 button: Google+ is closed, so this is a plain button (see README).
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button here; the library's PlusOneButton is a FrameLayout.
 */
public class PlusOneButton extends Button {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
		// Google+ is closed: there is no +1 service to point at url.
	}
}
