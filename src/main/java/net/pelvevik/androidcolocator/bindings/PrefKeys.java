/*
 * Supplies the string keys under which the app stores preferences, plus tables between integer
 * item-type indexes and singular or plural names. Keys take three forms: plain names shared by
 * every project, names with the fixed suffix vancouverpride-2021, and names ending in
 * MultiProjectManager's current project id, built on each call so they change with the project.
 * The name tables are filled once in the static block and only read afterwards.
 */
package net.pelvevik.androidcolocator.bindings;

import android.util.SparseArray;

import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;

public class PrefKeys {

  /**
   * Read only through pluralName, singularName and indexOfSingular.
   */
  private static SparseArray<String> singularNames = new SparseArray<>();
  private static SparseArray<String> pluralNames;

  static {
    singularNames.put(0, "event");
    singularNames.put(1, "show");
    singularNames.put(2, "artist");
    singularNames.put(3, "performance");
    singularNames.put(4, "venue");
    // Index 6 reuses the venue name of index 4 and index 5 is skipped, so both lookups return null
    // for 5, the SparseArray default for a missing key.
    singularNames.put(6, "venue");
    singularNames.put(7, "html");
    singularNames.put(8, "allevanAd");
    // Created after the singular table and given the same keys, 0 to 4 and 6 to 8.
    pluralNames = new SparseArray<>();
    pluralNames.put(0, "events");
    pluralNames.put(1, "shows");
    pluralNames.put(2, "artists");
    pluralNames.put(3, "performances");
    pluralNames.put(4, "venues");
    pluralNames.put(6, "venues");
    pluralNames.put(7, "htmls");
    pluralNames.put(8, "ads");

  }

  public final static String locationNeverAskAgainKey() {
    // No suffix, so one value is shared across every project.
    return "location_never_ask_again";
  }

  public final static String gcUserIdKey() {
    return "gc_user_id";
  }

  public final static String gcUserKey() {
    // Fixed event suffix, so switching projects does not change this key.
    return "gc_user_vancouverpride-2021";
  }

  public final static String registrationIdKey() {
    return "registration_id";
  }

  public final static String unregisteringBackoffKey() {
    return "unregistering_backoff";
  }

  public final static String registeringBackoffKey() {
    return "registering_backoff";
  }

  public final static String stateKey() {
    // Plain state; projectStateKey and rootStateKey return other keys and address other entries.
    return "state";
  }

  public final static String applicationVersionKey() {
    return "application_version_vancouverpride-2021";
  }

  public final static String advertisingIdKey() {
    return "advertising_id_vancouverpride-2021";
  }

  public final static String spotifyTokenExpirationKey() {
    return "spotifyTokenExpiration_vancouverpride-2021";
  }

  public final static String spotifyClientTokenExpirationKey() {
    return "spotifyClientTokenExpiration_vancouverpride-2021";
  }

  public final static String spotifyAccessTokenKey() {
    return "spotifyAccessToken_vancouverpride-2021";
  }

  public final static String spotifyRefreshTokenKey() {
    return "spotifyRefreshToken_vancouverpride-2021";
  }

  public final static String spotifyClientAccessTokenKey() {
    return "spotifyClientAccessToken_vancouverpride-2021";
  }

  public final static String spotifyIsPremiumKey() {
    return "spotifyIsPremium_vancouverpride-2021";
  }

  public final static String weezeventSessionIdKey() {
    return "weezeventSessionId_vancouverpride-2021";
  }

  public final static String weezeventAccessTokenKey() {
    return "weezeventAccessToken_vancouverpride-2021";
  }

  public final static String gcmKey() {
    return "gcm_vancouverpride-2021";
  }

  public final static String deezerPopupShownKey() {
    return "deezer_popup_shown_vancouverpride-2021";
  }

  public final static String lastAlertDateKey() {
    return "last_alert_date_vancouverpride-2021";
  }

  public final static String metricsKey() {
    return "metrics_vancouverpride-2021";
  }

  public final static String basicMetricsKey() {
    // Built per call, so with project id 12 it reads new_basic_metrics_12 and each project keeps
    // its own metrics.
    return "new_basic_metrics_" + MultiProjectManager.getProjectId();
  }

  public final static String pushMetricsKey() {
    return "new_push_metrics_" + MultiProjectManager.getProjectId();
  }

  public final static String showclixAccountInfoKey() {
    return "showclix_account_info";
  }

  public final static String musicRecommenderUsedKey() {
    return "music_recommender_has_been_used_" + MultiProjectManager.getProjectId();
  }

  public final static String favoriteReminderAnimationKey() {
    return "favorite_reminder_animation_performed_vancouverpride-2021";
  }

  public final static String mapSearchResultIdKey() {
    return "map_search_result_id_vancouverpride-2021";
  }

  public final static String mapSearchResultTypeKey() {
    return "map_search_result_type_vancouverpride-2021";
  }

  public final static String notificationIsSetKey() {
    return "notification_is_set_vancouverpride-2021";
  }

  public final static String notificationKey() {
    return "notification_vancouverpride-2021";
  }

  public final static String notificationPermissionKey() {
    return "notification_permission_vancouverpride-2021";
  }

  public final static String locationPermissionIsSetKey() {
    return "location_permission_is_set_vancouverpride-2021";
  }

  public final static String locationPermissionKey() {
    return "location_permission_vancouverpride-2021";
  }

  public final static String photoPermissionIsSetKey() {
    return "photo_permission_is_set_vancouverpride-2021";
  }

  public final static String photoPermissionKey() {
    return "photo_permission_vancouverpride-2021";
  }

  public final static String notificationSoundKey() {
    return "notification_sound_vancouverpride-2021";
  }

  public final static String notificationVibrationKey() {
    return "notification_vibration_vancouverpride-2021";
  }

  public final static String onboardingFinishedKey() {
    return "onboarding_is_finished_vancouverpride-2021";
  }

  /*
   * Journey related preferences
   * */

  public final static String journeyEventsKey() {
    // Each journey key appends the project id current at call time, so a value written under one
    // project is not found under another.
    return "journey_events_" + MultiProjectManager.getProjectId();
  }

  public final static String journeyShowsKey() {
    return "journey_shows_" + MultiProjectManager.getProjectId();
  }

  public final static String journeyShowsRemovedKey() {
    return "journey_shows_removed_" + MultiProjectManager.getProjectId();
  }

  public final static String journeyIsRunningKey() {
    return "journey_is_running_" + MultiProjectManager.getProjectId();
  }

  public final static String journeyIsEnabledKey() {
    return "journey_is_enabled_" + MultiProjectManager.getProjectId();
  }

  public final static String alertTimeKey() {
    return "alert_time_before_" + MultiProjectManager.getProjectId();
  }

  public static String pushTargetKey() {
    return "push_target_" + MultiProjectManager.getProjectId();
  }

  public static String qrCodeKey() {
    return "qr_code_generic_" + MultiProjectManager.getProjectId();
  }

  /*
   * MultiProject
   * */

  public static final String multiProjectKey() {
    return "multiProject_vancouverpride-2021";
  }

  public static final String multiProjectPathKey() {
    // Evaluates to multiProject_vancouverpride/2021, the same path ApiUrls substitutes in its
    // ForProject addresses.
    return "multiProject_vancouverpride" + "/" + "2021";
  }

  public static final String multiProjectLeftMenuKey() {
    // Concatenates to multiProject_multiproject_left_menu.
    return "multiProject_" + "multiproject_left_menu";
  }

  public static final String multiProjectEditorialKey() {
    return "multiProject_" + "editorial";
  }

  /*
   * Audio Quiz
   * */

  public static String audioQuizBestScoreKey() {
    return "audio_quiz_best_score_" + MultiProjectManager.getProjectId();
  }

  /*
   * Share Favorites
   * */

  public static String shareFavoritesKey() {
    return "share_favorites_vancouverpride-2021";
  }

  /*
   * App Rating
   * */

  public static String ratingKey() {
    return "rating_" + MultiProjectManager.getProjectId();
  }

  /*
   * Deezer Vip Lounge
   * */

  public static String deezerVipLoungeKey() {
    return "deezerVipLoungeFormCompleted_" + MultiProjectManager.getProjectId();
  }

  /*
    * Ordering
    * 
   */
  public static String basketKey() {
    // Basket and ordering history are per project, whereas the landing flag below uses the fixed
    // suffix.
    return "ordering_current_basket_" + MultiProjectManager.getProjectId();
  }

  public static String orderingHistoryKey() {
    return "ordering_history_" + MultiProjectManager.getProjectId();
  }

  public static String orderingLandingShownKey() {
    return "ordering_landing_shown_vancouverpride-2021";
  }

  /*
   * Location
   * */

  public static String bluetoothIsSetKey() {
    return "bluetooth_is_set_vancouverpride-2021";
  }

  public static String bluetoothActivatedKey() {
    return "bluetooth_activated_vancouverpride-2021";
  }

  public static String bgLocationPerformedKey() {
    return "bg_location_performed_vancouverpride-2021";
  }

  /*
   * Privacy Policy
   * */

  public static String privacyAcceptedKey() {
    return "privacy_accepted_vancouverpride-2021";
  }

  /*
   * Language
   * */
  public final static String languageKey() {
    return "language_" + MultiProjectManager.getProjectId();
  }

  /*
   * Map Personal Markers
   * */
  public static String mapPersonalMarkersKey() {
    return "map_personal_markers_" + MultiProjectManager.getProjectId();
  }

  /*
   * Favorites
   * */

  public static String favoritesKey() {
    return "favorites_" + MultiProjectManager.getProjectId();
  }

  public static String friendsFavoritesKey() {
    return "friends_favorites_prefs_key_" + MultiProjectManager.getProjectId();
  }

  /*
   * Terms of Use
   * */

  public static String termsOfUseKey() {
    return "termsofuse_vancouverpride-2021";
  }

  /*
   * State
   * */

  public static String rootStateKey() {
    return "root_state_" + MultiProjectManager.getProjectId();
  }

  /*
   * Colocator
   * */

  public static String projectStateKey() {
    return "state_vancouverpride-2021";
  }

  public static String tokenBagKey() {
    return "token_bag_vancouverpride-2021";
  }

  public static String colocatorDisableKey() {
    return "colocatorDisable_vancouverpride-2021";
  }

  /*
   * Opt-ins
   * */

  public static String optInsNotificationsKey() {
    // Unsuffixed, so this opt-in choice is shared by all projects.
    return "opt_ins_notifications";
  }

  /*
   * Showclix
   * */

  public static String showclixKey() {
    return "showclix_vancouverpride-2021";
  }

  /*
   * Deezer
   * */

  public static String deezerKey() {
    return "deezer_vancouverpride-2021";
  }

  /*
   * Sound
   * */

  public static String soundKey() {
    return "sound_vancouverpride-2021";
  }

  /*
   * Facebook
   * */

  public static String facebookKey() {
    return "facebook_vancouverpride-2021";
  }

  /*
   * Consent
   * */

  public static String consentKey() {
    return "consent_vancouverpride-2021";
  }

  /*
  * Teaser
  * */

  public static String teaserDisplayedKey() {
    return "teaser_displayed_vancouverpride-2021";
  }

  /*
   * Indexes
   * */

  public final static String pluralName(final int index) {
    // Returns null for an index with no entry, such as 5 or anything outside 0 to 8.
    return pluralNames.get(index);
  }

  public final static String singularName(final int index) {
    return singularNames.get(index);
  }

  public final static int indexOfSingular(final String name) {
    // SparseArray keeps keys ascending, so the first match wins: venue yields 4, never 6.
    for (int i = 0, size = singularNames.size(); i < size; i++) {
      if (singularNames.valueAt(i).equals(name)) {
        return singularNames.keyAt(i);
      }
    }
    // A name not in the table, null included, also yields 0, the same index as event.
    return 0;
  }

  public interface IndexProvider {
    /**
     * Single-method interface, so a lambda can implement it.
     */
    int index();
  }

}
