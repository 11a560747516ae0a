package com.allevan.android.goevent.modules.timeline;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.provider.DataProvider;

import net.pelvevik.androidcolocator.providers.DateAwareProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The schedule's timeline: the shows of one festival day, by start and end time, each with its venue. */
public class TimelineDataProvider extends DataProvider implements DateAwareProvider {

	private static final int LOADER_ID = 9;

	private Date date;

	/**
	 * Passes null for both DataProvider arguments.
	 */
	protected TimelineDataProvider() {
		super(null, null);
	}

	public TimelineDataProvider(FragmentActivity activity, ProviderListener listener) {
		super(activity, listener);
	}

	@Override
	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public String getRequest() {
		return "SELECT ShowsExtended._id AS Id, ShowsExtended.object_type AS ObjectType, ShowsExtended.object_id AS ObjectId,"
				+ " ShowsExtended.object_title AS Title, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.title AS VenueTitle,"
				+ " ShowsExtended.ref_date AS RefDate, ShowsExtended.ref_date AS ShowDateStart, ShowsExtended.time_start AS ShowTimeStart,"
				+ " ShowsExtended.time_end AS ShowTimeEnd, CASE WHEN IFNULL(ShowsExtended.time_end, '') = '' THEN '0' ELSE '1' END AS ShowHasTimeEnd,"
				+ " ShowsExtended.date_start || ' ' || ShowsExtended.time_start AS ShowDateTimeStart,"
				+ " ShowsExtended.date_end || ' ' || ShowsExtended.time_end AS ShowDateTimeEnd"
				+ " FROM ShowsExtended LEFT JOIN Venues ON Venues._id = ShowsExtended.venue_id"
				+ " WHERE ShowsExtended.ref_date = ? ##TAG_FILTER##"
				+ " ORDER BY ShowsExtended.time_start, ShowsExtended.time_end, Title";
	}

	/** The day set last ("yyyy-MM-dd"); none matches no show. */
	@Override
	protected String[] getRequestArgs() {
		return new String[]{date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)};
	}

	@Override
	public boolean getTagFormatterInWhereCondition() {
		return true;
	}

	@Override
	public int getDefaultObjectType() {
		return 1;
	}

	@Override
	public int getLoaderId() {
		return LOADER_ID;
	}
}
