// Stand-in for the Square In-App Payments SDK (card entry), which is not served here. No card can
// be entered: the card entry screen (CardEntryActivity) ends at once as cancelled, unless a test's
// own call (CardEntry.succeedNextWith) gave it a nonce for the next entry.
package sqip;

import android.app.Activity;
import android.content.Intent;

/** Starts the card entry screen and reads its result. */
public final class CardEntry {

    /** The request code the card entry screen is started with, unless the app gives its own. */
    public static final int DEFAULT_CARD_ENTRY_REQUEST_CODE = 51789;

    static final String EXTRA_NONCE = "sqip.NONCE";

    private static String nextNonce;

    private CardEntry() {
    }

    /** For tests only: the next card entry ends with a card standing for this nonce. */
    public static void succeedNextWith(String nonce) {
        nextNonce = nonce;
    }

    /** The nonce of the card entry now ending (null: cancelled); taken once. */
    static synchronized String takeNonce() {
        String nonce = nextNonce;
        nextNonce = null;
        return nonce;
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
        // The collectPostalCode flag is ignored in this stub. Square's SDK uses it to decide
        // whether the card form asks for a postal code.
        activity.startActivityForResult(new Intent(activity, CardEntryActivity.class), requestCode);
    }

    public static void handleActivityResult(Intent data, Callback<CardEntryActivityResult> callback) {
        String nonce = data != null ? data.getStringExtra(EXTRA_NONCE) : null;
        callback.onResult(new CardEntryActivityResult(nonce != null ? new CardDetails(nonce) : null));
    }
}
