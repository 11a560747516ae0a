/*
 * Builds the wss address a client connects with from the host, port and path of a given Uri plus a
 * query of device and network descriptors. Each free-text value is cleaned and percent-encoded by
 * encodeParam. It also maps Wi-Fi scan channel-width constants to Bluetooth.ChannelWidth values,
 * and provides log entry points that act only while CoLocator reports debugging.
 */
package net.pelvevik.androidcolocator.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.UUID;

import net.pelvevik.androidcolocator.CoLocator;
import net.pelvevik.androidcolocator.data.Bluetooth;
import net.pelvevik.androidcolocator.util.Constants;
import net.pelvevik.androidcolocator.util.LogLevel;

import static net.pelvevik.androidcolocator.text.StringBuilders.create;

public class ColocatorUtils {

    public static URI buildWebSocketUri(Uri connectionUri, UUID id,
                                        Context context)
            throws URISyntaxException {

        // Spaces become hyphens here because encodeParam would delete them: "Pixel 7" is sent as
        // "Pixel-7", not "Pixel7".
        String model = Build.MODEL.replace(" ", "-");
        String os = "android";
        String version = Integer.toString(Build.VERSION.SDK_INT);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String param;

        String queryParameters = create("model=").append(ColocatorUtils.encodeParam(model))
                .append("&os=").append(encodeParam(os))
                .append("&version=").append(encodeParam(version))
                .append("&androidid=").append(encodeParam(androidId)).toString();

        //Add the ID if is provided
        if (id != null) {
            param = "&id=" + id;
            queryParameters = create(queryParameters).append(param).toString();
        }

        String networkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and the networkType
        // parameter is then left out entirely.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            String networkTypeName = networkInfo.getTypeName();
            networkType = create("&networkType=")
                    .append(encodeParam(networkTypeName)).toString();
            queryParameters = create(queryParameters).append(networkType).toString();
        }

        String libVersion = "2.7.1";
        param = "&libVersion=" + encodeParam(libVersion);
        queryParameters = queryParameters + param;

        // The scheme is forced to wss, and only host, port and path are taken from connectionUri,
        // so its own scheme, user info, query and fragment are dropped. A missing port (-1) leaves
        // the port undefined. The result is turned back into text and parsed again by URI.create.
        return URI.create(new URI(
                "wss",
                null,
                connectionUri.getHost(),
                connectionUri.getPort(),
                connectionUri.getPath(),
                queryParameters,
                null).toString());

    }

    // Strips characters that are unsafe in a URL, then URL-encodes the rest
    public static String encodeParam(String param) {
        // Every listed character is deleted outright rather than escaped, so "a b#c" becomes
        // "abc". Since % is removed, an already-encoded value such as "%20" arrives as "20".
        String[] toRemove = {"\"", "<", ">", "#", "%", "{", "}", "|", "^", "~", "[", "]", "`", " "};
        for (String characterString : toRemove) {
            param = param.replace(characterString, "");
        }
        param = param.replace("'", "");

        try {
            // Remaining reserved characters are percent-encoded, so "a&b=c" becomes "a%26b%3Dc".
            // Spaces are gone by now, so no '+' appears. UTF-8 is a charset every Java platform
            // must support.
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logWithException(LogLevel.ERROR, Constants.CONN_TAG.value, "Encode failed", e);
            return "";
        }
    }

    /**
     * Any input other than the five listed constants yields null.
     */
    public static Bluetooth.ChannelWidth toChannelWidth(int channelWidth) {
        switch (channelWidth) {
            case ScanResult.CHANNEL_WIDTH_20MHZ:
                return Bluetooth.ChannelWidth.CHANNEL_WIDTH_20MHZ;

            case ScanResult.CHANNEL_WIDTH_40MHZ:
                return Bluetooth.ChannelWidth.CHANNEL_WIDTH_40MHZ;

            case ScanResult.CHANNEL_WIDTH_80MHZ:
                return Bluetooth.ChannelWidth.CHANNEL_WIDTH_80MHZ;

            case ScanResult.CHANNEL_WIDTH_160MHZ:
                return Bluetooth.ChannelWidth.CHANNEL_WIDTH_160MHZ;

            case ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
                return Bluetooth.ChannelWidth.CHANNEL_WIDTH_80MHZ_PLUS_MHZ;

            default:
                return null;
        }
    }

    /**
     * Log functions. Nothing is written out; only the level is read while debugging.
     */

    public static void log(LogLevel logLevel, String tag, String message) {

        if (CoLocator.isDebugging()) {
            logLevel.ordinal();
        }

    }

    /**
     * Behaves like log: the level is touched only while debugging, and the tag, message and
     * exception are not read.
     */
    public static void logWithException(LogLevel logLevel, String tag, String message,
                                        Exception e) {

        if (CoLocator.isDebugging()) {
            logLevel.ordinal();
        }
    }

}
