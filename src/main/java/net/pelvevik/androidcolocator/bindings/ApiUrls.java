/*
 * Builds the server addresses the app calls, mostly as string constants composed once at class
 * load from per-environment roots chosen by BuildEnvironment.isProduction() and passed through
 * BuildEnvironment.url. Most values are templates with String.format-style placeholders (%d, %s)
 * that callers fill in order. API 1 roots photos, videos, newsletters, news, forms and Twitter
 * lists; API 2 roots alert registration; API 3 roots account, favorites, music recommendations,
 * Spotify and ratings. Addresses that depend on MultiProjectManager's current project id or path
 * are computed on every call instead, and some getters are instance methods reached through the
 * shared instance.
 */
package net.pelvevik.androidcolocator.bindings;

import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;

/*
 * Manages urls
 *
 */
public final class ApiUrls {
  /**
   * Created before the string fields below are set, which is harmless because the empty
   * constructor reads none of them and instance methods read them only when called, after class
   * initialization ends.
   */
  public static final ApiUrls instance = new ApiUrls();

  // API 1 Base URL
  private static final String apiV1Base = BuildEnvironment.url(BuildEnvironment.isProduction()
    ? "https://api1.eventhub.example/"
    : "https://preprod-api1.eventhub.example/");

  // Data Base URL
  private static final String s3BaseUrl = projectS3Url();
  /**
   * Alert list and detail addresses hang off this root plus the project id, while alert
   * registration and unregistration use API 2.
   */
  private static final String cdnBase = BuildEnvironment.url(BuildEnvironment.isProduction()
      ? "https://cdn-api1.eventhub.example/"
      : "https://preprod-api1.eventhub.example/");

  // API 2 Base URL
  private static final String apiV2Base = BuildEnvironment.url(BuildEnvironment.isProduction()
    ? "https://api2.eventhub.example/"
    : "https://preprod-api2.eventhub.example/");

  private static final String alertsBase = apiV2Base + "alerts/android/";
  // Alert - Registration
  private static final String registerUrl = alertsBase + "register.php";
  private static final String unregisterUrl = alertsBase + "unregister.php";

  // Photos
  private static final String photosBase = apiV1Base + "photos/vancouverpride-2021/";
  /**
   * Fill an integer after lang- and then a string; the two album templates below take the album
   * string first.
   */
  private static final String photoListUrl = photosBase + "list/lang-%d/%s/";
  private static final String albumPicturesListUrl = photosBase + "album-%s/pictures/list/lang-%d/%s/";
  private static final String albumPicturesAddUrl = photosBase + "album-%s/pictures/add/%s/";

  // Videos
  private static final String videosBase = apiV1Base + "videos/vancouverpride-2021/";
  private static final String videosListUrl = videosBase + "list/lang-%d/%s/";

  // Newsletter sign-up
  private static final String newslettersBase = apiV1Base + "newsletters/vancouverpride-2021/";
  private static final String newsletterAddUrl = newslettersBase + "add/%s/";

  // News
  private static final String newsRssUrl = apiV1Base + "news/vancouverpride-2021/rss/lang-%d/%s/";

  // Forms
  private static final String formsBase = apiV1Base + "forms/";
  /**
   * Three arguments: a string segment before form-0, an integer after lang-, then a string.
   */
  private static final String formsUrl = formsBase + "%s/form-0/lang-%d/%s/";

  // Twitter
  private static final String twitterBase = apiV1Base + "twitter/vancouverpride-2021/list/";
  /**
   * The limit of 30 is fixed in the path; only the user id (or the search term on the next line)
   * and the trailing string are filled in.
   */
  private static final String twitterUserUrl = twitterBase + "userId-%s/limit-30/%s/";
  private static final String twitterSearchUrl = twitterBase + "search-%s/limit-30/%s/";

  // API V3 base URL
  private static final String apiV3Base = BuildEnvironment.url(BuildEnvironment.isProduction()
    ? "https://api3.eventhub.example/"
    : "https://preprod-api3.eventhub.example/");

  // Account
  private static final String accountBase = apiV3Base + "account/vancouverpride-2021";
  /**
   * accountBase has no trailing slash, so each path derived from it begins with one.
   */
  private static final String userBase = accountBase + "/user/";
  // User Favorites
  private static final String favoritesListUrl = accountBase + "/user-%s/favorites/list/";
  /**
   * Favorites templates take the user as %s, whereas the music-recommender templates below take %d
   * and so need an integer.
   */
  private static final String favoritesUpdateUrl = accountBase + "/user-%s/favorites/update/";
  private static final String favoritesFriendsUrl = accountBase + "/user-%s/favorites/friends/";

  // Musicrecommender
  private static final String musicRecommenderBase = apiV3Base + "musicrecommender/vancouverpride-2021";
  // Likes
  private static final String likesUrl = musicRecommenderBase + "/user-%d/likes/";
  // Recommendations
  private static final String recommendationsUrl = musicRecommenderBase + "/user-%d/recommendations/";
  private static final String recommendationsBaseUrl = musicRecommenderBase + "/recommendations/";

  // Spotify
  private static final String spotifyBase = apiV3Base + "spotify/";
  /**
   * No trailing slash here, so the filled-in string ends the path.
   */
  private static final String spotifyRefreshUrl = spotifyBase + "refresh/%s";

  // Ratings
  private static final String ratingsBase = apiV3Base + "ratings/vancouverpride-2021/";
  private static final String ratingsAddUrl = ratingsBase + "add/";

  // Showclix
  private static final String showclixBase = BuildEnvironment.url(BuildEnvironment.isProduction()
    ? "https://api.eventhub.example"
    : "https://preprod-api.eventhub.example");
  private static final String showclixTicketsUrl = showclixBase + "/showclix/vancouverpride-2021/tickets";

  // Notification
  private static final String notificationHistoryBase = BuildEnvironment.url(BuildEnvironment.isProduction()
    ? "https://notification-history.eventhub.example/prod/"
    : "https://notification-history.eventhub.example/preprod/");

  private ApiUrls() {

  }

  public static final String getAlbumPicturesListUrl() {
    return albumPicturesListUrl;
  }

  public static final String getPhotoListUrl() {
    return photoListUrl;
  }

  public static final String getAlbumPicturesAddUrl() {
    return albumPicturesAddUrl;
  }

  public static final String getRatingsAddUrl() {
    return ratingsAddUrl;
  }

  public static final String getRatingsBase() {
    return ratingsBase;
  }

  /**
   * Returns the value fixed at class load, holding that moment's project path; projectS3Url()
   * recomputes it on every call.
   */
  public static final String getS3BaseUrl() {
    return s3BaseUrl;
  }

  public static final String getVideosListUrl() {
    return videosListUrl;
  }

  /*
   * Template URLs
   * */

  public static final String getNewsRssUrl() {
    return newsRssUrl;
  }

  private final String alertsBaseUrl() {
    // Read per call, so a project switch changes it: project id p gives cdnBase + alerts/p/.
    return cdnBase + "alerts/" + MultiProjectManager.getProjectId() + "/";
  }

  public final String alertListUrl() {
    return alertsBaseUrl() + "list/lang-%d/%s/";
  }

  public final String alertDetailUrl() {
    // Placeholders in order: alert string, integer after lang-, then a string.
    return alertsBaseUrl() + "alert-%s/lang-%d/%s/";
  }

  public final String getFormsUrl() {
    return formsUrl;
  }

  public final String getFavoritesListUrl() {
    return favoritesListUrl;
  }

  public final String getFavoritesUpdateUrl() {
    return favoritesUpdateUrl;
  }

  public final String getFavoritesFriendsUrl() {
    return favoritesFriendsUrl;
  }

  public final String getUserUrl() {
    return userBase;
  }

  /*
   * Dynamic URLs
   * */

  public static final String projectS3Url() {
    return BuildEnvironment.url("https://assets.eventhub.example/") + MultiProjectManager.getProjectPath() + "/";
  }

  public final String mapsBaseUrl() {
    return projectS3Url() + "maps/";
  }

  public static final String mapZipUrlTemplate() {
    // Filling %d with 3 gives the current project's .../maps/map-3.zip.
    return instance.mapsBaseUrl() + "map-%d.zip";
  }

  private final String versionedDataBase() {
    // Data archive, schedule archive and version file all share this prefix under the current
    // project path.
    return projectS3Url() + "YOUR_DATA_KEY/latest/";
  }

  public static final String dataZipUrlTemplate() {
    return instance.versionedDataBase() + "data-v%d.zip";
  }

  // Swaps the current project path for the fixed project path
  public static final String dataZipUrlForProject() {
    // String.replace swaps every occurrence of the current project path: with path a/b,
    // .../a/b/YOUR_DATA_KEY/latest/data-v%d.zip becomes
    // .../vancouverpride/2021/YOUR_DATA_KEY/latest/data-v%d.zip; if the path already is
    // vancouverpride/2021 nothing changes.
    return dataZipUrlTemplate().replace(MultiProjectManager.getProjectPath(), "vancouverpride/2021");
  }

  public static final String scheduleZipUrl() {
    return instance.versionedDataBase() + "schedule.zip";
  }

  public static final String scheduleZipUrlForProject() {
    // Same path swap as dataZipUrlForProject, applied to the schedule archive.
    return scheduleZipUrl().replace(MultiProjectManager.getProjectPath(), "vancouverpride/2021");
  }

  public static final String versionUrl() {
    return instance.versionedDataBase() + "version";
  }

  public static final String versionUrlForProject() {
    // Same path swap, applied to the version file address.
    return versionUrl().replace(MultiProjectManager.getProjectPath(), "vancouverpride/2021");
  }

  public final String getLikesUrl() {
    return likesUrl;
  }

  public final String getRecommendationsUrl() {
    // Returns the template with no user; getUserRecommendationsUrl returns the per-user one.
    return recommendationsBaseUrl;
  }

  public final String getUserRecommendationsUrl() {
    return recommendationsUrl;
  }

  public final String historyUrl() {
    // No trailing slash; the project id is read on each call.
    return notificationHistoryBase + "history-get/" + MultiProjectManager.getProjectId();
  }

  public final String getRegisterUrl() {
    return registerUrl;
  }

  public final String getUnregisterUrl() {
    return unregisterUrl;
  }

  public final String getSpotifyRefreshUrl() {
    return spotifyRefreshUrl;
  }
}
