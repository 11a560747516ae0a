package com.allevan.android.goevent.modules.multiproject

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.vancouverpride.R

/**
 * The project selection, shown at start while more than one project is known and none was
 * picked: the editorial text over the projects. Picking one makes it the current project and
 * shows the loader over this screen; once the project is loaded (reload broadcast), the
 * onboarding follows unless it was gone through, and the screen closes.
 */
class ProjectSelectionFragment : Fragment() {

    private val reloadReceiver = ProjectSelectionProjectReloadReceiver().also { it.fragment = this }
    private val closeReceiver = ProjectSelectionCloseActivityReceiver().also { it.fragment = this }

    /**
     * Registered in onCreate rather than with the view. While the loader replaces this fragment on
     * the back stack, only the view is destroyed, so these receivers keep listening.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).apply {
            registerReceiver(reloadReceiver, IntentFilter(ACTION_PROJECT_RELOAD))
            registerReceiver(closeReceiver, IntentFilter(ACTION_CLOSE))
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).apply {
            unregisterReceiver(reloadReceiver)
            unregisterReceiver(closeReceiver)
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Taken once, so the rows and pick() index into the same list even if the projects change
        // meanwhile.
        val paths = MultiProjectManager.getProjects().keys.toList()
        return ListView(inflater.context).apply {
            id = R.id.list
            addHeaderView(TextView(context).apply {
                text = HtmlCompat.fromHtml(MultiProjectManager.getEditorialContent(context), HtmlCompat.FROM_HTML_MODE_COMPACT)
            }, null, false)
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, paths)
            // Positions count the header row. With one header, the first project is at position 1
            // and maps to paths[0].
            setOnItemClickListener { _, _, position, _ -> pick(paths[position - headerViewsCount]) }
        }
    }

    private fun pick(path: String) {
        MultiProjectManager.selectProject(requireContext(), path)
        // Put on the back stack so this fragment is kept, with its receivers, while the loader
        // shows. Both fragments live in the container R.id.fragment.
        parentFragmentManager.beginTransaction().replace(R.id.fragment, ProjectLoaderFragment()).addToBackStack(null).commit()
    }

    fun showOnboarding() {
        startActivity(Intent(requireContext(), OnboardingActivity::class.java))
    }

    companion object {
        const val ACTION_PROJECT_RELOAD = "com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_RELOAD"
        const val ACTION_CLOSE = "com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_SELECTION_CLOSE"
    }
}
