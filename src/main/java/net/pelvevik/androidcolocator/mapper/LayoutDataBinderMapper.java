/*
 * Maps layout ids to data binding objects for the layouts listed below. A static table turns each
 * of 44 R.layout ids into an index from 1 to 44. Both getDataBinder overloads use that index to
 * pick a switch case, check the root view's tag against the one string expected for that layout,
 * and construct the matching binding class. getLayoutId runs the other way, from a tag string back
 * to a layout id, and accepts only ids present in the same table. The table entries, switch cases
 * and tag strings must stay in step, because each is checked against the others only at run time.
 */
package net.pelvevik.androidcolocator.mapper;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

import java.util.ArrayList;
import java.util.List;

import net.pelvevik.androidcolocator.databinding.ArtistDetailsViewBinding;
import net.pelvevik.androidcolocator.databinding.CheckboxBinding;
import net.pelvevik.androidcolocator.databinding.ChoiceViewBinding;
import net.pelvevik.androidcolocator.databinding.DeezerPopupBinding;
import net.pelvevik.androidcolocator.databinding.DetailFriendItemBinding;
import net.pelvevik.androidcolocator.databinding.DetailsArtistEventsItemBinding;
import net.pelvevik.androidcolocator.databinding.DetailsEventSpeakersItemBinding;
import net.pelvevik.androidcolocator.databinding.DetailsLinkItemBinding;
import net.pelvevik.androidcolocator.databinding.DetailsLinkItemViewBinding;
import net.pelvevik.androidcolocator.databinding.DetailsRateListItemBinding;
import net.pelvevik.androidcolocator.databinding.DetailsShowItemBinding;
import net.pelvevik.androidcolocator.databinding.DetailsShowTagBinding;
import net.pelvevik.androidcolocator.databinding.DetailsTagItemBinding;
import net.pelvevik.androidcolocator.databinding.DetailsVenueShowItemBinding;
import net.pelvevik.androidcolocator.databinding.EventDetailsViewBinding;
import net.pelvevik.androidcolocator.databinding.GoListviewCellSubtitleBinding;
import net.pelvevik.androidcolocator.databinding.MusicquizGameBinding;
import net.pelvevik.androidcolocator.databinding.OnboardingBinding;
import net.pelvevik.androidcolocator.databinding.OnboardingDialogPageBinding;
import net.pelvevik.androidcolocator.databinding.OnboardingPageBinding;
import net.pelvevik.androidcolocator.databinding.OrderingCartLayoutBinding;
import net.pelvevik.androidcolocator.databinding.OrderingConfirmationFailureViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingConfirmationSuccessViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingItemCellBinding;
import net.pelvevik.androidcolocator.databinding.OrderingItemDetailViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingLandingViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderCartItemCellBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderDetailLayoutBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderFooterLayoutBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderHistoryCellBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderHistoryDetailItemCellBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderHistoryLayoutBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderItemBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderItemsViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingOrderViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingVendorCellBinding;
import net.pelvevik.androidcolocator.databinding.OrderingVendorItemsViewBinding;
import net.pelvevik.androidcolocator.databinding.OrderingVendorViewBinding;
import net.pelvevik.androidcolocator.databinding.ProgressbarBinding;
import net.pelvevik.androidcolocator.databinding.QrDisplayLayoutBinding;
import net.pelvevik.androidcolocator.databinding.ReceiptLayoutBinding;
import net.pelvevik.androidcolocator.databinding.ShowclixAccountLayoutBinding;
import net.pelvevik.androidcolocator.databinding.TicketsViewpagerBinding;
import net.pelvevik.androidcolocator.databinding.VenueDetailsViewBinding;

/**
 * A layout is handled only if it has a table entry, a case with its tag string in the single-view
 * switch, and a binding class. Adding one means changing all three together, using a positive
 * index that no other layout uses.
 */
public class LayoutDataBinderMapper extends DataBinderMapper
{
    /**
     * Keyed by layout id, valued by case index. Index 0 is never stored, because
     * SparseIntArray.get returns 0 for a missing key, so any value above 0 means the layout is
     * known. The initial capacity of 44 equals the number of entries the static block puts in.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(44);

    /**
     * Runs once when the class is initialised, so the table is full before either getDataBinder
     * overload or getLayoutId reads it. Indexes follow the alphabetical order of the layout names,
     * and the same numbers appear as the switch cases below.
     */
    static
    {
        layoutIds.put(R.layout.artist_details_view, 1);
        layoutIds.put(R.layout.checkbox, 2);
        layoutIds.put(R.layout.choice_view, 3);
        layoutIds.put(R.layout.deezer_popup, 4);
        layoutIds.put(R.layout.detail_friend_item, 5);
        layoutIds.put(R.layout.details_artist_events_item, 6);
        layoutIds.put(R.layout.details_event_speakers_item, 7);
        layoutIds.put(R.layout.details_link_item, 8);
        layoutIds.put(R.layout.details_link_item_view, 9);
        layoutIds.put(R.layout.details_rate_list_item, 10);
        layoutIds.put(R.layout.details_show_item, 11);
        layoutIds.put(R.layout.details_show_tag, 12);
        layoutIds.put(R.layout.details_tag_item, 13);
        layoutIds.put(R.layout.details_venue_show_item, 14);
        layoutIds.put(R.layout.event_details_view, 15);
        layoutIds.put(R.layout.go_listview_cell_subtitle, 16);
        layoutIds.put(R.layout.musicquiz_game, 17);
        layoutIds.put(R.layout.onboarding, 18);
        layoutIds.put(R.layout.onboarding_dialog_page, 19);
        layoutIds.put(R.layout.onboarding_page, 20);
        layoutIds.put(R.layout.ordering_cart_layout, 21);
        layoutIds.put(R.layout.ordering_confirmation_failure_view, 22);
        layoutIds.put(R.layout.ordering_confirmation_success_view, 23);
        layoutIds.put(R.layout.ordering_item_cell, 24);
        layoutIds.put(R.layout.ordering_item_detail_view, 25);
        layoutIds.put(R.layout.ordering_landing_view, 26);
        layoutIds.put(R.layout.ordering_order_cart_item_cell, 27);
        layoutIds.put(R.layout.ordering_order_detail_layout, 28);
        layoutIds.put(R.layout.ordering_order_footer_layout, 29);
        layoutIds.put(R.layout.ordering_order_history_cell, 30);
        layoutIds.put(R.layout.ordering_order_history_detail_item_cell, 31);
        layoutIds.put(R.layout.ordering_order_history_layout, 32);
        layoutIds.put(R.layout.ordering_order_item, 33);
        layoutIds.put(R.layout.ordering_order_items_view, 34);
        layoutIds.put(R.layout.ordering_order_view, 35);
        layoutIds.put(R.layout.ordering_vendor_cell, 36);
        layoutIds.put(R.layout.ordering_vendor_items_view, 37);
        layoutIds.put(R.layout.ordering_vendor_view, 38);
        layoutIds.put(R.layout.progressbar, 39);
        layoutIds.put(R.layout.qr_display_layout, 40);
        layoutIds.put(R.layout.receipt_layout, 41);
        layoutIds.put(R.layout.showclix_account_layout, 42);
        layoutIds.put(R.layout.tickets_viewpager, 43);
        layoutIds.put(R.layout.venue_details_view, 44);
    }

    /**
     * Builds the binding for a single root view. The layout id is first turned into an index; for
     * a known layout, the root view's tag must equal that layout's "layout/<name>_0" string or an
     * exception is thrown. Example: with layoutId = R.layout.checkbox the table gives 2, the tag
     * "layout/checkbox_0" passes, and a CheckboxBinding built on the view is returned; the tag
     * "layout/checkbox_1" throws IllegalArgumentException instead.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId)
    {
        // A result of 0 means the id is not in the table.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Unknown layouts skip the tag check and fall through to return null, so an untagged view
        // fails only when its layout id is one this mapper handles.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // For a known layout, a missing tag is an error rather than a null result, because
            // every case below needs the tag to confirm the match.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case calls equals on a fixed string with the tag as its argument, so a tag that
            // is not a String never matches and ends in IllegalArgumentException. No case falls
            // through to the next, because each one either returns or throws.
            switch (localizedLayoutId) {
                // Cases 1 to 44 share one shape: one expected tag, one binding class, and one
                // error message naming the layout. Renaming a layout means changing both the tag
                // string and the message in its case.
                case 1:
                    if ("layout/artist_details_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.ArtistDetailsViewBinding(bindingComponent, view);
                    }
                    // The message carries the tag actually received, so a view whose tag names
                    // some other layout shows which layout it came from.
                    throw new IllegalArgumentException("The tag for artist_details_view is invalid. Received: " + tag);
                case 2:
                    if ("layout/checkbox_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.CheckboxBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for checkbox is invalid. Received: " + tag);
                case 3:
                    if ("layout/choice_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.ChoiceViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for choice_view is invalid. Received: " + tag);
                case 4:
                    if ("layout/deezer_popup_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DeezerPopupBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for deezer_popup is invalid. Received: " + tag);
                case 5:
                    if ("layout/detail_friend_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailFriendItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for detail_friend_item is invalid. Received: " + tag);
                case 6:
                    if ("layout/details_artist_events_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsArtistEventsItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_artist_events_item is invalid. Received: " + tag);
                case 7:
                    if ("layout/details_event_speakers_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsEventSpeakersItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_event_speakers_item is invalid. Received: " + tag);
                case 8:
                    if ("layout/details_link_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsLinkItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_link_item is invalid. Received: " + tag);
                case 9:
                    if ("layout/details_link_item_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsLinkItemViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_link_item_view is invalid. Received: " + tag);
                case 10:
                    if ("layout/details_rate_list_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsRateListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_rate_list_item is invalid. Received: " + tag);
                case 11:
                    if ("layout/details_show_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsShowItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_show_item is invalid. Received: " + tag);
                case 12:
                    if ("layout/details_show_tag_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsShowTagBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_show_tag is invalid. Received: " + tag);
                case 13:
                    if ("layout/details_tag_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsTagItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_tag_item is invalid. Received: " + tag);
                case 14:
                    if ("layout/details_venue_show_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.DetailsVenueShowItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for details_venue_show_item is invalid. Received: " + tag);
                case 15:
                    if ("layout/event_details_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.EventDetailsViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for event_details_view is invalid. Received: " + tag);
                case 16:
                    if ("layout/go_listview_cell_subtitle_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.GoListviewCellSubtitleBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for go_listview_cell_subtitle is invalid. Received: " + tag);
                case 17:
                    if ("layout/musicquiz_game_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.MusicquizGameBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for musicquiz_game is invalid. Received: " + tag);
                // The match is exact, not a prefix test: under index 18 the tag
                // "layout/onboarding_page_0" fails equals against "layout/onboarding_0" and
                // throws, even though it belongs to another known layout (index 20).
                case 18:
                    if ("layout/onboarding_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OnboardingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for onboarding is invalid. Received: " + tag);
                case 19:
                    if ("layout/onboarding_dialog_page_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OnboardingDialogPageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for onboarding_dialog_page is invalid. Received: " + tag);
                case 20:
                    if ("layout/onboarding_page_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OnboardingPageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for onboarding_page is invalid. Received: " + tag);
                case 21:
                    if ("layout/ordering_cart_layout_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingCartLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_cart_layout is invalid. Received: " + tag);
                case 22:
                    if ("layout/ordering_confirmation_failure_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingConfirmationFailureViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_confirmation_failure_view is invalid. Received: " + tag);
                case 23:
                    if ("layout/ordering_confirmation_success_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingConfirmationSuccessViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_confirmation_success_view is invalid. Received: " + tag);
                case 24:
                    if ("layout/ordering_item_cell_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingItemCellBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_item_cell is invalid. Received: " + tag);
                case 25:
                    if ("layout/ordering_item_detail_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingItemDetailViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_item_detail_view is invalid. Received: " + tag);
                case 26:
                    if ("layout/ordering_landing_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingLandingViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_landing_view is invalid. Received: " + tag);
                case 27:
                    if ("layout/ordering_order_cart_item_cell_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderCartItemCellBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_cart_item_cell is invalid. Received: " + tag);
                case 28:
                    if ("layout/ordering_order_detail_layout_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderDetailLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_detail_layout is invalid. Received: " + tag);
                case 29:
                    if ("layout/ordering_order_footer_layout_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderFooterLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_footer_layout is invalid. Received: " + tag);
                case 30:
                    if ("layout/ordering_order_history_cell_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderHistoryCellBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_history_cell is invalid. Received: " + tag);
                case 31:
                    if ("layout/ordering_order_history_detail_item_cell_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderHistoryDetailItemCellBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_history_detail_item_cell is invalid. Received: " + tag);
                case 32:
                    if ("layout/ordering_order_history_layout_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderHistoryLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_history_layout is invalid. Received: " + tag);
                case 33:
                    if ("layout/ordering_order_item_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_item is invalid. Received: " + tag);
                case 34:
                    if ("layout/ordering_order_items_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderItemsViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_items_view is invalid. Received: " + tag);
                case 35:
                    if ("layout/ordering_order_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingOrderViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_order_view is invalid. Received: " + tag);
                case 36:
                    if ("layout/ordering_vendor_cell_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingVendorCellBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_vendor_cell is invalid. Received: " + tag);
                case 37:
                    if ("layout/ordering_vendor_items_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingVendorItemsViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_vendor_items_view is invalid. Received: " + tag);
                case 38:
                    if ("layout/ordering_vendor_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.OrderingVendorViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ordering_vendor_view is invalid. Received: " + tag);
                case 39:
                    if ("layout/progressbar_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.ProgressbarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for progressbar is invalid. Received: " + tag);
                case 40:
                    if ("layout/qr_display_layout_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.QrDisplayLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for qr_display_layout is invalid. Received: " + tag);
                case 41:
                    if ("layout/receipt_layout_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.ReceiptLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for receipt_layout is invalid. Received: " + tag);
                // Unlike every other case, this layout's binding is built from a View array, so
                // the single root is wrapped in a one-element array. The array overload below
                // builds the same binding from several roots.
                case 42:
                    if ("layout/showclix_account_layout_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.ShowclixAccountLayoutBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for showclix_account_layout is invalid. Received: " + tag);
                case 43:
                    if ("layout/tickets_viewpager_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.TicketsViewpagerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for tickets_viewpager is invalid. Received: " + tag);
                // Last index in the table. No value above 44 can come from layoutIds, which is why
                // the switch has no default branch.
                case 44:
                    if ("layout/venue_details_view_0".equals(tag)) {
                        return new net.pelvevik.androidcolocator.databinding.VenueDetailsViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for venue_details_view is invalid. Received: " + tag);
            }
        }
        // Reached only for ids missing from the table; every known index returns or throws inside
        // the switch.
        return null;
    }

    /**
     * Builds a binding from several root views. Only the showclix_account_layout case is handled
     * here; any other id, whether in the table or not, returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId)
    {
        // A null or empty array returns null before the table is read, so the index 0 used below
        // is always in range.
        if (view == null || view.length == 0) {
            return null;
        }
        // Same lookup as in the single-view overload, so an id outside the table also returns null
        // here.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first root's tag is checked; the other roots are passed to the binding
            // without inspection.
            Object tag = view[0].getTag();
            if (tag == null) {
                // As in the single-view overload, a missing tag is an error only for ids found in
                // the table.
                throw new RuntimeException("view must have a tag");
            }
            // Index 42 is the one layout whose binding takes a View array, matching case 42 of the
            // single-view overload and using the same tag string.
            switch (localizedLayoutId) {
                case 42:
                    if ("layout/showclix_account_layout_0".equals(tag)) {
                        return new ShowclixAccountLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for showclix_account_layout is invalid. Received: " + tag);
            }
        }
        // Reached for unknown ids and for known layouts other than index 42.
        return null;
    }

    /**
     * Gives the layout id for a root tag "layout/<name>_0" of one of the layouts above, or 0. The
     * name is looked up in R.layout, so the table above stays the only list of layouts.
     */
    @Override
    public int getLayoutId(String tag)
    {
        // Rejects null and anything not shaped "layout/<name>_0" before any reflection. "layout/"
        // ends in '/' and "_0" starts with '_', so the two cannot overlap in a tag that passes,
        // and the substring below always has a begin index no greater than its end.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            // 7 is the length of "layout/" and 2 the length of "_0", so "layout/receipt_layout_0"
            // yields "receipt_layout". That name is looked up with Class.getField, which finds
            // only public fields, and read with a null target because the field is static.
            int layoutId = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
            // A field that exists in R.layout but has no table entry still gives 0. So getLayoutId
            // names only layouts for which getDataBinder has a case.
            return layoutIds.get(layoutId) > 0 ? layoutId : 0;
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * The app has no BR class: its adapters pass variable ids as numbers, so no id has a name
     * here.
     */
    @Override
    public String convertBrIdToString(int id)
    {
        // Returns null for every id, whatever its value.
        return null;
    }

    /**
     * Builds a new list on each call, naming a BaseDataBinderMapper instance as the only mapper
     * this one depends on.
     */
    @Override
    public List<DataBinderMapper> collectDependencies()
    {
        // Capacity 1 matches the single entry added.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new BaseDataBinderMapper());
        return result;
    }
}
