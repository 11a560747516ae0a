/*
 * RecyclerView adapter that shows one page per ticket from a list fixed at construction. Each page
 * is inflated from ticket_page. Binding fills the event name and QR text in the theme's "text"
 * color, draws the QR code as an 800×800 bitmap and shows the void banner only for voided tickets.
 */
package net.pelvevik.androidcolocator.tickets

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.vancouverpride.R
import com.journeyapps.barcodescanner.BarcodeEncoder

class TicketPagerAdapter(private val tickets: List<Ticket>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return tickets.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull returns null for a position outside the list, and the page is then left
        // unbound.
        val ticket = tickets.getOrNull(position)
        if (holder is TicketViewHolder && ticket != null) {
            holder.bind(ticket)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(group.getContext())
        val page = inflater.inflate(R.layout.ticket_page, group, false)
        return TicketViewHolder(page)
    }

    /**
     * It is inner so bind can call the adapter's private encodeQrBitmap.
     */
    inner class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(ticket: Ticket) {
            val eventName = itemView.findViewById<TextView>(R.id.event_name)
            eventName.setText(ticket.eventName)
            eventName.setTextColor(ColorManager.getInstance(eventName.getContext()).getColor("text"))

            val qrCodeText = itemView.findViewById<TextView>(R.id.qrcode_value)
            qrCodeText.setText(ticket.qrCode)
            qrCodeText.setTextColor(ColorManager.getInstance(qrCodeText.getContext()).getColor("text"))

            val image = itemView.findViewById<ImageView>(R.id.qrcode_image)
            // The bitmap is encoded again on every bind, on the thread doing the binding; a null
            // qrCode passes null to the ImageView, which clears it.
            val qrBitmap = ticket.qrCode?.let { encodeQrBitmap(it) }
            image.setImageBitmap(qrBitmap)

            val voidBanner = itemView.findViewById<TextView>(R.id.void_banner)
            // Both outcomes set visibility, so a recycled page never keeps the banner state of the
            // ticket it showed before.
            voidBanner.setVisibility(if (ticket.voided) View.VISIBLE else View.GONE)
        }
    }

    private fun encodeQrBitmap(ticketId: String): Bitmap? {
        val writer = MultiFormatWriter()
        try {
            // If encoding throws WriterException, the trace is printed and null is returned,
            // leaving the image empty.
            val matrix = writer.encode(ticketId, BarcodeFormat.QR_CODE, 800, 800)
            return BarcodeEncoder().createBitmap(matrix)
        } catch (e: WriterException) {
            e.printStackTrace()
        }

        return null
    }
}
