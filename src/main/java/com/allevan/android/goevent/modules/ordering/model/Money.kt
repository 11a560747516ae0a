package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.pow

/** An amount of money: [value] in units of [currency] (dollars, not cents). */
class Money(val value: Double, val currency: Currency) : Parcelable {

    /** The amount in the currency's smallest unit (cents), as payment services take it. */
    val amount: Long get() = Math.round(value * 10.0.pow(currency.defaultFractionDigits))

    /** This amount rounded to the currency's smallest unit. */
    fun normalized() = Money(amount / 10.0.pow(currency.defaultFractionDigits), currency)

    /**
     * The sum keeps this amount's currency.
     */
    operator fun plus(other: Money) = Money(value + other.value, currency)

    /**
     * For example, 4.50 times 3 is 13.50.
     */
    operator fun times(count: Int) = Money(value * count, currency)

    /** The amount as shown to the user, "$12.50". */
    fun format(): String = NumberFormat.getCurrencyInstance(java.util.Locale.US).also { it.currency = currency }.format(normalized().value)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The value and the currency code, in the order createFromParcel reads them.
        parcel.writeDouble(value)
        parcel.writeString(currency.currencyCode)
    }

    companion object {
        /** Money from a payment service's amount in the currency's smallest unit. */
        @JvmStatic
        fun fromAmount(amount: Long, currencyCode: String): Money {
            // Currency.getInstance throws for a code it does not know.
            val currency = Currency.getInstance(currencyCode)
            // For example, 1250 in USD (2 fraction digits) is 12.5, while 1250 in JPY (0 digits)
            // stays 1250.0.
            return Money(amount / 10.0.pow(currency.defaultFractionDigits), currency)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Money> {
            override fun createFromParcel(source: Parcel) = Money(source.readDouble(), Currency.getInstance(source.readString()))
            override fun newArray(size: Int) = arrayOfNulls<Money>(size)
        }
    }
}
