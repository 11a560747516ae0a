/*
 * Tests food and drink ordering against a LocalServer whose Square backend openFoodAndDrinks fills
 * with two shops, locations with their status, and items with prices in cents and images. The
 * CONFIG table is pointed at both shops, the main screen opens Food & Drinks from the left menu,
 * and each test begins once three vendor names are shown. Tests click views found by their text
 * and read screens back through texts. await and frames advance the main looper and draw the
 * window until a condition holds. The basket test calls Ordering's singletons directly instead of
 * using the screens.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.modules.ordering.Ordering;
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment;
import com.allevan.android.goevent.modules.ordering.OrderingOrderFragment;
import com.allevan.android.goevent.modules.ordering.OrderingOrderHistoryFragment;
import com.allevan.android.goevent.modules.ordering.model.Order;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorItem;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;
import com.allevan.vancouverpride.server.SquareBackend;

import net.pelvevik.androidcolocator.database.GOSQLiteProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sqip.CardEntry;
import sqip.CardEntryActivity;

/** Food and drink ordering from the left menu: Square vendors and menus, the basket, card payment, history. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest extends AppTest {

    /**
     * Square key names of the two shops.
     */
    private static final String SHOP = "vancouverpride-food";
    private static final String BAR = "vancouverpride-bar";

    private LocalServer server;
    private ActivityController<MainMobileActivity> controller;
    private MainMobileActivity main;

    @Before
    public void openFoodAndDrinks() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        SquareBackend square = server.square();
        // L2 is the only INACTIVE location, so three of the four locations are expected on screen.
        square.addLocation(SHOP, "L1", "Taco Truck", "MOBILE", "ACTIVE", "+16045550100");
        square.addLocation(SHOP, "L2", "Closed Bar", "MOBILE", "INACTIVE", null);
        square.addLocation(SHOP, "L3", "Beer Garden", "BAR", "ACTIVE", null);
        square.addItem(SHOP, "taco", "Fish taco", List.of("L1"), 650, "CAD");
        square.addItem(SHOP, "churros", "Churros", List.of("L1"), 400, "CAD");
        square.addItem(SHOP, "lager", "Lager", List.of("L3"), 800, "CAD");
        // Three images, the last on a second page; and a second shop, which Food & Drinks names too.
        for (String item : List.of("taco", "churros", "lager")) {
            square.addImage(SHOP, item, "http://127.0.0.1:8907/images/" + item + ".png");
        }
        square.addLocation(BAR, "L4", "Wine Bar", "PHYSICAL", "ACTIVE", null);
        // Both shop names, comma-separated, so vendors of each shop are loaded.
        GOSQLiteProvider.getInstance(RuntimeEnvironment.getApplication()).getDatabase().execSQL(
                "UPDATE CONFIG SET value = ? WHERE key = 'ordering_square_key_names'", new Object[]{SHOP + "," + BAR});

        controller = Robolectric.buildActivity(MainMobileActivity.class).setup().visible();
        main = controller.get();
        main.findViewById(R.id.menubar_left_button).performClick();
        frames();
        findByDescription(main.findViewById(R.id.left_menu_content), "Food & Drinks").performClick();
        // Every test starts from the vendors list with L1, L3 and L4 shown.
        await(() -> texts(R.id.vendor_name).size() == 3);
    }

    @After
    public void closeTheApp() {
        // Leaving ordering forgets the vendors and the basket.
        controller.destroy();
        // Stopping the server frees the port for the next test's server.
        server.stop();
    }

    @Test
    public void vendorsAndTheirMenusComeFromTheSquareShops() {
        // The inactive vendor is left out; the others, of both shops, are sorted by type (one came on a second page).
        assertEquals(List.of("Beer Garden", "Taco Truck", "Wine Bar"), texts(R.id.vendor_name));
        // lager's image came on the second page, yet it must still reach its vendor item.
        assertEquals("http://127.0.0.1:8907/images/lager.png",
                Ordering.OrderingHelper.INSTANCE.getVendorById("L3").getItems().get("lager").getImageUrlOrDefault());

        openVendor("Taco Truck");
        assertEquals(List.of("Fish taco", "Churros"), texts(R.id.item_title));
        // 650 and 400 cents in CAD are formatted as CA$6.50 and CA$4.00.
        assertEquals(List.of("CA$6.50", "CA$4.00"), texts(R.id.item_price));
    }

    @Test
    public void aReloadListsTheVendorsJustLoaded() {
        // A fifth location added after the first load, so it can appear only through a reload.
        server.square().addLocation(BAR, "L5", "Ice Cream Cart", "BAR", "ACTIVE", null);
        // The network is lost and comes back: the screen loads its vendors again and shows them.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(main.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            // Each registered callback is told the network was lost, then that it is back.
            callback.onLost(ShadowNetwork.newInstance(1));
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        await(() -> texts(R.id.vendor_name).contains("Ice Cream Cart"));
    }

    @Test
    public void aLoadCutOffShowsTheErrorState() throws Exception {
        // With the server down, the load started by onAvailable fails.
        server.stop();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(main.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        await(() -> main.findViewById(R.id.stateful_view).isShown());
        // A new server on the same port, so the closing step has one to stop.
        server = LocalServer.start(LocalServer.PORT);
    }

    @Test
    public void theVendorsScreenBackFromAMenuListensToTheNetworkOnce() {
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The number of network callbacks registered while the vendors list is shown.
        int callbacks = shadowOf(connectivity).getNetworkCallbacks().size();
        openVendor("Taco Truck");
        main.onBackPressed();
        await(() -> !texts(R.id.vendor_name).isEmpty());
        assertEquals(List.of("Beer Garden", "Taco Truck", "Wine Bar"), texts(R.id.vendor_name));
        // Returning from a menu to the vendors list must not leave an extra callback registered.
        assertEquals(callbacks, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void aCancelledCardEntryPlacesNoOrderAndKeepsTheBasket() {
        openVendor("Taco Truck");
        pick("Fish taco");
        assertTrue(shown() instanceof OrderingOrderFragment);
        assertEquals(List.of("1 × Fish taco"), texts(R.id.cart_item_title));

        // Checkout with no card result primed by succeedNextWith, which this test treats as a
        // cancelled entry.
        main.findViewById(R.id.checkout_button).performClick();
        finishCardEntry();
        frames();
        assertTrue(shown() instanceof OrderingConfirmationFragment);
        assertTrue(main.findViewById(R.id.retry_button) != null);
        // No order reached the shop.
        assertTrue(server.square().orders(SHOP).isEmpty());

        // Retry returns to the basket, which still holds its line.
        main.findViewById(R.id.retry_button).performClick();
        frames();
        assertEquals(List.of("1 × Fish taco"), texts(R.id.cart_item_title));
    }

    @Test
    public void aPaidOrderIsRecordedByTheShopAndShownInTheHistory() {
        openVendor("Taco Truck");
        // Each pick adds the item and shows the basket; Back returns to the menu for the next
        // pick.
        pick("Fish taco");
        main.onBackPressed();
        frames();
        pick("Churros");
        main.onBackPressed();
        frames();
        pick("Fish taco");
        assertEquals(List.of("2 × Fish taco", "1 × Churros"), texts(R.id.cart_item_title));
        // Two tacos at 650 and one churros at 400 make 1700 cents, shown as CA$17.00.
        assertEquals("Total: CA$17.00", ((TextView) main.findViewById(R.id.cart_total)).getText().toString());

        // Primes the next card entry to succeed with this nonce, which the shop's payment must
        // then carry.
        CardEntry.succeedNextWith("cnon:card-ok");
        main.findViewById(R.id.checkout_button).performClick();
        finishCardEntry();
        // Waits until the order summary is on screen.
        await(() -> main.findViewById(R.id.order_summary) != null);

        SquareBackend.Order order = server.square().orders(SHOP).get(0);
        assertEquals("L1", order.locationId);
        assertEquals(1700, order.total);
        // The shop records the order for L1 with a total of 1700 and the state COMPLETED.
        assertEquals("COMPLETED", order.state);
        assertEquals("cnon:card-ok", server.square().payments(SHOP).get(0).cardNonce);
        assertEquals("Order " + order.id + " · CA$17.00", ((TextView) main.findViewById(R.id.order_summary)).getText().toString());

        // My orders in the menubar opens the history, which lists this order's vendor and total.
        findByText(main.findViewById(R.id.menubar), "My orders").performClick();
        frames();
        assertTrue(shown() instanceof OrderingOrderHistoryFragment);
        assertEquals(List.of("Taco Truck"), texts(R.id.history_vendor));
        assertEquals(List.of("CA$17.00"), texts(R.id.history_total));
    }

    @Test
    public void theBasketHoldsOneVendorAndAddsUpItsLines() {
        Vendor tacos = Ordering.OrderingHelper.INSTANCE.getVendorById("L1");
        Vendor beers = Ordering.OrderingHelper.INSTANCE.getVendorById("L3");
        VendorItem taco = tacos.getItems().get("taco");
        // Adding the same item twice merges into one line of quantity 2: 2 × 650 = 1300.
        Ordering.OrderingMode.INSTANCE.add(tacos, taco);
        Ordering.OrderingMode.INSTANCE.add(tacos, taco);
        Order basket = Ordering.OrderingMode.INSTANCE.current().getValue();
        assertEquals(1, basket.getItems().size());
        assertEquals(2, basket.getItems().get(0).getQuantity());
        assertEquals(1300, basket.getTotal().getAmount());

        // An item of another vendor starts a new basket.
        Ordering.OrderingMode.INSTANCE.add(beers, beers.getItems().get("lager"));
        // The new basket holds only the lager: vendor L3, total 800.
        Order other = Ordering.OrderingMode.INSTANCE.current().getValue();
        assertEquals("L3", other.getVendorId());
        assertEquals(800, other.getTotal().getAmount());
    }

    /**
     * Clicks the parent of the TextView showing the name, as the row that holds it. If no text
     * matches, findByText returns null and the click fails.
     */
    private void openVendor(String name) {
        ((View) findByText(main.findViewById(R.id.vendors_recycler_view), name).getParent()).performClick();
        frames();
    }

    /**
     * Clicks the row holding the item's title, in the same way as openVendor.
     */
    private void pick(String item) {
        ((View) findByText(main.findViewById(R.id.items_recycler_view), item).getParent()).performClick();
        frames();
    }

    /** The card entry screen the app started runs, and its answer goes back to the main screen. */
    private void finishCardEntry() {
        // Takes the next activity the main screen started for a result, which must be the card
        // entry.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CardEntryActivity.class.getName(), started.intent.getComponent().getClassName());
        // Setting up CardEntryActivity lets it set its result, which receiveResult then delivers
        // to the main screen along with the same request intent.
        Activity entry = Robolectric.buildActivity(CardEntryActivity.class, started.intent).setup().get();
        shadowOf(main).receiveResult(started.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
    }

    private Fragment shown() {
        // The fragment in the main content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The texts of the shown views with this id, in order. */
    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        collect(main.getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // isShown also needs every ancestor to be visible, so views of hidden screens still in the
        // tree are skipped.
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so the texts come in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private void await(BooleanSupplier condition) {
        // Up to 500 rounds of frames and a 10 ms sleep; each frames call also moves the looper
        // clock on by 80 ms.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            frames();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test when the condition never held.
        assertTrue(condition.getAsBoolean());
    }

    /** A few frames: the main looper runs and the window draws, so lists lay out. */
    private void frames() {
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Five rounds of 16 ms each, 80 ms of looper time in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // A 1×1 bitmap is enough to draw into; its pixels are never read.
            main.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    private static View findByText(ViewGroup group, String text) {
        // contentEquals compares the String with the TextView's CharSequence character by
        // character, so styled text still matches.
        return find(group, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    private static View find(ViewGroup group, java.util.function.Predicate<View> test) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Each child is tested before its own children, so the first match in depth-first
            // order is returned; the group itself is never tested.
            if (test.test(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches.
        return null;
    }
}
