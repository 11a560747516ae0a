// Stand-in for the Square In-App Payments SDK, which is not served here: a card entry's success
// value, the nonce standing for the card.
package sqip;

/** The card the buyer entered, as the nonce the payment is taken with. */
public final class CardDetails {

    private final String nonce;

    CardDetails(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
