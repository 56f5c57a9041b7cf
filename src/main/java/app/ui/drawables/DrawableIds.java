/*
 * Defines named int ids for drawables as public static final fields, with no methods or instance
 * state, so code elsewhere reads each id by name through the class. Most fields get their value in
 * the declaration and are compile-time constants, which the Java compiler copies into every class
 * that uses them. Ten blank finals instead get their value from the static initializer at the end
 * and are read at run time. Values rise strictly in declaration order, with gaps, so no two names
 * share an id.
 */
package app.ui.drawables;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so ids are read as
 * DrawableIds.name without an instance.
 */
public final class DrawableIds {
	
	/**
	 * The 83 abc_ ids run from 2131230727 to 2131230810 in declaration order. That span holds 84
	 * values, and the one skipped is 2131230767, between abc_item_background_holo_light at
	 * 2131230766 and abc_list_divider_mtrl_alpha at 2131230768. Because these initializers are
	 * constant expressions, a value changed here reaches other classes only after they are
	 * recompiled too.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
	public static final int abc_action_bar_item_background_material = 2131230728;
	public static final int abc_btn_borderless_material = 2131230729;
	public static final int abc_btn_check_material = 2131230730;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
	public static final int abc_btn_colored_material = 2131230733;
	public static final int abc_btn_default_mtrl_shape = 2131230734;
	public static final int abc_btn_radio_material = 2131230735;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
	public static final int abc_cab_background_internal_bg = 2131230740;
	public static final int abc_cab_background_top_material = 2131230741;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
	public static final int abc_control_background_material = 2131230743;
	public static final int abc_dialog_material_background = 2131230744;
	public static final int abc_edit_text_material = 2131230745;
	public static final int abc_ic_ab_back_material = 2131230746;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
	public static final int abc_ic_clear_material = 2131230748;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
	public static final int abc_ic_go_search_api_material = 2131230750;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
	public static final int abc_ic_menu_overflow_material = 2131230753;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
	public static final int abc_ic_search_api_material = 2131230757;
	public static final int abc_ic_star_black_16dp = 2131230758;
	public static final int abc_ic_star_black_36dp = 2131230759;
	public static final int abc_ic_star_black_48dp = 2131230760;
	public static final int abc_ic_star_half_black_16dp = 2131230761;
	public static final int abc_ic_star_half_black_36dp = 2131230762;
	public static final int abc_ic_star_half_black_48dp = 2131230763;
	public static final int abc_ic_voice_search_api_material = 2131230764;
	public static final int abc_item_background_holo_dark = 2131230765;
	public static final int abc_item_background_holo_light = 2131230766;
	public static final int abc_list_divider_mtrl_alpha = 2131230768;
	public static final int abc_list_focused_holo = 2131230769;
	public static final int abc_list_longpressed_holo = 2131230770;
	public static final int abc_list_pressed_holo_dark = 2131230771;
	public static final int abc_list_pressed_holo_light = 2131230772;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230773;
	public static final int abc_list_selector_background_transition_holo_light = 2131230774;
	public static final int abc_list_selector_disabled_holo_dark = 2131230775;
	public static final int abc_list_selector_disabled_holo_light = 2131230776;
	public static final int abc_list_selector_holo_dark = 2131230777;
	public static final int abc_list_selector_holo_light = 2131230778;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;
	public static final int abc_popup_background_mtrl_mult = 2131230780;
	public static final int abc_ratingbar_indicator_material = 2131230781;
	public static final int abc_ratingbar_material = 2131230782;
	public static final int abc_ratingbar_small_material = 2131230783;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230788;
	public static final int abc_seekbar_thumb_material = 2131230789;
	public static final int abc_seekbar_tick_mark_material = 2131230790;
	public static final int abc_seekbar_track_material = 2131230791;
	public static final int abc_spinner_mtrl_am_alpha = 2131230792;
	public static final int abc_spinner_textfield_background_material = 2131230793;
	public static final int abc_switch_thumb_material = 2131230794;
	public static final int abc_switch_track_mtrl_alpha = 2131230795;
	public static final int abc_tab_indicator_material = 2131230796;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230797;
	public static final int abc_text_cursor_material = 2131230798;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230799;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230800;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230801;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230802;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230803;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230804;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230805;
	public static final int abc_textfield_default_mtrl_alpha = 2131230806;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230807;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230808;
	public static final int abc_textfield_search_material = 2131230809;
	public static final int abc_vector_test = 2131230810;
	/**
	 * The md_ group jumps from 2131230810 to 2131230957 and then runs without gaps through
	 * md_transparent at 2131230965, nine ids for nine values.
	 */
	public static final int md_btn_selected = 2131230957;
	public static final int md_btn_selected_dark = 2131230958;
	public static final int md_btn_selector = 2131230959;
	public static final int md_btn_selector_dark = 2131230960;
	public static final int md_item_selected = 2131230961;
	public static final int md_item_selected_dark = 2131230962;
	public static final int md_selector = 2131230963;
	public static final int md_selector_dark = 2131230964;
	public static final int md_transparent = 2131230965;
	/**
	 * This is a blank final with no initializer. The language requires it to be assigned exactly
	 * once, which the static block below does with 2131230966, the value just after
	 * md_transparent. Removing that assignment, or adding a second one, is a compile error.
	 */
	public static final int met_icon_clear;
	public static final int met_icon_visibility;
	public static final int met_icon_visibility_off;
	/**
	 * Two values, 2131230969 and 2131230970, go unused between met_icon_visibility_off and this
	 * field.
	 */
	public static final int mlet_selector_bg = 2131230971;
	/**
	 * Five ms_ ids fill 2131230972 through 2131230976 with no gaps.
	 */
	public static final int ms_background_selector = 2131230972;
	public static final int ms_drop_down_bg = 2131230973;
	public static final int ms_drop_down_bg_radius = 2131230974;
	public static final int ms_ic_arrow_down = 2131230975;
	public static final int ms_ic_arrow_up = 2131230976;
	/**
	 * Twelve ids, the notification_ names plus notify_panel_notification_icon_bg, take 2131230980
	 * through 2131230991 in order.
	 */
	public static final int notification_action_background = 2131230980;
	public static final int notification_bg = 2131230981;
	public static final int notification_bg_low = 2131230982;
	public static final int notification_bg_low_normal = 2131230983;
	public static final int notification_bg_low_pressed = 2131230984;
	public static final int notification_bg_normal = 2131230985;
	public static final int notification_bg_normal_pressed = 2131230986;
	public static final int notification_icon_background = 2131230987;
	public static final int notification_template_icon_bg = 2131230988;
	public static final int notification_template_icon_low_bg = 2131230989;
	public static final int notification_tile_bg = 2131230990;
	public static final int notify_panel_notification_icon_bg = 2131230991;
	/**
	 * The two pet_ ids take 2131230994 and 2131230995, and the rb_ run below restarts at
	 * 2131231004.
	 */
	public static final int pet_icon_visibility_24dp = 2131230994;
	public static final int pet_icon_visibility_off_24dp = 2131230995;
	/**
	 * Four rb_ ids take 2131231004 through 2131231007. The selector name is just one more id in
	 * the run, and nothing in this class links it to the other three.
	 */
	public static final int rb_bg_disabled = 2131231004;
	public static final int rb_bg_normal = 2131231005;
	public static final int rb_bg_pressed = 2131231006;
	public static final int rb_bg_selector = 2131231007;
	/**
	 * The srb_, stf_ and stv_ names form one unbroken run from 2131231023 to 2131231029 across
	 * three prefixes, so adjacent values say nothing about which prefix an id has.
	 */
	public static final int srb_ic_empty = 2131231023;
	public static final int srb_ic_filled = 2131231024;
	public static final int stf_ic_empty = 2131231025;
	public static final int stf_ic_error = 2131231026;
	public static final int stf_ic_location_off = 2131231027;
	public static final int stf_ic_offline = 2131231028;
	public static final int stv_btn_selector_white = 2131231029;
	/**
	 * At 2131231032, swb_md_thumb leaves 2131231030 and 2131231031 unused after
	 * stv_btn_selector_white.
	 */
	public static final int swb_md_thumb = 2131231032;
	/**
	 * These six blank finals are assigned 2131231039 through 2131231044 in the static block, in
	 * the same order as declared here. Because they are not constant variables, they cannot be
	 * case labels in a switch or annotation element values. Each read goes through this class at
	 * run time, first running its static initializer if that has not happened yet.
	 */
	public static final int tcv_left_option;
	public static final int tcv_left_option_selected;
	public static final int tcv_middle_option;
	public static final int tcv_middle_option_selected;
	public static final int tcv_right_option;
	public static final int tcv_right_option_selected;
	/**
	 * The vcet_ ids take 2131231050 to 2131231052, after the tcv_ values, and xtoast_ resumes at
	 * 2131231058.
	 */
	public static final int vcet_shape_bg_focus = 2131231050;
	public static final int vcet_shape_bg_normal = 2131231051;
	public static final int vcet_shape_divider = 2131231052;
	/**
	 * Five xtoast_ ids, 2131231058 through 2131231062, end directly before the first xui_ value.
	 */
	public static final int xtoast_frame = 2131231058;
	public static final int xtoast_ic_check_white_24dp = 2131231059;
	public static final int xtoast_ic_clear_white_24dp = 2131231060;
	public static final int xtoast_ic_error_outline_white_24dp = 2131231061;
	public static final int xtoast_ic_info_outline_white_24dp = 2131231062;
	/**
	 * The 66 xui_ ids cover 2131231063 through 2131231128 with no gaps. That count includes
	 * xui_ic_no_img, which gets 2131231101 from the static block, so the run stays unbroken
	 * between xui_ic_navigation_back_white at 2131231100 and xui_ic_return_back at 2131231102.
	 */
	public static final int xui_bg_center_popwindow = 2131231063;
	public static final int xui_config_bg_blue_btn = 2131231064;
	public static final int xui_config_bg_button_corner_black = 2131231065;
	public static final int xui_config_bg_button_corner_white = 2131231066;
	public static final int xui_config_bg_dialog_radius_black = 2131231067;
	public static final int xui_config_bg_dialog_radius_white = 2131231068;
	public static final int xui_config_bg_edittext = 2131231069;
	public static final int xui_config_bg_spinner = 2131231070;
	public static final int xui_config_bg_spinner_normal = 2131231071;
	public static final int xui_config_bg_spinner_touch = 2131231072;
	public static final int xui_config_bg_splash = 2131231073;
	public static final int xui_config_border_separator_light = 2131231074;
	public static final int xui_config_color_blue_btn_disable = 2131231075;
	public static final int xui_config_color_blue_btn_normal = 2131231076;
	public static final int xui_config_color_blue_btn_touch = 2131231077;
	public static final int xui_config_color_edittext_disable = 2131231078;
	public static final int xui_config_color_edittext_error = 2131231079;
	public static final int xui_config_color_edittext_normal = 2131231080;
	public static final int xui_config_color_edittext_touch = 2131231081;
	public static final int xui_config_list_divider = 2131231082;
	public static final int xui_config_list_item_selector = 2131231083;
	public static final int xui_config_popup_divider = 2131231084;
	public static final int xui_config_preview_window = 2131231085;
	public static final int xui_config_selectable_item_selector = 2131231086;
	public static final int xui_default_flow_tag_bg_rect_round_blue = 2131231087;
	public static final int xui_divider = 2131231088;
	public static final int xui_divider_top_bitmap = 2131231089;
	public static final int xui_ic_action_navigation_arrow_back = 2131231090;
	public static final int xui_ic_action_navigation_clear = 2131231091;
	public static final int xui_ic_action_voice_search = 2131231092;
	public static final int xui_ic_arrow_down_black = 2131231093;
	public static final int xui_ic_arrow_up_black = 2131231094;
	public static final int xui_ic_default_clear_btn = 2131231095;
	public static final int xui_ic_default_img = 2131231096;
	public static final int xui_ic_default_tip_btn = 2131231097;
	public static final int xui_ic_expand_less_black_12dp = 2131231098;
	public static final int xui_ic_expand_more_black_12dp = 2131231099;
	public static final int xui_ic_navigation_back_white = 2131231100;
	/**
	 * Like the met_ and tcv_ fields, this is a blank final. Its value comes from the static
	 * initializer, so it keeps its place in declaration order without a constant of its own here.
	 */
	public static final int xui_ic_no_img;
	public static final int xui_ic_return_back = 2131231102;
	public static final int xui_ic_suggestion = 2131231103;
	public static final int xui_icon_check_mark = 2131231104;
	public static final int xui_icon_checkbox = 2131231105;
	public static final int xui_icon_checkbox_checked = 2131231106;
	public static final int xui_icon_checkbox_normal = 2131231107;
	public static final int xui_icon_chevron = 2131231108;
	public static final int xui_icon_switch_checked = 2131231109;
	public static final int xui_icon_switch_normal = 2131231110;
	public static final int xui_icon_switch_selector = 2131231111;
	public static final int xui_icon_tip_new = 2131231112;
	public static final int xui_icon_video = 2131231113;
	public static final int xui_list_item_bg_with_border_bottom = 2131231114;
	public static final int xui_list_item_bg_with_border_bottom_pressed = 2131231115;
	public static final int xui_list_item_bg_with_border_bottom_selector = 2131231116;
	public static final int xui_list_item_bg_with_border_double = 2131231117;
	public static final int xui_list_item_bg_with_border_double_pressed = 2131231118;
	public static final int xui_list_item_bg_with_border_double_selector = 2131231119;
	public static final int xui_list_item_bg_with_border_none_selector = 2131231120;
	public static final int xui_list_item_bg_with_border_top = 2131231121;
	public static final int xui_list_item_bg_with_border_top_pressed = 2131231122;
	public static final int xui_list_item_bg_with_border_top_selector = 2131231123;
	public static final int xui_popup_arrow_down = 2131231124;
	public static final int xui_popup_arrow_up = 2131231125;
	public static final int xui_popup_bg = 2131231126;
	public static final int xui_sign_count_view_bg = 2131231127;
	public static final int xui_tips_point = 2131231128;

	// Assigned here so these ids are not compile-time constants
	static {
		// Each blank final above must be assigned exactly once here; a missing assignment leaves
		// the field unassigned and the class fails to compile. Values keep the ascending order of
		// their neighbours, so 2131230966 follows md_transparent at 2131230965.
		met_icon_clear = 2131230966;
		met_icon_visibility = 2131230967;
		met_icon_visibility_off = 2131230968;
		// The tcv_ values run left, middle, right, with each plain option followed by its selected
		// variant one value later: left is 2131231039 and left selected is 2131231040.
		tcv_left_option = 2131231039;
		tcv_left_option_selected = 2131231040;
		tcv_middle_option = 2131231041;
		tcv_middle_option_selected = 2131231042;
		tcv_right_option = 2131231043;
		tcv_right_option_selected = 2131231044;
		// This fills the single slot in the xui_ run, with 2131231100 above and 2131231102 below.
		xui_ic_no_img = 2131231101;
	}
}
