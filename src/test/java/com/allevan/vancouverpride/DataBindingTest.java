/*
 * Checks that generated binding classes match their layouts: DataBindingUtil.inflate takes a
 * layout id and must return that layout's binding type, whose view fields point into the inflated
 * tree. The second test calls the binder mapper directly with a view inflated for one layout and
 * the id of another.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBindingUtil;
import net.pelvevik.androidcolocator.databinding.EventDetailsViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingConfirmationSuccessViewBinding;
import net.pelvevik.androidcolocator.databinding.ProgressbarBinding;
import net.pelvevik.androidcolocator.databinding.ShowclixAccountLayoutBinding;
import net.pelvevik.androidcolocator.mapper.LayoutDataBinderMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bound layouts inflate through DataBindingUtil into their binding classes, views found. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest extends AppTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void boundLayoutsInflateIntoTheirBindings() {
        ProgressbarBinding progressbar = DataBindingUtil.inflate(inflater, R.layout.progressbar, null, false);
        // Bound layouts tag their root as layout/<name>_<index>, which is the tag the mapper
        // checks in the second test.
        assertEquals("layout/progressbar_0", progressbar.getRoot().getTag());

        EventDetailsViewBinding details = DataBindingUtil.inflate(inflater, R.layout.event_details_view, null, false);
        // getRootView climbs a detached tree to its top, so this shows that friendsRecycler sits
        // inside this layout.
        assertSame(details.getRoot(), details.friendsRecycler.getRootView());
        assertSame(details.headerImage, details.getRoot().findViewById(R.id.header_image));

        OrderingConfirmationSuccessViewBinding success =
                DataBindingUtil.inflate(inflater, R.layout.ordering_confirmation_success_view, null, false);
        // orderDetail is the binding of an included layout whose root hangs directly under the
        // outer root.
        assertSame(success.getRoot(), success.orderDetail.getRoot().getParent());

        assertTrue(DataBindingUtil.inflate(inflater, R.layout.showclix_account_layout, null, false)
                instanceof ShowclixAccountLayoutBinding);
        // main_mobile is not a bound layout, so inflate gives null.
        assertNull(DataBindingUtil.inflate(inflater, R.layout.main_mobile, null, false));
    }

    @Test
    public void aRootTaggedForAnotherLayoutIsRejected() {
        View progressbar = inflater.inflate(R.layout.progressbar, null);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new LayoutDataBinderMapper().getDataBinder(null, progressbar, R.layout.checkbox));
        // The message names the requested layout and quotes the tag it found.
        assertEquals("The tag for checkbox is invalid. Received: layout/progressbar_0", e.getMessage());
    }
}
