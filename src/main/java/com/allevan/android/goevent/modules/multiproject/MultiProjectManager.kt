/*
 * Holds the current project selection as process-wide state and saves each change to encrypted
 * preferences. selectProject and loadSavedState go through setProjectPath and setProjectId, which
 * each raise a pending flag and then call flushPendingChange. That method waits for the app to be
 * in the foreground and, once both flags are set, sends analytics, a project-changed broadcast and
 * push registration. The left menu comes from a JSON map keyed by currentProjectId, and editorial
 * HTML falls back to ERROR_TEXT when nothing usable is found.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.root.ForegroundListener
import com.allevan.android.goevent.root.ForegroundTracker
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.bindings.PushRegistration
import org.json.JSONException
import org.json.JSONObject

object MultiProjectManager: ForegroundListener {
  /**
   * Pairs paths and ids by position; zip stops at the shorter list, and toMap keeps the last id
   * for a repeated path.
   */
  private var projectIdsByPath = projectPathsCSV.split(",").zip(
      projectIdsCSV.split(",")).toMap()

  private var projectId = "vancouverpride-2021"
  private var currentProjectId = "4628"
  private var projectPath = "vancouverpride/2021"
  private var leftMenuItems = "discover,shows,artists,maps,tickets,url/100001,network,url/100002,playlist,infos,ordering"
  private var editorialContent: String? = null
  /**
   * Set by setProjectPath and setProjectId respectively; flushPendingChange acts only when both
   * are true and then clears them.
   */
  private var projectTagChanged = false
  private var gomanagerTagChanged = false

  @JvmStatic
  fun getProjectId() = projectId
  @JvmStatic
  fun getCurrentProjectId() = currentProjectId
  @JvmStatic
  fun getProjectPath() = projectPath
  @JvmStatic
  fun getLeftMenuItems() = leftMenuItems

  /** The projects the app knows: path to id. */
  @JvmStatic
  fun getProjects(): Map<String, String> = projectIdsByPath.filterKeys { it.isNotEmpty() }

  /** Whether the project is still to be picked: more than one is known and none was saved. */
  @JvmStatic
  fun needsProjectSelection(context: Context): Boolean = getProjects().size > 1 &&
      EncryptedSharedPreferences("goevent", context).getString(PrefKeys.multiProjectPathKey(), null) == null

  /** Makes the project at [path] the current one (its id is the path with a dash) and saves it. */
  @JvmStatic
  fun selectProject(context: Context, path: String) {
    // Path goes first because it updates currentProjectId and the menu, and the flush can only
    // fire after setProjectId raises the second flag.
    setProjectPath(context, path)
    setProjectId(context, path.replace('/', '-'))
  }

  private fun setProjectId(context: Context, projectId: String?) {
    // A null id, as when nothing was saved, leaves state, preferences and flags untouched.
    projectId ?: return

    this.projectId = projectId

    EncryptedSharedPreferences("goevent", context)
        .putString(PrefKeys.multiProjectKey(), this.projectId)

    gomanagerTagChanged = true
    flushPendingChange(context)
  }

  private fun setProjectPath(context: Context, projectPath: String?) {
    projectPath ?: return

    this.projectPath = projectPath
    // An unknown path keeps the previous currentProjectId, so the menu below is loaded for that
    // older id.
    projectIdsByPath[projectPath]?.let { currentProjectId = it }

    EncryptedSharedPreferences("goevent", context)
        .putString(PrefKeys.multiProjectPathKey(), this.projectPath)

    loadLeftMenuItems(context)

    projectTagChanged = true
    flushPendingChange(context)
  }

  @JvmStatic
  fun setEditorialContent(context: Context, editorial: String?) {
    editorialContent = editorial
    EncryptedSharedPreferences("goevent", context)
        .putString(PrefKeys.multiProjectEditorialKey(), editorialContent)
  }

  @JvmStatic
  fun getEditorialContent(context: Context): String {
    // A stored ERROR_TEXT is treated like a missing value, so every call retries the lookup and
    // rewrites the preference.
    if (editorialContent == null || editorialContent == ERROR_TEXT) {
      val textId = ""
      // No editorial text id is set (textId is empty), so there is no text and the error markup
      // stands.
      val text = textId.toIntOrNull()?.let { TextManager.getInstance(context).getString(it) }
      val value = if (text.isNullOrBlank()) {
        ERROR_TEXT
      } else {
        text
      }
      setEditorialContent(context, value)
    }

    return editorialContent ?: ERROR_TEXT
  }

  @JvmStatic
  fun loadSavedState(context: Context) {
    // Each setter skips a missing value; when both path and id were saved, both flags are raised
    // and the change is flushed now or on the next foreground.
    EncryptedSharedPreferences("goevent", context).apply {
      setProjectPath(context, getString(PrefKeys.multiProjectPathKey(), null))
      setProjectId(context, getString(PrefKeys.multiProjectKey(), null))
      setEditorialContent(context, getStringNonNull(PrefKeys.multiProjectEditorialKey(), ERROR_TEXT))
    }
  }

  private fun loadLeftMenuItems(context: Context) {
    val prefs = EncryptedSharedPreferences("goevent", context)

    try {
      // When menuItems has no entry for currentProjectId, getString throws, the error is logged,
      // and the previous leftMenuItems stay in memory with nothing saved.
      leftMenuItems = JSONObject(menuItems).getString(currentProjectId)
      prefs.putString(PrefKeys.multiProjectLeftMenuKey(), leftMenuItems)
    } catch (e: JSONException) {
      e.message?.let { Log.e(javaClass.simpleName, it) }
    }
  }

  private const val ERROR_TEXT = "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the project selection screen</span></h3>"
  private const val projectIdsCSV = ""
  private const val projectPathsCSV = ""
  private const val menuItems = "{}"

  private fun flushPendingChange(context: Context) {
    // In the background the manager registers for onForeground, which calls back here; the flags
    // stay set until then.
    if (!ForegroundTracker.isForeground()) {
      ForegroundTracker.addListener(this)
    } else {
      ForegroundTracker.removeListener(this)

      // The flags are cleared before the side effects, so a later call does not repeat them until
      // both setters have run again.
      if (projectTagChanged && gomanagerTagChanged) {
        projectTagChanged = false
        gomanagerTagChanged = false

        GOAnalyticsManager.from(context).setEnabled(true)
        GOAnalyticsManager.from(context).sendBundle(bundleOf("project_id" to currentProjectId))
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED"))

        if (GONotificationManager.from(context).areNotificationsEnabled()) {
          PushRegistration(context).register()
        }
      }
    }
  }

  override fun onForeground(context: Context) {
    flushPendingChange(context)
  }

  override fun onBackground(context: Context) { // Do nothing
  }
}
