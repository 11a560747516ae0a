/*
 * Shows the privacy policy by reading an HTML text by its id from the festival's texts and
 * rendering it in a TextView built in code, with no layout file.
 */
package net.pelvevik.androidcolocator.privacy

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.manager.TextManager

/** The privacy policy's text (an HTML text of the festival's texts). */
class ContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            // The one-argument fromHtml is deprecated, but it still works on newer API levels.
            @Suppress("DEPRECATION")
            text = Html.fromHtml(TextManager.getInstance(inflater.context).getString(POLICY_TEXT))
        }

    companion object {
        private const val POLICY_TEXT = 120102

        @JvmStatic
        fun newInstance() = ContentFragment()
    }
}
