/*
 * Immutable ticket value holding an event name, QR code text and a voided flag, with equality and
 * hash taken over all three fields so equal tickets hash alike.
 */
package net.pelvevik.androidcolocator.tickets

class Ticket(val eventName: String?, val qrCode: String?, val voided: Boolean) {

    override fun toString(): String {
        return "Ticket(eventName=$eventName, qrCode=$qrCode, void=$voided)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ticket) return false

        if (eventName != other.eventName) return false
        if (qrCode != other.qrCode) return false
        if (voided != other.voided) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null; for example, both fields null
        // and voided true gives (0·31 + 0)·31 + 1 = 1.
        var result = eventName.hashCode()
        result = 31 * result + qrCode.hashCode()
        result = 31 * result + (if (voided) 1 else 0)
        return result
    }
}
