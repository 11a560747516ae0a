package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.telrenia.PTGOFactory;

import net.pelvevik.androidcolocator.survey.SurveyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rest of the PT platform: its survey screens. */
@RunWith(RobolectricTestRunner.class)
public class TimelinePtTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void surveyPathOpensTheSurveyScreen() {
        onboardingDone();
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        PTGOFactory factory = PTGOFactory.Companion.from(context);
        Fragment survey = factory.createFragment(factory.findPathType("ptthuzisurvey"), Arrays.asList("config-3", "77"));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, survey).commitNow();

        assertEquals(SurveyFragment.class, survey.getClass());
        assertEquals("Survey 77", ((TextView) survey.getView()).getText().toString());
        assertEquals("config-3", survey.getArguments().getString("CONFIG_ID"));
    }
}
