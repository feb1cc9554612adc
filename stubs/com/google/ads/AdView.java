// Stand-in for the ad SDK's banner view (com.google.ads), which no registry here serves: a plain
// empty view that lets Principal add it to its layout and ask it to load; it shows and fetches no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	/**
	 * The size and ad unit id are ignored here, while the SDK's view uses them to size and request
	 * its banner.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
