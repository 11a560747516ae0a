package com.allevan.vancouverpride;

import com.allevan.android.goevent.goframework.authentication.provider.magiclink.ShowClixMagicLinkProvider;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.manager.AppConfig;
import com.allevan.android.goevent.goframework.manager.ColorManager;
import com.allevan.android.goevent.goframework.manager.DateManager;
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.LocationTrackingManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider;

import net.pelvevik.androidcolocator.bindings.AnalyticsManagerProvider;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.web2.WeezeventClient;

import org.junit.After;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the tests that start the app. Robolectric gives each test a new application with its
 * own files, while the app's managers live as long as the process: they are dropped after each
 * test so that the next one builds them for its own application.
 */
public abstract class AppTest {

    private static final Class<?>[] MANAGERS = {
            GOSQLiteProvider.class, TextManager.class, AppConfig.class, ColorManager.class, DateManager.class,
            UpdateManager.class, GOImageManager.class, GOLocaleManager.class, GOFavoriteManager.class,
            FavoritesManager.class, FavoriteReminderManager.class, LocationTrackingManager.class,
            GOAnalyticsManager.class, ConsentProvider.class, GONotificationManager.class,
            ShowClixMagicLinkProvider.class, ShowclixTicketProvider.class, GOCrashTracker.class, WeezeventClient.class,
            com.telrenia.GOPTManager.class, com.telrenia.PTGOFactory.class, com.telrenia.PTGODeviceIdProvider.class,
            com.telrenia.module.ptcore.PTCore.class,
    };

    @After
    public void dropManagers() throws Exception {
        for (Class<?> manager : MANAGERS) {
            for (Field field : manager.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                if (field.getType() == manager) {
                    field.set(null, null);
                } else if (AnalyticsManagerProvider.class.isAssignableFrom(field.getType())) {
                    Field instance = AnalyticsManagerProvider.class.getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(field.get(null), null);
                }
            }
        }
    }
}
