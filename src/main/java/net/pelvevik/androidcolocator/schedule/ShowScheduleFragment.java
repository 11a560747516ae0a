package net.pelvevik.androidcolocator.schedule;

import android.os.Bundle;

import com.allevan.android.goevent.modules.timeline.TimelineDataProvider;

import net.pelvevik.androidcolocator.providers.DateAwareProvider;

import java.util.Date;

/** The festival's shows, one day at a time: the left menu's "shows" feature. */
public class ShowScheduleFragment extends ScheduleFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The provider comes first: a restored state points it at the restored day.
        provider = new TimelineDataProvider(requireActivity(), this);
        super.onCreate(savedInstanceState);
    }

    /** A picked day's shows replace the list's. */
    @Override
    protected void setSelectedDate(Date date) {
        // The superclass records the date first. The cast below works only because onCreate set a
        // DateAwareProvider.
        super.setSelectedDate(date);
        ((DateAwareProvider) provider).setDate(date);
        // run() must come after setDate so that the reload uses the newly picked day.
        provider.run();
    }
}
