/*
 * Stacks two empty fragment containers vertically inside a scroll view, then fills them once with
 * child section fragments. The main section is always added. The venues section is added only when
 * the sections config enables venues; otherwise its container stays empty.
 */
package com.allevan.android.goevent.modules.base.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.config.features.SectionsConfig

/**
 * The Discover feature (first of the left menu): the main section, then the venues section when
 * the festival has venues, one under the other.
 */
class DiscoverFragment : GOBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val sections = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The transaction below finds these containers by their ids, so the ids must match the
        // ones it uses.
        sections.addView(FrameLayout(context).apply { id = R.id.discover_section })
        sections.addView(FrameLayout(context).apply { id = R.id.discover_venues_section })
        return ScrollView(context).apply { addView(sections) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sections are added only on a fresh creation. After a restore, the child fragment manager
        // brings the earlier sections back itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            val transaction = childFragmentManager.beginTransaction()
                .add(R.id.discover_section, DiscoverSectionFragment())
            if (SectionsConfig.isEnabled(requireContext(), SectionsConfig.Venues)) {
                transaction.add(R.id.discover_venues_section, DiscoverVenuesFragment())
            }
            // The main and venues sections are added in one commit, so both appear together.
            transaction.commit()
        }
    }
}
