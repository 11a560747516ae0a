package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** A page of a Square list: its elements, and the cursor of the next page when there is one. */
interface SquareResponse {
    /**
     * Null on the last page.
     */
    fun getCursor(): String?
    fun getElements(): List<Any>?
}

/** Money as Square writes it: an amount in the currency's smallest unit. */
class AmountMoney(val amount: Long?, val currency: String?)

class SquareLocation(
    val id: String,
    val name: String?,
    val type: String?,
    val status: String?,
    @SerializedName("phone_number") val phoneNumber: String?
)

/**
 * The cursor stays private, so paging code reads it only through getCursor.
 */
class SquareLocationsResponse(val locations: List<SquareLocation>?, @SerializedName("cursor") private val nextCursor: String?) : SquareResponse {
    override fun getCursor() = nextCursor
    override fun getElements() = locations
}

/**
 * A variation without price_money leaves its ItemVariation with no price.
 */
class SquareVariation(val id: String, @SerializedName("item_variation_data") val data: Data?) {
    class Data(val name: String?, @SerializedName("price_money") val priceMoney: AmountMoney?)
}

/** A catalog item; it is sold at the locations it is present at. */
class SquareItem(
    val id: String,
    @SerializedName("present_at_all_locations") val presentAtAllLocations: Boolean?,
    @SerializedName("present_at_location_ids") val presentAtLocationIds: List<String>?,
    @SerializedName("item_data") val data: Data?
) {
    class Data(
        val name: String?,
        val description: String?,
        @SerializedName("image_id") val imageId: String?,
        val variations: List<SquareVariation>?
    )
}

/**
 * Square's catalog list puts the items under "objects". Modifiers and images use the same key.
 */
class SquareItemsResponse(@SerializedName("objects") val items: List<SquareItem>?, @SerializedName("cursor") private val nextCursor: String?) : SquareResponse {
    override fun getCursor() = nextCursor
    override fun getElements() = items
}

/** A list of modifiers (extras) items may take. */
class SquareModifier(val id: String, @SerializedName("modifier_list_data") val data: Data?) {
    class Data(val name: String?)
}

class SquareModifiersResponse(@SerializedName("objects") val modifiers: List<SquareModifier>?, @SerializedName("cursor") private val nextCursor: String?) : SquareResponse {
    override fun getCursor() = nextCursor
    override fun getElements() = modifiers
}

class SquareImage(val id: String, @SerializedName("image_data") val data: Data?) {
    class Data(val url: String?)
}

class SquareImagesResponse(@SerializedName("objects") val images: List<SquareImage>?, @SerializedName("cursor") private val nextCursor: String?) : SquareResponse {
    override fun getCursor() = nextCursor
    override fun getElements() = images
}

/** The body of an order creation: the order's lines at one location. */
class SquareOrder(@SerializedName("idempotency_key") val idempotencyKey: String, val order: Body) {
    class Body(
        @SerializedName("location_id") val locationId: String?,
        @SerializedName("reference_id") val referenceId: String?,
        @SerializedName("line_items") val lineItems: List<LineItem>
    )

    /**
     * The quantity is a decimal string, e.g. "3".
     */
    class LineItem(@SerializedName("catalog_object_id") val catalogObjectId: String?, val quantity: String)
}

/** Square's answer to an order creation: the order as it recorded it. */
class SquareReceptionOrder(val order: Order?) {
    class Order(val id: String?, @SerializedName("total_money") val totalMoney: AmountMoney?)
}

/** The body of a payment: the order paid, the card (nonce) and the amount. */
class SquareTransaction(
    @SerializedName("idempotency_key") val idempotencyKey: String,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("card_nonce") val cardNonce: String,
    @SerializedName("amount_money") val amountMoney: AmountMoney
)

/** Square's answer to a payment: the transaction and its tenders. */
class SquareTransactionResponse(val transaction: Transaction?) : TransactionResponse {

    /**
     * The order id is the one the payment was made for. Each tender has its amount in the smallest
     * unit.
     */
    class Transaction(val id: String?, @SerializedName("order_id") val orderId: String?, val tenders: List<Tender>?)

    class Tender(val id: String?, @SerializedName("amount_money") val amountMoney: AmountMoney?)

    /**
     * Null when Square sent no transaction.
     */
    override val orderId: String? get() = transaction?.orderId

    /**
     * No file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * The whole response is parcelled as one JSON string, and createFromParcel reads it back with
     * Gson. Both sides must stay in step, and every field must remain Gson-serialisable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        // @JvmField exposes CREATOR as the static field that Parcelable requires.
        @JvmField
        val CREATOR = object : Parcelable.Creator<SquareTransactionResponse> {
            override fun createFromParcel(source: Parcel): SquareTransactionResponse = Gson().fromJson(source.readString(), SquareTransactionResponse::class.java)
            override fun newArray(size: Int) = arrayOfNulls<SquareTransactionResponse>(size)
        }
    }
}
