package com.allevan.android.goevent.goframework.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.google.gson.Gson
import com.allevan.android.goevent.gcframework.util.FavoriteTracker
import com.allevan.android.goevent.modules.store.AddFavorite
import com.allevan.android.goevent.modules.store.ClearFavorite
import com.allevan.android.goevent.modules.store.RemoveFavorite
import com.allevan.android.goevent.modules.store.StoreManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import net.pelvevik.androidcolocator.config.ProjectConfig
import net.pelvevik.androidcolocator.config.model.ProjectType
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.favorite.FavoriteEntry
import net.pelvevik.androidcolocator.favorite.FavoriteObject
import net.pelvevik.androidcolocator.favorite.FavoritesResponse
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * Manager in charge of switching on a set of favorites to display. Supports listening for changes
 * via [FavoritesObserver]. Instead of overwriting the whole set of favorites, please consider using
 * one of the available [FavoritesEditor].
 */
// flags default to all four favorite types (performances, shows, artists, events)
class GOFavoriteManager private constructor(context: Context, private val flags: Int = 15) : Flushable {

    private val appContext: Context = context.applicationContext
    private var preferences = EncryptedSharedPreferences(PrefKeys.favoritesKey(), appContext)

    /**
     * The IDs of the performances that are currently in the favourites.
     */
    var performances : Set<String> = emptySet()
        private set

    /**
     * The IDs of the shows that are currently in the favourites.
     */
    var shows : Set<String> = emptySet()
        private set

    /**
     * The IDs of the artists that are currently in the favourites.
     */
    var artists : Set<String> = emptySet()
        private set

    /**
     * The IDs of the events that are currently in the favourites.
     */
    var events : Set<String> = emptySet()
        private set

    /**
     * Favorites received from the server mapped using ObjectId and Type as a key
     */
    private val favoritesByObject = HashMap<FavoriteObject, MutableSet<FavoriteEntry>>()

    /**
     * Shows for show based projects
     * */
    private val showObjectsMap = HashMap<Int, FavoriteObject>()

    public fun getFavoriteEntries(type: Int, objectId: Int) : Set<FavoriteEntry>? {
        val key = FavoriteObject(objectId, type)
        return favoritesByObject[key]
    }

    fun updateFavoritesJson(json: String) {
        // store json for future loads
        preferences.putString("friends_favorites_json", json)
        // drop the previously parsed favorites
        favoritesByObject.clear()
        parse(json)
    }

    fun isFavorite(type: Int, identifier: Int): Boolean {
        return when (type) {
            0 -> isEventFavorite(identifier)
            1 -> isShowFavorite(identifier)
            2 -> isArtistFavorite(identifier)
            else -> false
        }
    }

    /**
     * Check whether a given show is in the list of favorites.
     *
     * @param identifier the ID of the show to lookup
     * @return `true` if the show ID has been set to a favourite. `false` if not.
     */
    fun isShowFavorite(identifier: Int): Boolean {
        return shows.containsId(identifier)
    }

    /**
     * Check whether a given event is in the list of favorites.
     *
     * @param identifier the ID of the event to lookup
     * @return `true` if the event ID has been set to a favourite. `false` if not.
     */
    fun isEventFavorite(identifier: Int): Boolean {
        return events.containsId(identifier)
    }

    /**
     * Check whether a given artist is in the list of favorites.
     *
     * @param identifier the ID of the artist to lookup
     * @return `true` if the artist ID has been set to a favourite. `false` if not.
     */
    fun isArtistFavorite(identifier: Int): Boolean {
        return artists.containsId(identifier)
    }

    /**
     * For show projects the show map must be loaded before any favorite is keyed, or
     * getAdjustedFavoriteObjectForCurrentProject would return the raw object. A blank json string
     * loads no favorites and leaves the sharing preference as it was.
     */
    private fun parse(json: String) {
        if (ProjectConfig.projectType == ProjectType.Show) {
            loadShowObjects()
        }

        if (!json.isBlank()) {
            val response = Gson().fromJson(json, FavoritesResponse::class.java)

            // the sharing preference comes with the favorites json
            FavoritesManager
                    .getInstance(appContext).setSharingPreference(response.sharing == null || response.sharing == "1")

            val favoritesList = response.favorites
            for (favorite in favoritesList) {
                val objects = favorite.objects
                objects?.forEach {
                    val favoriteKey = getAdjustedFavoriteObjectForCurrentProject(it)

                    // favorites already known for this object
                    var entityFavorites: MutableSet<FavoriteEntry>? = favoritesByObject[favoriteKey]

                    // A copy replaces the stored set instead of being changed in place, so a set
                    // returned earlier by getFavoriteEntries is not changed by a later parse.
                    if (entityFavorites != null) {
                        // work on a copy of the existing set
                        entityFavorites = entityFavorites.toMutableSet()
                    } else {
                        entityFavorites = HashSet()
                    }

                    entityFavorites.add(favorite)
                    favoritesByObject[favoriteKey] = entityFavorites
                }
            }
        }
    }

    /**
     * Used to get adjusted favorite object for show based projects
     * */
    private fun getAdjustedFavoriteObjectForCurrentProject(favorite: FavoriteObject): FavoriteObject {
        if (ProjectConfig.projectType == ProjectType.Show) {
            // for show based projects use the object loaded from the Shows table for this id
            if (showObjectsMap.containsKey(favorite.objectId) && favorite.type == 1) {
                return showObjectsMap[favorite.objectId]!!
            }
        }

        return favorite
    }

    private fun loadShowObjects() {
        val db = GOSQLiteProvider.getInstance(appContext).database
        val showCursor = QueryHelper.query(db, "SELECT _id, object_id, object_type FROM Shows")
        if (showCursor != null) {
            while (showCursor.moveToNext()) {
                val showId = showCursor.getInt(0)
                val objectId = showCursor.getInt(1)
                val objectType = showCursor.getInt(2)
                // The map is keyed by the Shows row _id, and a later row with the same _id
                // replaces an earlier one.
                showObjectsMap[showId] = FavoriteObject(objectId, objectType)
            }
            showCursor.close()
        }
    }


    // Listening for events

    private val observers = ArrayList<FavoritesObserver>()
    private val listeners = ArrayList<FavoriteAddedListener>()

    private val projectChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Preferences are reopened with the key for the new project before reloading, so
            // favorites are read from that project's store; the old project's parsed ones go.
            preferences = EncryptedSharedPreferences(PrefKeys.favoritesKey(), appContext)
            favoritesByObject.clear()
            showObjectsMap.clear()
            loadFavorites()
        }
    }

    private val otaReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val type = intent.getIntExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", -1)
            // Only OTA type 0 is handled, and only for show projects. The Shows table may have
            // changed, so the map is cleared and the saved json is parsed again against the new
            // rows.
            if (type == 0) {
                // clear for show based projects
                if (ProjectConfig.projectType == ProjectType.Show) {
                    showObjectsMap.clear()
                    // Entries keyed against the old rows go too, so the parse keys them anew.
                    favoritesByObject.clear()
                    parse(preferences.getStringNonNull("friends_favorites_json", ""))
                }
            }
        }
    }

    init {
        LocalBroadcastManager.getInstance(context).registerReceiver(otaReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"))
        LocalBroadcastManager.getInstance(context).registerReceiver(projectChangedReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED"))
        // This runs after both receivers are registered, so the initial load comes from the
        // preferences built for the current project key.
        loadFavorites()
    }

    /**
     * Register an observer to receive favorite changes.
     *
     * @param observer the observer to listen for changes
     */
    fun addObserver(observer: FavoritesObserver) {
        observers.add(observer)
    }

    /**
     * Unregister an observer from the list of receivers.
     *
     * @param observer the observer to remove
     */
    fun removeObserver(observer: FavoritesObserver) {
        observers.remove(observer)
    }


    fun addListener(listener: FavoriteAddedListener) {
        listeners.add(listener)
    }

    /**
     * Notify observers that changes have been created.
     *
     * @param changed true if one or more new favorites have been added.
     */
    private fun notifyObservers(changed: Boolean) {
        for (observer in observers) {
            observer.onFavoritesChanged(changed)
        }
    }


    private fun dispatchFavoriteAdded() {
        for (listener in listeners) {
            listener.onUserAddedAFavorite()
        }
    }


    /**
     * Create a new instance of the editor to make changes to the favorites.
     *
     * @return a new [FavoritesEditor]
     */
    fun edit(): FavoritesEditor {
        return FavoritesEditor(this)
    }


    class FavoritesEditor constructor(private val manager: GOFavoriteManager) {

        private val performances = HashSet<String>()
        private val shows = HashSet<String>()
        private val artists = HashSet<String>()
        private val events = HashSet<String>()

        private var performancesSnapshot: Set<String> = HashSet()
        private var showsSnapshot: Set<String> = HashSet()
        private var artistsSnapshot: Set<String> = HashSet()
        private var eventsSnapshot: Set<String> = HashSet()

        /**
         * Types outside flags start empty in the editor, and commit writes only the types that
         * differ from their snapshot.
         */
        init {
            // flag bits: 1 performances, 2 shows, 4 artists, 8 events
            if ((manager.flags and 1) != 0) {
                performances += manager.performances
                performancesSnapshot = manager.performances
            }
            if ((manager.flags and 2) != 0) {
                shows += manager.shows
                showsSnapshot = manager.shows
            }
            if ((manager.flags and 4) != 0) {
                artists += manager.artists
                artistsSnapshot = manager.artists
            }
            if ((manager.flags and 8) != 0) {
                events += manager.events
                eventsSnapshot = manager.events
            }
        }

        /**
         * Add a favorite to the list of observables. You can only add one type of object at a time.
         *
         * @param type the type of the object to add
         * @param identifier the ID of the object to add
         */
        private fun addFavorite(title: String?, type: Int, identifier: Int) : FavoritesEditor{
            trackState(true)

            // types: 0 events, 1 shows, 2 artists, 3 performances
            when (type) {
                0 -> events.add(identifier.toString())
                1 -> shows.add(identifier.toString())
                2 -> artists.add(identifier.toString())
                3 -> performances.add(identifier.toString())
            }

            manager.trackFavoriteChange(title?:"Unknown title", identifier , type, true)

            return this
        }

        /**
         * Remove a favorite from the list of observables. You can only remove one type of object at a time.
         *
         * @param type the type of the object to remove
         * @param identifier the ID of the object to remove
         */
        private fun removeFavorite(title: String?, type: Int, identifier: Int) : FavoritesEditor{

            trackState(false)

            when (type) {
                0 -> events.remove(identifier.toString())
                1 -> shows.remove(identifier.toString())
                2 -> artists.remove(identifier.toString())
                3 -> performances.remove(identifier.toString())
            }

            manager.trackFavoriteChange(title?:"Unknown title", identifier , type, false)

            return this
        }

        /**
         * Add a favorite to the list of observables. You can add any type of object you want.
         *
         * @param type the type of the object to add
         * @param identifier the ID of the object to add
         */
        fun add(title: String?, type: Int, identifier: Int): FavoritesEditor {
            // Type 3 is changed locally and tracked but is not sent to the store. Any other type
            // does nothing at all.
            when (type) {
                0, 1, 2 -> {
                    addFavorite(title, type, identifier)
                    StoreManager.from(manager.appContext).store.dispatch(AddFavorite(identifier, type))
                }
                3 -> {
                    addFavorite(title, type, identifier)
                }
            }

            // This covers exactly the types handled above, so listeners hear of every accepted add
            // but never of an unknown type.
            if (arrayOf(2, 0, 3, 1).contains(type)) {
                manager.dispatchFavoriteAdded()
            }

            return this
        }


        /**
         * Remove a favorite from the list of observables. You can remove any type of object you want.
         *
         * @param type the type of the object to remove
         * @param identifier the ID of the object to remove
         */
        fun remove(title: String?, type: Int, identifier: Int): FavoritesEditor {
            when (type) {
                0, 1, 2 -> {
                    removeFavorite(title, type, identifier)
                    StoreManager.from(manager.appContext).store.dispatch(RemoveFavorite(identifier, type))
                }
                3 -> {
                    removeFavorite(title, type, identifier)
                }
            }

            return this
        }

        /**
         * Clear all the current favorites. The changes will be saved only after [commit] has been called.
         */
        fun clear() {
            performances.clear()
            shows.clear()
            artists.clear()
            events.clear()

            // The store is cleared at once, while the local sets are only saved on commit.
            StoreManager.from(manager.appContext).store.dispatch(ClearFavorite())
        }

        /**
         * Add an object to a set without tracking the change. It will be saved once [commit] has been called.
         *
         * @param type the type of the object to add
         * @param id the ID of the object to add
         */
        fun addToSet(type: Int, id: Int) {
            // Unlike add, this skips trackState and trackFavoriteChange, so no analytics or change
            // record is made.
            val objects: MutableSet<String>
            when (type) {
                0 -> {
                    objects = events
                    StoreManager.from(manager.appContext).store.dispatch(AddFavorite(id, type))
                }
                1 -> {
                    objects = shows
                    StoreManager.from(manager.appContext).store.dispatch(AddFavorite(id, type))
                }
                2 -> {
                    objects = artists
                    StoreManager.from(manager.appContext).store.dispatch(AddFavorite(id, type))
                }
                3 -> objects = performances
                else -> return@addToSet
            }
            objects.add(id.toString())
        }

        private fun countCurrent() : Int {
            // Duplicates are impossible within one set, but the same ID under two types counts
            // twice.
            return listOf(performances, shows, artists, events).sumBy { it.size }
        }

        private fun countSnapshot() : Int {
            return listOf(manager.performances, manager.shows, manager.artists, manager.events).sumBy { it.size }
        }

        private fun trackState(favoritesIn: Boolean) {
            FavoriteTracker.track(manager.appContext,
                    if (favoritesIn) FavoriteTracker.Event.FavoritesIn else FavoriteTracker.Event.FavoritesOut)
        }

        /**
         * Apply changes to the list of managed favorites.
         */
        fun commit() {
            // Each snapshot is compared only when its flag bit was set in init; for a type left
            // out of flags the snapshot stays empty. For a flags value of 15 all four types are
            // compared against the manager's sets at the time the editor was created.
            var changed = 0
            if (performances != performancesSnapshot) changed = changed or 1
            if (shows != showsSnapshot) changed = changed or 2
            if (artists != artistsSnapshot) changed = changed or 4
            if (events != eventsSnapshot) changed = changed or 8
            // With no set differing from its snapshot, nothing is written, no reminders are
            // rescheduled and no observer is notified.
            if (changed == 0) return

            val editor = manager.preferences.edit()

            // Only the types whose bit is set in changed are rewritten, so a type that did not
            // change keeps the string already stored under its key.
            if (changed and 1 != 0)
                editor.putString("performances", performances.joinToString(","))
            if (changed and 2 != 0)
                editor.putString("shows", shows.joinToString(","))
            if (changed and 4 != 0)
                editor.putString("artists", artists.joinToString(","))
            if (changed and 8 != 0)
                editor.putString("events", events.joinToString(","))

            val reminderManager = FavoriteReminderManager.getInstance(manager.appContext)
            var reminders = false

            if (reminderManager.isAvailable) {
                reminderManager.cancelAlarms()
                reminders = true
            }

            editor.apply()
            // This must run before the manager's sets are replaced below, because countSnapshot
            // reads the manager's current sets. For example, 3 stored favorites and 4 in the
            // editor give added = true. A swap of one ID for another leaves the totals equal and
            // gives false.
            val added = countCurrent() > countSnapshot()

            if (changed and 1 != 0)
                // The manager now holds the editor's own HashSet rather than a copy, so later add
                // or remove calls on this editor change the manager's set without another commit.
                manager.performances = performances
            if (changed and 2 != 0)
                manager.shows = shows
            if (changed and 4 != 0)
                manager.artists = artists
            if (changed and 8 != 0)
                manager.events = events

            if (reminders) {
                // This runs after the manager's sets have been replaced, so the reminders are
                // loaded from the committed favorites.
                reminderManager.loadFavoriteReminders()
            }


            manager.notifyObservers(added)
        }
    }


    /**
     * `FavoritesObserver` allow class to listen for changes inside a [GOFavoriteManager].
     */
    interface FavoritesObserver {

        /**
         * Trigger when favorites changed.
         *
         * @param addedItems true if one or more items have been added to the list of favorites
         */
        fun onFavoritesChanged(addedItems: Boolean)
    }

    interface FavoriteAddedListener{
        fun onUserAddedAFavorite()
    }

    private fun loadFavorites() {
        parse(preferences.getStringNonNull("friends_favorites_json", ""))
        shows = readFavoriteSet("shows")
        artists = readFavoriteSet("artists")
        events = readFavoriteSet("events")
        performances = readFavoriteSet("performances")
    }

    override fun flush(context: Context?) {
        // nothing to flush
    }


    companion object Factory {

        private var instance: GOFavoriteManager? = null

        /**
         * Get the instance of the class to interact with favorites.
         *
         * @param context the [Context] used to initiate the class.
         * @return the instance of the created [GOFavoriteManager] associated to the app
         */
        @JvmStatic
        fun getInstance(context: Context): GOFavoriteManager {
            // The local copy shadows the field; assigning it back below caches the first instance
            // created. There is no synchronisation, so two threads calling this at the same time
            // could each build an instance.
            var instance = instance

            if (instance == null) {
                val appContext = context.applicationContext
                instance = GOFavoriteManager(appContext)
            }

            this.instance = instance

            return instance
        }

        /**
         * Stored IDs are strings. An entry that does not parse as an Int never matches, and a null
         * set counts as not containing the ID.
         */
        private fun Set<String>?.containsId(id: Int): Boolean {
            return this?.any {
                try {
                    it.toInt() == id
                } catch (ex: Exception) {
                    // not a number
                    false
                }
            } ?: false
        }

    }

    private fun readFavoriteSet(key: String) : Set<String> {
        val string = preferences.getString(key, null)

        // The value is stored by commit as a comma-joined list. For example, "4,,7" reads back as
        // {"4","7"}. A missing or empty value gives an empty set.
        return if (!string.isNullOrEmpty()) {
            string.split(Regex(",")).filter { t -> !t.isBlank() }.toSet()
        } else {
            HashSet()
        }
    }

    fun trackFavoriteChange(title: String, id:Int, type: Int, added: Boolean) {
        // The removal branch below calls favoriteEvent.build without the type argument, while the
        // add branch passes it.
        FavoritesManager.getInstance(appContext).addFavoriteChange(id, type, added)

        val parameters = Bundle()
        parameters.putString("event_type", PrefKeys.singularName(type))
        parameters.putInt("event_identifier", id)
        parameters.putString("event_title", title)

        if (added) {
            GOAnalyticsManager.from(appContext)
                .trackEvent(
                    ViewMetric.favoriteEvent.build(
                        title,
                        "$id",
                        (PrefKeys.singularName(type))
                    )
                )
            GOAnalyticsManager.from(appContext).trackNamed("favorite_added", parameters)
        } else {
            GOAnalyticsManager.from(appContext)
                .trackEvent(ViewMetric.favoriteEvent.build(title, "$id"))
            GOAnalyticsManager.from(appContext).trackNamed("favorite_removed", parameters)
        }
    }

}
