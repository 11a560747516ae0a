/*
 * Builds the app's vendors and their menus from Square's location, image and catalog item lists.
 * The locations parse gives one vendor per location with an empty menu, and the images parse gives
 * an image-id-to-url lookup. The items parse then fills those vendors' menus in place, so it needs
 * both maps built first. Each menu item takes its variations in Square's order, and its price is
 * that of the first variation.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.AmountMoney
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImagesResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse

/** Turns Square's lists into the app's vendors and their menus. */
class ResponseParser(private val context: Context?) {

    /** The modifier lists by id. */
    fun parse(response: SquareModifiersResponse): HashMap<String, SquareModifier> =
        HashMap(response.modifiers.orEmpty().associateBy { it.id })

    /** The image urls by image id. */
    fun parse(response: SquareImagesResponse): HashMap<String, String> =
        HashMap(response.images.orEmpty().mapNotNull { image -> image.data?.url?.let { image.id to it } }.toMap())

    /** One vendor per location, by location id, with no items yet. */
    fun parse(response: SquareLocationsResponse): HashMap<String, Vendor> =
        HashMap(response.locations.orEmpty().associate { it.id to Vendor(it.id, it.name, it.type, it.status, it.phoneNumber) })

    /** Puts each item on the menu of the vendors (locations) it is sold at. */
    fun parse(
        response: SquareItemsResponse,
        images: HashMap<String, String>,
        vendors: HashMap<String, Vendor>,
        modifiers: HashMap<String, SquareModifier>
    ) {
        // An item with no item data is skipped, so it reaches no menu.
        for (item in response.items.orEmpty()) {
            val data = item.data ?: continue
            // A LinkedHashMap keeps Square's order, so the first variation sets the item price:
            // with variations Small at 500 and Large at 700, the item's price comes from Small.
            val variations = LinkedHashMap<String, ItemVariation>()
            data.variations.orEmpty().forEach { variations[it.id] = ItemVariation(it.id, it.data?.name, money(it.data?.priceMoney)) }
            // The image url is looked up by the item's image id; a missing id or an image with no
            // url gives null.
            val vendorItem = VendorItem(item.id, item.id, data.name, data.description, data.imageId?.let { images[it] }, null,
                variations.values.firstOrNull()?.price, variations)
            // Present at all locations means every vendor parsed so far; otherwise only the listed
            // ids, and a null list reaches no vendor.
            val sellers = if (item.presentAtAllLocations == true) vendors.keys else item.presentAtLocationIds.orEmpty()
            // Ids with no parsed vendor are ignored, and every seller gets the same VendorItem
            // instance.
            sellers.forEach { vendors[it]?.items?.put(item.id, vendorItem) }
        }
    }

    /**
     * Gives null when the amount, its value or its currency is missing; the early returns sit
     * inside the elvis expressions.
     */
    private fun money(amount: AmountMoney?): Money? {
        return Money.fromAmount(amount?.amount ?: return null, amount.currency ?: return null)
    }
}
