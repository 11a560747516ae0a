// Stand-in for the Square In-App Payments SDK (com.squareup.sdk.in-app-payments:card-entry), which
// is not served here: InAppPaymentsSdk keeps the application id it is given.
package sqip;

/** The SDK's settings: the Square application id the card entry works for. */
public final class InAppPaymentsSdk {

    private static String squareApplicationId;

    private InAppPaymentsSdk() {
    }

    public static void setSquareApplicationId(String applicationId) {
        squareApplicationId = applicationId;
    }

    public static String getSquareApplicationId() {
        return squareApplicationId;
    }
}
