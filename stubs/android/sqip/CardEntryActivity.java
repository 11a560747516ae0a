// Stand-in for the Square In-App Payments SDK's card entry screen, which is not served here: it
// ends at once, cancelled unless a test's own call gave it a nonce (see CardEntry).
package sqip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The card entry screen: answers its caller and closes. */
public class CardEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Square's screen shows a card form. This one shows nothing.
        String nonce = CardEntry.takeNonce();
        setResult(RESULT_OK, nonce != null ? new Intent().putExtra(CardEntry.EXTRA_NONCE, nonce) : new Intent());
        finish();
    }
}
