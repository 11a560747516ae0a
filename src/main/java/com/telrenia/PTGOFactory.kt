/*
 * Maps route names and deeplinks to feature screens and preloaders for badges, event passes,
 * scanners, surveys, web views, code scanning and fan cam. A caller resolves a path string with
 * findPathType and turns its '/'-separated parameters into a list with resolvePathParams, where
 * digit-only segments become text looked up through TextManager. It then passes both to
 * createFragment or createPreload. Deeplink URIs take a separate route through
 * createPreloadFromUri, which matches path segments against ModuleType and reads tokens and query
 * parameters from the URI. Every builder catches any Throwable, logs it and returns null, so a bad
 * parameter list yields null rather than a crash.
 */
package com.telrenia

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptbadges.PTBadgesPreload
import com.telrenia.module.ptbadges.badgeFragment
import com.telrenia.module.ptcheckin.CheckinPreload
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.PTWebviewPage
import com.telrenia.module.ptcore.webviewFragment
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.scantowin.ScanToWinPreload
import com.telrenia.module.surveymodule.survey.support.SurveyPreload
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.eventpass.EventPassTemplatePreloader
import net.pelvevik.androidcolocator.fancam.FanCamPreloader
import net.pelvevik.androidcolocator.logging.logDebug
import net.pelvevik.androidcolocator.logging.logError
import net.pelvevik.androidcolocator.logging.logTrace
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.preload.PreloadBase
import net.pelvevik.androidcolocator.ptwebview.PTWebViewFragment
import net.pelvevik.androidcolocator.ptwebview.createWithArgs
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.webview.PTWebViewQrProvider

class PTGOFactory(private val context: Context) {

    /**
     * Used by the fragment and preload builders; init and the media provider lookup in
     * createFragment call PTCore.getInstance() directly instead.
     */
    private val ptCore = PTCore.getInstance()

    /**
     * Route names recognised by findPathType, compared case-insensitively against the path string
     * callers pass in.
     */
    enum class PathType(private val type: String) {
        BADGES("ptthuzibadge"),
        EVENTPASS("ptthuzieventpass"),
        SCANNER("ptthuziscanner"),
        SURVEY("ptthuzisurvey"),
        WEBVIEW("ptthuziwebview"),
        SCAN("ptthuziscancode"),
        FANCAM("ptthuzifancam"),
        DEVICE_ID_WEBVIEW("deviceidwebview");

        fun getType() = type
    }

    /**
     * Chosen by the first parameter of a DEVICE_ID_WEBVIEW route, compared case-insensitively in
     * createWebviewFragment.
     */
    private enum class WebviewType(private val type: String) {
        REGISTRATION_WEBVIEW("registration"),
        RESERVATION_WEBVIEW("reserve"),
        MICROSITE_WEBVIEW("microsite"),
        PHOTOS_WEBVIEW("photos"),
        BADGES_WEBVIEW("badges"),
        REDIRECTION_WEBVIEW("redirection");

        fun getType() = type
    }

    init {
        // Runs on GlobalScope, so the constructor returns before this check finishes and callers
        // can't rely on the QR code being set yet. When the configured token provider has no QR
        // code, the key read from the "goevent" encrypted preferences is handed to newQr, but only
        // if the provider is a PTWebViewQrProvider. A missing preference or any other provider
        // type leaves it unchanged.
        GlobalScope.launch {
            if (PTCore.getInstance().getConfig().getTokenProvider()?.getQrCode() == null) {
                // fallback: the QR code key stored in the preferences
                EncryptedSharedPreferences("goevent", context)
                    .getString(PrefKeys.qrCodeKey(), null)
                    ?.also {
                        val tokenProvider = PTCore.getInstance().getConfig().getTokenProvider()
                        if (tokenProvider is PTWebViewQrProvider)
                            tokenProvider.newQr(it)
                    }
            }
        }
    }

    /**
     * Matched against the deeplink path after its first segment. Types containing '/' span two
     * segments, so EVENTPASS needs a path such as "/x/eventpass/badge".
     */
    private enum class ModuleType(private val type: String) {
        BADGES("badges"),
        EVENTPASS("eventpass/badge"),
        SCANNER("eventpass/scanner"),
        S2W("scantowin"),
        CHECKIN("checkin"),
        SURVEY("survey"),
        FANCAM("ptthuzifancam");

        fun getType() = type
    }

    /**
     * Returns null for a null or unknown path; for example, "PTThuziBadge" yields BADGES.
     */
    fun findPathType(path: String?): PathType? {
        return PathType.values().firstOrNull { it.getType().equals(path, ignoreCase = true) }
    }

    fun hasPathType(path: String) = findPathType(path) != null

    /**
     * String entry point: the path name goes through findPathType and the raw params through
     * resolvePathParams, so "tok/42" becomes ["tok", text for 42] before the typed overload runs.
     */
    fun createPreload(pathType: String?, params: String?) = createPreload(findPathType(pathType), resolvePathParams(params))

    /**
     * Builds the screen for a route, indexing positional params directly. BADGES needs a token at
     * 0 and optionally a template at 1, SURVEY needs two entries, and WEBVIEW and SCAN need one
     * each. A too-short list throws IndexOutOfBoundsException, which the catch below turns into a
     * logged null. A null or unmatched pathType is logged at trace level and also returns null.
     */
    fun createFragment(pathType: PathType?, params: List<String>): PtBaseFragment? {

        // All three template keys are fetched up front on every call, including branches that
        // never use them.
        val eventPassKey = TextManager.getInstance(context).getString(813801)
        val surveyKey = TextManager.getInstance(context).getString(813806)
        val fancamKey = TextManager.getInstance(context).getString(813807)

        val mediaProvider = PTCore.getInstance().getConfig().getMediaProvider()
        return try {
            when (pathType) {
                PathType.BADGES -> ptCore.badgeFragment(
                    token = params[0],
                    template = params.getOrNull(1)?.createTemplateFetcher(),
                )
                // EVENTPASS and SCANNER share one factory, and the boolean tells them apart: false
                // here and true for SCANNER.
                PathType.EVENTPASS -> net.pelvevik.androidcolocator.eventpass.EventPassFragmentFactory.create(
                    ptCore,
                    eventPassKey.createTemplateFetcher(),
                    false,
                )
                PathType.SCANNER -> net.pelvevik.androidcolocator.eventpass.EventPassFragmentFactory.create(
                    ptCore,
                    eventPassKey.createTemplateFetcher(),
                    true,
                )
                PathType.SURVEY -> net.pelvevik.androidcolocator.surveyfragments.createSurveyFragment(
                    ptCore,
                    params[0],
                    params[1],
                    surveyKey.createTemplateFetcher(),
                )
                PathType.WEBVIEW -> createWithArgs(
                    ptCore,
                    params[0],
                    emptyArray(),
                    MultiProjectManager.getCurrentProjectId(),
                )
                // requireNotNull throws if parseUri returns null, and the catch below then yields
                // null.
                PathType.SCAN -> mediaProvider.createFragment(requireNotNull(params[0].parseUri()))
                // Both branches load the overlays and the modules JSON. They differ only in the
                // arguments given to FanCamFragmentFactory.create, where the default branch passes
                // an extra null second argument.
                PathType.FANCAM -> if (params.isNotEmpty() && params[0] == "overlays") {
                    val modulesJson = net.pelvevik.androidcolocator.fancam.FanCamFragmentFactory.modulesJson(context)
                    val overlayProvider = PTOverlayProvider(loadOverlays())
                    net.pelvevik.androidcolocator.fancam.FanCamFragmentFactory.create(
                        ptCore,
                        modulesJson,
                        fancamKey.createTemplateFetcher(),
                        overlayProvider,
                    )
                } else {
                    val modulesJson = net.pelvevik.androidcolocator.fancam.FanCamFragmentFactory.modulesJson(context)
                    val overlayProvider = PTOverlayProvider(loadOverlays())
                    net.pelvevik.androidcolocator.fancam.FanCamFragmentFactory.create(
                        ptCore,
                        null,
                        modulesJson,
                        fancamKey.createTemplateFetcher(),
                        overlayProvider,
                    )
                }
                PathType.DEVICE_ID_WEBVIEW -> createWebviewFragment(params)
                else -> {
                    logTrace("Invalid path $pathType/params $params"
                    ); null
                }
            }
        } catch (t: Throwable) {
            logError(t,
                "Failed to create PTFragment"
            ); null
        }
    }

    /**
     * Mirrors the routes of createFragment but returns preloaders. WEBVIEW and DEVICE_ID_WEBVIEW
     * have no preloader and return null, and EVENTPASS and SCANNER build the same preloader. SCAN
     * treats params[0] as a deeplink and goes through createPreloadFromUri, which does its own
     * catching.
     */
    fun createPreload(pathType: PathType?, params: List<String>): PreloadBase? {

        val eventPassKey = TextManager.getInstance(context).getString(813801)
        val surveyKey = TextManager.getInstance(context).getString(813806)
        val fancamKey = TextManager.getInstance(context).getString(813807)

        return try {
            when (pathType) {
                PathType.BADGES -> PTBadgesPreload(
                    token = params[0],
                    template = params.getOrNull(1)?.createTemplateFetcher()
                )
                PathType.EVENTPASS -> EventPassTemplatePreloader(
                    eventPassKey.createTemplateFetcher()
                )
                PathType.SCANNER -> EventPassTemplatePreloader(
                    eventPassKey.createTemplateFetcher()
                )
                PathType.SURVEY -> SurveyPreload(
                    token = params[0],
                    id = params[1],
                    templateFetcher = surveyKey.createTemplateFetcher(),
                )
                PathType.WEBVIEW -> null
                PathType.DEVICE_ID_WEBVIEW -> null
                PathType.SCAN -> createPreloadFromDeeplink(params[0])
                PathType.FANCAM -> FanCamPreloader(
                    PTOverlayProvider(loadOverlays()),
                    fancamKey.createTemplateFetcher(),
                )
                else -> {
                    logTrace("Invalid path $pathType/params $params"
                    ); null
                }
            }
        } catch (t: Throwable) {
            logError(t,
                "Failed to create PTPreload"
            ); null
        }
    }

    /**
     * Splits on '/' and keeps the order; a null params string gives an empty list. Digit-only
     * segments are replaced by the TextManager string for that integer key, and other segments
     * pass through unchanged, so "abc/12" gives ["abc", text for 12].
     */
    private fun resolvePathParams(params: String?): List<String> {

        // Resolve GO Factory int parameters
        val segments = params?.split('/').orEmpty()
        val resolved = ArrayList<String>(segments.size)
        for (param in segments) {
            if (TextUtils.isDigitsOnly(param)) {
                try {
                    // A digit string too large for Int, such as "99999999999", makes toInt throw
                    // and is left out of the result. Every later param then shifts down one index,
                    // which changes what the positional lookups in createFragment read.
                    resolved.add(TextManager.getInstance(context).getString(param.toInt()))
                } catch (nfe: NumberFormatException) {
                    // a numeric param that cannot be parsed is dropped
                    logDebug("Invalid param: $param", "PTGOFragment")
                }
            } else {
                resolved.add(param)
            }
        }
        return resolved
    }

    /**
     * Returns null when params[0] names no WebviewType. An empty list throws at params[0], and
     * when this is reached through createFragment that ends as a logged null.
     */
    private fun createWebviewFragment(params: List<String>): PTWebViewFragment? {
        val webviewType = WebviewType.values()
            .firstOrNull { it.getType().equals(params[0], ignoreCase = true) } ?: return null

        return when (webviewType) {
            WebviewType.REGISTRATION_WEBVIEW -> ptCore.webviewFragment(PTWebviewPage.REGISTRATION)
            WebviewType.RESERVATION_WEBVIEW -> ptCore.webviewFragment(PTWebviewPage.RESERVATION)
            WebviewType.MICROSITE_WEBVIEW -> ptCore.webviewFragment(PTWebviewPage.MICROSITE)
            WebviewType.PHOTOS_WEBVIEW -> ptCore.webviewFragment(PTWebviewPage.PHOTOS)
            WebviewType.BADGES_WEBVIEW -> ptCore.webviewFragment(PTWebviewPage.BADGES)
            // Only the redirection page takes a second parameter, so params must hold at least two
            // entries on this branch.
            WebviewType.REDIRECTION_WEBVIEW -> ptCore.webviewFragment(PTWebviewPage.REDIRECTION, params[1])
        }
    }

    /**
     * Splits the overlay text from TextManager on commas and trims each entry into a URL image, so
     * "a.png, b.png" yields overlays for "a.png" and "b.png". If reading or parsing fails partway,
     * the overlays added so far are still returned.
     */
    fun loadOverlays(): List<PTOverlay> {
        val fcOverlays = ArrayList<PTOverlay>()
        try {
            TextManager.getInstance(context).getString(813106).split(',')
                .forEach { fcOverlays.add(PTOverlay(PTImage.FromUrl(it.trim()))) }
        } catch (t: Throwable) {
            // keep the overlays parsed so far
        }
        return fcOverlays
    }

    /**
     * Puts groupId in front of the resolved params and joins them with '/': groupId "g" with
     * params "x/5" gives "g/x/" followed by the text for 5, which FeatureHelper then builds a
     * request from.
     */
    fun createRequest(groupId: String, params: String?): FeatureHelper.Request? {
        return FeatureHelper.buildRequest(context, (listOf(groupId) + resolvePathParams(params)).joinToString("/"))
    }

    fun createPreloadFromDeeplink(deeplink: String): PreloadBase? =
        createPreloadFromUri(Uri.parse(deeplink))

    fun createPreloadFromUri(uri: Uri): PreloadBase? {
        // Joins every path segment after the first with '/', so "/x/eventpass/badge" yields
        // "eventpass/badge"; a deeplink with a trailing token segment ("/x/badges/TOKEN") names
        // its module by the segments before that token.
        val moduleType = uri.pathSegments.drop(1).joinToString("/")

        val eventPassKey = TextManager.getInstance(context).getString(813801)
        val checkinKey = TextManager.getInstance(context).getString(813804)
        val scanToWinKey = TextManager.getInstance(context).getString(813805)
        val surveyKey = TextManager.getInstance(context).getString(813806)
        val fancamKey = TextManager.getInstance(context).getString(813807)

        return try {
            // Takes the first ModuleType, in declaration order, whose type equals the joined path
            // or is followed by '/' at its start; for example, "checkin/ABC" matches CHECKIN. No
            // match throws, and the catch below logs it and returns null.
            when (ModuleType.values().firstOrNull { it.getType().equals(moduleType, ignoreCase = true) || moduleType.startsWith(it.getType() + "/", ignoreCase = true) }
                ?: throw IllegalArgumentException("Module type not recognized: $moduleType")) {
                // Token-based modules use the last path segment as the token, so "/x/badges/T1"
                // gives "T1".
                ModuleType.BADGES -> PTBadgesPreload(
                    token = uri.pathSegments.last(),
                )
                ModuleType.EVENTPASS -> EventPassTemplatePreloader(
                    eventPassKey.createTemplateFetcher()
                )
                ModuleType.SCANNER -> EventPassTemplatePreloader(
                    eventPassKey.createTemplateFetcher()
                )
                ModuleType.S2W -> ScanToWinPreload(
                    templateFetcher = scanToWinKey.createTemplateFetcher()
                )
                ModuleType.CHECKIN -> CheckinPreload(
                    token = uri.pathSegments.last(),
                    templateFetcher = checkinKey.createTemplateFetcher(),
                )
                // Besides the token, a survey needs the platformModuleId query parameter. If it is
                // absent, getRequiredQueryParam throws and the call returns null.
                ModuleType.SURVEY -> SurveyPreload(
                    token = uri.pathSegments.last(),
                    id = getRequiredQueryParam("platformModuleId", uri),
                    templateFetcher = surveyKey.createTemplateFetcher(),
                )
                ModuleType.FANCAM -> FanCamPreloader(
                    PTOverlayProvider(loadOverlays()),
                    fancamKey.createTemplateFetcher(),
                )
            }
        } catch (t: Throwable) {
            logError(t,
                "Failed to create PTPreload from deeplink: $uri"
            ); null
        }
    }

    private fun getRequiredQueryParam(paramName: String, uri: Uri): String =
        uri.getQueryParameter(paramName)
            ?: throw IllegalArgumentException("Required $paramName deeplink param not found in deeplink: $uri")

    /**
     * Gives SingletonHolder a lambda that builds a PTGOFactory from a Context.
     */
    companion object: SingletonHolder<PTGOFactory, Context>({ context -> PTGOFactory(context) })
}
