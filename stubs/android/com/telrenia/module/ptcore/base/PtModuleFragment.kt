// Stand-in for the PT platform SDK (not served here): the screen of a PT module the stand-in does
// not draw (badges, survey, fan-cam home). It shows the module's name only.
package com.telrenia.module.ptcore.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf

class PtModuleFragment : PtBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = arguments?.getString("MODULE") }

    companion object {
        fun of(module: String) = PtModuleFragment().apply { arguments = bundleOf("MODULE" to module) }
    }
}
