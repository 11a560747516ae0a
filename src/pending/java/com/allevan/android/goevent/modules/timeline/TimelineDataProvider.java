package com.allevan.android.goevent.modules.timeline;

import com.allevan.android.goevent.goframework.provider.DataProvider;

public class TimelineDataProvider extends DataProvider {
	/**
	 * Passes null for both DataProvider arguments.
	 */
	protected TimelineDataProvider() {
		super(null, null);
	}
}
