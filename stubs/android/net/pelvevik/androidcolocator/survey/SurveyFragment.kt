// Stand-in for the PT platform SDK's survey screen (not served here): a plain screen of the
// survey it is given (its arguments CONFIG_ID and PLATFORM_SURVEY_ID); it asks no questions.
package net.pelvevik.androidcolocator.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrenia.module.ptcore.base.PtBaseFragment

class SurveyFragment : PtBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = "Survey " + arguments?.getString("PLATFORM_SURVEY_ID") }
}
