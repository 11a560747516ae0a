// Stand-in for the Square In-App Payments SDK, which is not served here: how a card entry ended.
package sqip;

/** A card entry's end: a card (its nonce) or cancelled. */
public final class CardEntryActivityResult {

    private final CardDetails successValue;

    CardEntryActivityResult(CardDetails successValue) {
        this.successValue = successValue;
    }

    public boolean isSuccess() {
        return successValue != null;
    }

    public boolean isCanceled() {
        return successValue == null;
    }

    public CardDetails getSuccessValue() {
        if (successValue == null) {
            throw new IllegalStateException("The card entry was cancelled");
        }
        return successValue;
    }
}
