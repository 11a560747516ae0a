/*
 * Shows the message of each alert the notification manager holds as a plain list row, and keeps
 * the alert models in a parallel list so a tapped row's position finds the alert's id to open. The
 * fragment listens to the manager only while its view exists. Each change report is posted to the
 * view's message queue and dropped if the fragment is no longer added when it runs. populateView
 * has to set up the adapter and state view before any call to show, because show writes to both.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.notification.model.notification.NotificationModel;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.metrics.MetricsNameProvider;
import net.pelvevik.androidcolocator.metrics.ViewMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The right menu's Notifications tab: the alerts received (GONotificationManager), newest first;
 * a tap opens one. The list follows the manager as alerts arrive, whatever thread tells it.
 */
public class NotificationsFragment extends BaseMenuFragment
        implements MetricsNameProvider, GONotificationManager.NotificationListener {

    /**
     * Kept in the same order as the adapter's strings, so one row position indexes both; show
     * refills the two together.
     */
    private final List<NotificationModel> notifications = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Looked up from the application context on every call; requireContext throws when the
     * fragment is not attached.
     */
    private GONotificationManager manager() {
        return GONotificationManager.FACTORY.from(requireContext().getApplicationContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rightmenu_notifications, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMenu();
        // Registered once the view exists and removed in onDestroyView, so the view-bound
        // callbacks below do not run past the view's life.
        manager().addListener(this);
    }

    @Override
    public void onDestroyView() {
        manager().removeListener(this);
        super.onDestroyView();
    }

    @Override
    protected void populateView(View rootView, Context context) {
        statefulView = rootView.findViewById(R.id.stateful_view);
        statefulView.setEmptyTitle(TextManager.getInstance(context).getString(50700));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = rootView.findViewById(R.id.notification_list);
        list.setAdapter(adapter);
        // The position indexes notifications, which show keeps aligned with the adapter; false is
        // passed here, while the activity passes true for an alert opened from a system
        // notification.
        list.setOnItemClickListener((parent, item, position, id) ->
                manager().openNotification(notifications.get(position).getId(), false));
    }

    @Override
    protected void populateItems() {
        show(manager().getSortedNotifications());
    }

    private void show(List<NotificationModel> sorted) {
        notifications.clear();
        notifications.addAll(sorted);
        adapter.clear();
        for (NotificationModel notification : sorted) {
            adapter.add(notification.getMessage());
        }
        // An empty source list switches to the empty state, with the title set in populateView, in
        // place of the list.
        statefulView.setState(adapter.isEmpty() ? StatefulView.EMPTY : StatefulView.CONTENT);
    }

    @Override
    public void onNotificationsChanged() {
        View view = getView();
        if (view != null) {
            // Reports may arrive off the main thread; posting to the view runs the refresh on its
            // thread, and isAdded drops it when the fragment was removed before the post ran.
            view.post(() -> {
                if (isAdded()) {
                    populateItems();
                }
            });
        }
    }

    @Override
    public void onNotificationsUpdated(@NonNull ArrayList<NotificationModel> sorted) {
        View view = getView();
        if (view != null) {
            // Uses the list the manager already sorted, instead of fetching it again as
            // onNotificationsChanged does.
            view.post(() -> {
                if (isAdded()) {
                    show(sorted);
                }
            });
        }
    }

    @Override
    public ViewMetric getViewMetric() {
        HashMap<String, String> params = new HashMap<>();
        params.put("screen_name", "notifications");
        return new ViewMetric(ViewMetric.Category.Fragment, "screenView", params);
    }
}
