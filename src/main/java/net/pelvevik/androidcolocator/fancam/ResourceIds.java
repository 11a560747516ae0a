/*
 * Holds a fixed table of named int constants that other code refers to by name. Each constant is a
 * compile-time constant, so javac copies its value into the classes that use it, and a changed
 * value takes effect there only once they are recompiled. The names appear in alphabetical order
 * and the values rise strictly with them, so no two constants share a value.
 */
package net.pelvevik.androidcolocator.fancam;

/**
 * The class declares only static final fields and no methods, so its values can serve as switch
 * case labels.
 */
public final class ResourceIds {

    /**
     * The 188 constants span 2131165222 to 2131165840, which is 619 integers, so most integers in
     * that range have no constant in this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165222;
    public static final int abc_action_bar_item_background_material = 2131165223;
    public static final int abc_btn_borderless_material = 2131165224;
    public static final int abc_btn_check_material = 2131165225;
    public static final int abc_btn_check_material_anim = 2131165226;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165227;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165228;
    public static final int abc_btn_colored_material = 2131165229;
    public static final int abc_btn_default_mtrl_shape = 2131165230;
    public static final int abc_btn_radio_material = 2131165231;
    public static final int abc_btn_radio_material_anim = 2131165232;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165233;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165234;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165235;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165236;
    public static final int abc_cab_background_internal_bg = 2131165237;
    public static final int abc_cab_background_top_material = 2131165238;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165239;
    public static final int abc_control_background_material = 2131165240;
    public static final int abc_dialog_material_background = 2131165241;
    public static final int abc_edit_text_material = 2131165242;
    public static final int abc_ic_ab_back_material = 2131165243;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165244;
    public static final int abc_ic_clear_material = 2131165245;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165246;
    public static final int abc_ic_go_search_api_material = 2131165247;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165248;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165249;
    public static final int abc_ic_menu_overflow_material = 2131165250;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165251;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165252;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165253;
    public static final int abc_ic_search_api_material = 2131165254;
    public static final int abc_ic_star_black_16dp = 2131165255;
    public static final int abc_ic_star_black_36dp = 2131165256;
    public static final int abc_ic_star_black_48dp = 2131165257;
    public static final int abc_ic_star_half_black_16dp = 2131165258;
    public static final int abc_ic_star_half_black_36dp = 2131165259;
    public static final int abc_ic_star_half_black_48dp = 2131165260;
    public static final int abc_ic_voice_search_api_material = 2131165261;
    public static final int abc_item_background_holo_dark = 2131165262;
    public static final int abc_item_background_holo_light = 2131165263;
    public static final int abc_list_divider_material = 2131165264;
    public static final int abc_list_divider_mtrl_alpha = 2131165265;
    public static final int abc_list_focused_holo = 2131165266;
    public static final int abc_list_longpressed_holo = 2131165267;
    public static final int abc_list_pressed_holo_dark = 2131165268;
    public static final int abc_list_pressed_holo_light = 2131165269;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165270;
    public static final int abc_list_selector_background_transition_holo_light = 2131165271;
    public static final int abc_list_selector_disabled_holo_dark = 2131165272;
    public static final int abc_list_selector_disabled_holo_light = 2131165273;
    public static final int abc_list_selector_holo_dark = 2131165274;
    public static final int abc_list_selector_holo_light = 2131165275;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165276;
    public static final int abc_popup_background_mtrl_mult = 2131165277;
    public static final int abc_ratingbar_indicator_material = 2131165278;
    public static final int abc_ratingbar_material = 2131165279;
    public static final int abc_ratingbar_small_material = 2131165280;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165281;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165282;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165283;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165284;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165285;
    public static final int abc_seekbar_thumb_material = 2131165286;
    public static final int abc_seekbar_tick_mark_material = 2131165287;
    public static final int abc_seekbar_track_material = 2131165288;
    public static final int abc_spinner_mtrl_am_alpha = 2131165289;
    public static final int abc_spinner_textfield_background_material = 2131165290;
    public static final int abc_switch_thumb_material = 2131165291;
    public static final int abc_switch_track_mtrl_alpha = 2131165292;
    public static final int abc_tab_indicator_material = 2131165293;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165294;
    public static final int abc_text_cursor_material = 2131165295;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165296;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165297;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165298;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165299;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165300;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165301;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165302;
    public static final int abc_textfield_default_mtrl_alpha = 2131165303;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165304;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165305;
    public static final int abc_textfield_search_material = 2131165306;
    /**
     * The run from 2131165222 up to here has no gaps: 86 names take 86 consecutive values, so
     * within this run a value is the first value plus its offset in the list.
     */
    public static final int abc_vector_test = 2131165307;
    /**
     * The numbering skips 2131165308 to 2131165310 here, so offsets in the list stop matching
     * values from this line on.
     */
    public static final int avd_hide_password = 2131165311;
    public static final int avd_show_password = 2131165312;
    public static final int background_black_circle = 2131165313;
    public static final int background_bubble = 2131165314;
    public static final int background_grey_circle_border = 2131165315;
    public static final int background_grey_rect = 2131165316;
    public static final int background_white_circle_border = 2131165317;
    /**
     * The numbering jumps from 2131165317 to 2131165323, so no constant in this class holds the
     * five values in between.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165323;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165324;
    public static final int btn_checkbox_unchecked_mtrl = 2131165325;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165326;
    public static final int btn_radio_off_mtrl = 2131165327;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165328;
    public static final int btn_radio_on_mtrl = 2131165329;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165330;
    /**
     * The numbering jumps from 2131165330 to 2131165336 before these two consecutive values.
     */
    public static final int cameraview_focus_marker_fill = 2131165336;
    public static final int cameraview_focus_marker_outline = 2131165337;
    /**
     * The numbering jumps 30 values, from 2131165337 to 2131165367; the 19 constants from here on
     * run without a gap up to 2131165385.
     */
    public static final int common_full_open_on_phone = 2131165367;
    public static final int common_google_signin_btn_icon_dark = 2131165368;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165369;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165370;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165371;
    public static final int common_google_signin_btn_icon_disabled = 2131165372;
    public static final int common_google_signin_btn_icon_light = 2131165373;
    public static final int common_google_signin_btn_icon_light_focused = 2131165374;
    public static final int common_google_signin_btn_icon_light_normal = 2131165375;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165376;
    public static final int common_google_signin_btn_text_dark = 2131165377;
    public static final int common_google_signin_btn_text_dark_focused = 2131165378;
    public static final int common_google_signin_btn_text_dark_normal = 2131165379;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165380;
    public static final int common_google_signin_btn_text_disabled = 2131165381;
    public static final int common_google_signin_btn_text_light = 2131165382;
    public static final int common_google_signin_btn_text_light_focused = 2131165383;
    public static final int common_google_signin_btn_text_light_normal = 2131165384;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165385;
    /**
     * The numbering skips 2131165386, then runs without a gap for six values.
     */
    public static final int design_bottom_navigation_item_background = 2131165387;
    public static final int design_fab_background = 2131165388;
    public static final int design_ic_visibility = 2131165389;
    public static final int design_ic_visibility_off = 2131165390;
    public static final int design_password_eye = 2131165391;
    public static final int design_snackbar_background = 2131165392;
    /**
     * The largest jump in the middle of the table, from 2131165392 to 2131165586, leaves 193
     * values with no constant in this class.
     */
    public static final int googleg_disabled_color_18 = 2131165586;
    public static final int googleg_standard_color_18 = 2131165587;
    /**
     * Skips 2131165588; the neighbouring values 2131165587 and 2131165589 are held by different
     * names.
     */
    public static final int hamburger = 2131165589;
    public static final int ic_arrow_back_24px = 2131165590;
    /**
     * Skips 2131165591 between the previous value and this one.
     */
    public static final int ic_camera = 2131165592;
    public static final int ic_camera_front_24px = 2131165593;
    public static final int ic_camera_rear_24px = 2131165594;
    public static final int ic_close = 2131165595;
    public static final int ic_delete = 2131165596;
    public static final int ic_done = 2131165597;
    public static final int ic_fan_cam = 2131165598;
    public static final int ic_flash = 2131165599;
    public static final int ic_flash_off_24px = 2131165600;
    public static final int ic_flash_on_24px = 2131165601;
    /**
     * Skips 2131165602, then two consecutive values.
     */
    public static final int ic_gallery_placeholder = 2131165603;
    public static final int ic_gallery_style = 2131165604;
    public static final int ic_grid = 2131165605;
    /**
     * Skips 2131165606 and 2131165607 before this run of five.
     */
    public static final int ic_mtrl_checked_circle = 2131165608;
    public static final int ic_mtrl_chip_checked_black = 2131165609;
    public static final int ic_mtrl_chip_checked_circle = 2131165610;
    public static final int ic_mtrl_chip_close_circle = 2131165611;
    public static final int ic_retry = 2131165612;
    public static final int ic_select_filter = 2131165613;
    public static final int ic_share_android = 2131165614;
    /**
     * Skips 2131165615 and 2131165616 before the last three ic_ entries.
     */
    public static final int ic_take_photo = 2131165617;
    public static final int ic_wall = 2131165618;
    public static final int ic_whatson = 2131165619;
    /**
     * Jumps 25 values, from 2131165619 to 2131165644; the 23 constants from here on are
     * consecutive up to 2131165666.
     */
    public static final int mtrl_dialog_background = 2131165644;
    public static final int mtrl_dropdown_arrow = 2131165645;
    public static final int mtrl_ic_arrow_drop_down = 2131165646;
    public static final int mtrl_ic_arrow_drop_up = 2131165647;
    public static final int mtrl_ic_cancel = 2131165648;
    public static final int mtrl_ic_error = 2131165649;
    public static final int mtrl_popupmenu_background = 2131165650;
    public static final int mtrl_popupmenu_background_dark = 2131165651;
    public static final int mtrl_tabs_default_indicator = 2131165652;
    public static final int navigation_empty_icon = 2131165653;
    public static final int notification_action_background = 2131165654;
    public static final int notification_bg = 2131165655;
    public static final int notification_bg_low = 2131165656;
    public static final int notification_bg_low_normal = 2131165657;
    public static final int notification_bg_low_pressed = 2131165658;
    public static final int notification_bg_normal = 2131165659;
    public static final int notification_bg_normal_pressed = 2131165660;
    public static final int notification_icon_background = 2131165661;
    public static final int notification_template_icon_bg = 2131165662;
    public static final int notification_template_icon_low_bg = 2131165663;
    public static final int notification_tile_bg = 2131165664;
    public static final int notify_panel_notification_icon_bg = 2131165665;
    public static final int openhamburger = 2131165666;
    /**
     * Skips 2131165667 to 2131165670 before these three consecutive values.
     */
    public static final int places_autocomplete_toolbar_shadow = 2131165671;
    public static final int places_powered_by_google_dark = 2131165672;
    public static final int places_powered_by_google_light = 2131165673;
    /**
     * Skips 2131165674 and 2131165675 before these four consecutive values.
     */
    public static final int quantum_ic_arrow_back_grey600_24 = 2131165676;
    public static final int quantum_ic_clear_grey600_24 = 2131165677;
    public static final int quantum_ic_cloud_off_vd_theme_24 = 2131165678;
    public static final int quantum_ic_search_grey600_24 = 2131165679;
    /**
     * Jumps from 2131165679 to 2131165742, leaving 62 values with no constant in this class.
     */
    public static final int test_custom_background = 2131165742;
    /**
     * Jumps from 2131165742 to 2131165839; these last two values are consecutive and hold the
     * highest values in the table.
     */
    public static final int tooltip_frame_dark = 2131165839;
    public static final int tooltip_frame_light = 2131165840;

}
