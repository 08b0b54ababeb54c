/*
 * Maps drawable resource names to the int IDs that Android's resource lookups accept, so code can
 * name an image, shape or selector instead of a raw number. Every member is a public static final
 * int, so there is no shared mutable state, no setup and no call order. Because each value is a
 * compile-time constant, Java copies it into every class that reads it at that class's compile
 * time. Editing a value here therefore reaches only code compiled afterwards, and a value that no
 * longer matches the packaged resource table makes lookups fail or load a different drawable.
 */
package com.dorderix.supads;

	/**
	 * Holds only constants; the implicit public constructor would produce an object with no
	 * instance state, so callers read the fields statically. The '$' is a legal identifier
	 * character, and it gives this top-level class the binary name that a nested class named
	 * drawable inside a class R in this package would have. Being final, it cannot be subclassed,
	 * which would add nothing anyway because static fields are hidden, not overridden.
	 */
	public final class R$drawable 
	{
		/**
		 * Fields are listed in alphabetical order of name, not in order of value, so the numbers
		 * jump: this first entry is 0x7f080257 and the next is 0x7f080244. Code that walks, sorts
		 * or range-checks these IDs must not assume they rise with the listing order.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha=0x7f080257;
		public static final int abc_action_bar_item_background_material=0x7f080244;
		/**
		 * The abc_ entries run through abc_vector_test, but their values do not form one block.
		 * Two lines below, abc_btn_check_to_on_mtrl_000 holds 0x7f080258, beside the 0x7f0801f8
		 * and 0x7f0801f9 of its neighbours. A name prefix therefore cannot be mapped to a numeric
		 * range.
		 */
		public static final int abc_btn_borderless_material=0x7f0801f8;
		public static final int abc_btn_check_material=0x7f0801f9;
		/**
		 * The _000 and _015 pair sits on consecutive values, 0x7f080258 and 0x7f080259, as do the
		 * radio pair at 0x7f08025a and 0x7f08025b and the switch pair at 0x7f08025c and
		 * 0x7f08025d. Alphabetical neighbours here also happen to be numeric neighbours.
		 */
		public static final int abc_btn_check_to_on_mtrl_000=0x7f080258;
		public static final int abc_btn_check_to_on_mtrl_015=0x7f080259;
		public static final int abc_btn_colored_material=0x7f0801fa;
		public static final int abc_btn_default_mtrl_shape=0x7f0801fb;
		public static final int abc_btn_radio_material=0x7f0801fc;
		public static final int abc_btn_radio_to_on_mtrl_000=0x7f08025a;
		public static final int abc_btn_radio_to_on_mtrl_015=0x7f08025b;
		public static final int abc_btn_switch_to_on_mtrl_00001=0x7f08025c;
		public static final int abc_btn_switch_to_on_mtrl_00012=0x7f08025d;
		public static final int abc_cab_background_internal_bg=0x7f0801fd;
		public static final int abc_cab_background_top_material=0x7f0801fe;
		public static final int abc_cab_background_top_mtrl_alpha=0x7f08025e;
		public static final int abc_control_background_material=0x7f080245;
		public static final int abc_dialog_material_background=0x7f0801ff;
		public static final int abc_edit_text_material=0x7f080200;
		public static final int abc_ic_ab_back_material=0x7f080201;
		public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080202;
		public static final int abc_ic_clear_material=0x7f080203;
		public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08025f;
		public static final int abc_ic_go_search_api_material=0x7f080204;
		public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080260;
		public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080261;
		public static final int abc_ic_menu_overflow_material=0x7f080205;
		public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080262;
		public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080263;
		public static final int abc_ic_menu_share_mtrl_alpha=0x7f080264;
		public static final int abc_ic_search_api_material=0x7f080206;
		/**
		 * The three sizes of each star name sit on consecutive values, 0x7f080265 to 0x7f080267
		 * for the full star and 0x7f080268 to 0x7f08026a for the half star. Picking a size by
		 * adding an offset to the 16dp ID would still be tied to this exact numbering, so reading
		 * the named field is what stays correct when values change.
		 */
		public static final int abc_ic_star_black_16dp=0x7f080265;
		public static final int abc_ic_star_black_36dp=0x7f080266;
		public static final int abc_ic_star_black_48dp=0x7f080267;
		public static final int abc_ic_star_half_black_16dp=0x7f080268;
		public static final int abc_ic_star_half_black_36dp=0x7f080269;
		public static final int abc_ic_star_half_black_48dp=0x7f08026a;
		public static final int abc_ic_voice_search_api_material=0x7f080207;
		/**
		 * The dark and light forms of each name in this list group sit on adjacent values, such as
		 * 0x7f080208 and 0x7f080209. Code that switches between themes should still pick the named
		 * field and not add one to the other ID.
		 */
		public static final int abc_item_background_holo_dark=0x7f080208;
		public static final int abc_item_background_holo_light=0x7f080209;
		public static final int abc_list_divider_material=0x7f08020a;
		public static final int abc_list_divider_mtrl_alpha=0x7f08026b;
		public static final int abc_list_focused_holo=0x7f08026c;
		public static final int abc_list_longpressed_holo=0x7f08026d;
		public static final int abc_list_pressed_holo_dark=0x7f08026e;
		public static final int abc_list_pressed_holo_light=0x7f08026f;
		public static final int abc_list_selector_background_transition_holo_dark=0x7f08020b;
		public static final int abc_list_selector_background_transition_holo_light=0x7f08020c;
		public static final int abc_list_selector_disabled_holo_dark=0x7f080270;
		public static final int abc_list_selector_disabled_holo_light=0x7f080271;
		public static final int abc_list_selector_holo_dark=0x7f08020d;
		public static final int abc_list_selector_holo_light=0x7f08020e;
		public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080272;
		public static final int abc_popup_background_mtrl_mult=0x7f080273;
		public static final int abc_ratingbar_indicator_material=0x7f08020f;
		public static final int abc_ratingbar_material=0x7f080210;
		public static final int abc_ratingbar_small_material=0x7f080211;
		public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080274;
		public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080275;
		public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080276;
		public static final int abc_scrubber_primary_mtrl_alpha=0x7f080277;
		public static final int abc_scrubber_track_mtrl_alpha=0x7f080278;
		public static final int abc_seekbar_thumb_material=0x7f080212;
		public static final int abc_seekbar_tick_mark_material=0x7f080213;
		public static final int abc_seekbar_track_material=0x7f080214;
		public static final int abc_spinner_mtrl_am_alpha=0x7f080279;
		public static final int abc_spinner_textfield_background_material=0x7f080215;
		public static final int abc_switch_thumb_material=0x7f080216;
		public static final int abc_switch_track_mtrl_alpha=0x7f08027a;
		public static final int abc_tab_indicator_material=0x7f080217;
		public static final int abc_tab_indicator_mtrl_alpha=0x7f08027b;
		public static final int abc_text_cursor_material=0x7f080218;
		public static final int abc_text_select_handle_left_mtrl_dark=0x7f08027c;
		public static final int abc_text_select_handle_left_mtrl_light=0x7f08027d;
		public static final int abc_text_select_handle_middle_mtrl_dark=0x7f08027e;
		public static final int abc_text_select_handle_middle_mtrl_light=0x7f08027f;
		public static final int abc_text_select_handle_right_mtrl_dark=0x7f080280;
		public static final int abc_text_select_handle_right_mtrl_light=0x7f080281;
		public static final int abc_textfield_activated_mtrl_alpha=0x7f080282;
		public static final int abc_textfield_default_mtrl_alpha=0x7f080283;
		public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080284;
		public static final int abc_textfield_search_default_mtrl_alpha=0x7f080285;
		public static final int abc_textfield_search_material=0x7f080219;
		/**
		 * Referencing a field by name ties a caller to the name at compile time and to the number
		 * at run time. Renaming a field breaks callers' compilation, while changing only its
		 * number silently changes what already compiled callers load.
		 */
		public static final int abc_vector_test=0x7f08021a;
		/**
		 * These two unprefixed round backgrounds, 0x7f0802e5 and 0x7f0802e6, sit directly below
		 * the supads_ run, which starts at 0x7f0802e7 on supads_check_agree_pp_ua_selector.
		 */
		public static final int bg_round_blue=0x7f0802e5;
		public static final int bg_round_white=0x7f0802e6;
		public static final int gdt_ic_express_pause=0x7f080364;
		public static final int gdt_ic_express_play=0x7f080365;
		public static final int ic_launcher_background=0x7f060059;
		public static final int ic_launcher_foreground=0x7f06005a;
		public static final int live_loading_anim=0x7f080286;
		public static final int live_loading_background=0x7f080287;
		/**
		 * The notification_ entries, together with notify_panel_notification_icon_bg, hold the
		 * lowest values in the class. They run from 0x7f08018c for notification_bg up to
		 * 0x7f0801f7, and split into two stretches: 0x7f08018c to 0x7f080191, and 0x7f0801f2 to
		 * 0x7f0801f7.
		 */
		public static final int notification_action_background=0x7f0801f2;
		public static final int notification_bg=0x7f08018c;
		public static final int notification_bg_low=0x7f08018d;
		public static final int notification_bg_low_normal=0x7f0801f3;
		public static final int notification_bg_low_pressed=0x7f0801f4;
		public static final int notification_bg_normal=0x7f0801f5;
		public static final int notification_bg_normal_pressed=0x7f0801f6;
		public static final int notification_icon_background=0x7f08018e;
		public static final int notification_template_icon_bg=0x7f08018f;
		public static final int notification_template_icon_low_bg=0x7f080190;
		public static final int notification_tile_bg=0x7f080191;
		public static final int notify_panel_notification_icon_bg=0x7f0801f7;
		public static final int supads_check_agree_pp_ua_selector=0x7f0802e7;
		/**
		 * supads_comment_header has seven suffixed variants here (bird, dots, niuniu, noya, rain,
		 * show, snowy). The same seven suffixes appear on supads_round_button_5star further down,
		 * so every header variant has a button counterpart with the same suffix. Adding a variant
		 * to one group without the other breaks that pairing for any code that picks both by
		 * suffix.
		 */
		public static final int supads_comment_header=0x7f0802e8;
		public static final int supads_comment_header_bird=0x7f0802e9;
		public static final int supads_comment_header_dots=0x7f0802ea;
		public static final int supads_comment_header_niuniu=0x7f0802eb;
		public static final int supads_comment_header_noya=0x7f0802ec;
		public static final int supads_comment_header_rain=0x7f0802ed;
		public static final int supads_comment_header_show=0x7f0802ee;
		public static final int supads_comment_header_snowy=0x7f0802ef;
		public static final int supads_edittext_bottom_line=0x7f0802f0;
		public static final int supads_enjoy_vip_open=0x7f0802f1;
		public static final int supads_ic_about=0x7f0802f2;
		public static final int supads_ic_adscore=0x7f0802f3;
		public static final int supads_ic_backward=0x7f0802f4;
		public static final int supads_ic_check_circle=0x7f0802f5;
		/**
		 * The checked and unchecked blue circles take adjacent values, 0x7f0802f6 and 0x7f0802f7.
		 * A caller toggling between them should switch on its boolean and choose the named field.
		 */
		public static final int supads_ic_check_circle_blue_checked=0x7f0802f6;
		public static final int supads_ic_check_circle_blue_unchecked=0x7f0802f7;
		public static final int supads_ic_check_circle_green=0x7f0802f8;
		public static final int supads_ic_close=0x7f0802f9;
		public static final int supads_ic_close_circle=0x7f0802fa;
		public static final int supads_ic_comment=0x7f0802fb;
		public static final int supads_ic_crown=0x7f0802fc;
		public static final int supads_ic_crown_black_16=0x7f0802fd;
		public static final int supads_ic_crown_gold_16=0x7f0802fe;
		public static final int supads_ic_del_account=0x7f0802ff;
		/**
		 * The four supads_ic_exchange IDs, 0x7f0803ce to 0x7f0803d1, lie far outside the rest of
		 * the supads_ run (0x7f0802e7 to 0x7f08032e). They follow directly on tt_white_slide_up at
		 * 0x7f0803cd, so the highest values in the class belong to this prefix, not to tt_.
		 */
		public static final int supads_ic_exchange_1=0x7f0803ce;
		public static final int supads_ic_exchange_2=0x7f0803cf;
		public static final int supads_ic_exchange_3=0x7f0803d0;
		public static final int supads_ic_exchange_4=0x7f0803d1;
		public static final int supads_ic_feedback=0x7f080300;
		public static final int supads_ic_permission=0x7f080301;
		public static final int supads_ic_personalize=0x7f080302;
		public static final int supads_ic_pp=0x7f080303;
		public static final int supads_ic_sdk_collect=0x7f080304;
		public static final int supads_ic_ua=0x7f080305;
		public static final int supads_ic_user=0x7f080306;
		public static final int supads_ic_user_collect=0x7f080307;
		public static final int supads_ic_vertical_block=0x7f080308;
		public static final int supads_ic_wxpay=0x7f080309;
		public static final int supads_image_account_avatar=0x7f08030a;
		public static final int supads_image_account_fit_avatar=0x7f08030b;
		public static final int supads_image_account_header=0x7f08030c;
		public static final int supads_image_account_header2=0x7f08030d;
		public static final int supads_image_vip_right_items=0x7f08030e;
		public static final int supads_pic_vipicon=0x7f08030f;
		public static final int supads_radio_vip_selector=0x7f080310;
		/**
		 * The base five-star button at 0x7f080311 comes before its seven suffixed variants at
		 * 0x7f080312 to 0x7f080318, in the same suffix order as the comment headers. Header
		 * variants run one value after the base at 0x7f0802e8, as do these: bird is 0x7f0802e9 and
		 * 0x7f080312.
		 */
		public static final int supads_round_button_5star=0x7f080311;
		public static final int supads_round_button_5star_bird=0x7f080312;
		public static final int supads_round_button_5star_dots=0x7f080313;
		public static final int supads_round_button_5star_niuniu=0x7f080314;
		public static final int supads_round_button_5star_noya=0x7f080315;
		public static final int supads_round_button_5star_rain=0x7f080316;
		public static final int supads_round_button_5star_show=0x7f080317;
		public static final int supads_round_button_5star_snowy=0x7f080318;
		public static final int supads_round_button_adscore=0x7f080319;
		public static final int supads_round_button_agree=0x7f08031a;
		public static final int supads_round_button_commit=0x7f08031b;
		public static final int supads_round_button_disagree=0x7f08031c;
		public static final int supads_round_button_pay=0x7f08031d;
		public static final int supads_round_button_prime=0x7f08031e;
		public static final int supads_round_button_white=0x7f08031f;
		/**
		 * The supads_round_ shapes continue the run without gaps, from 0x7f080319 for the adscore
		 * button to 0x7f08032d for yellow_20. supads_vip_header then closes the prefix at
		 * 0x7f08032e, just before the first tt_ value.
		 */
		public static final int supads_round_colors=0x7f080320;
		public static final int supads_round_dialog_adscore=0x7f080321;
		public static final int supads_round_dialog_adscore_item=0x7f080322;
		public static final int supads_round_dialog_comment=0x7f080323;
		public static final int supads_round_dialog_exit=0x7f080324;
		public static final int supads_round_dialog_login=0x7f080325;
		public static final int supads_round_gray5=0x7f080326;
		public static final int supads_round_gray_10=0x7f080327;
		public static final int supads_round_logout=0x7f080328;
		public static final int supads_round_orange=0x7f080329;
		public static final int supads_round_transparent=0x7f08032a;
		public static final int supads_round_transparent_20=0x7f08032b;
		public static final int supads_round_yellow_10=0x7f08032c;
		public static final int supads_round_yellow_20=0x7f08032d;
		public static final int supads_vip_header=0x7f08032e;
		/**
		 * The dark and light tooltip frames are adjacent at 0x7f080233 and 0x7f080234, a range
		 * separate from the other groups in this class.
		 */
		public static final int tooltip_frame_dark=0x7f080233;
		public static final int tooltip_frame_light=0x7f080234;
		/**
		 * The tt_ entries fill two blocks: 0x7f08032f to 0x7f080358, then 0x7f080366 to
		 * 0x7f0803cd. Between them the ttdownloader_ entries take 0x7f080359 to 0x7f080363 and the
		 * gdt_ pair takes 0x7f080364 and 0x7f080365. The alphabetical listing mixes both tt_
		 * blocks freely; this entry is in the first, and tt_ad_logo right after it is in the
		 * second.
		 */
		public static final int tt_ad_download_progress_bar_horizontal=0x7f08032f;
		public static final int tt_ad_logo=0x7f080366;
		public static final int tt_ad_logo_backup=0x7f080367;
		public static final int tt_ad_logo_new=0x7f080368;
		public static final int tt_ad_logo_small=0x7f080369;
		public static final int tt_ad_skip_btn_bg=0x7f080330;
		/**
		 * The three adapter logos are consecutive, 0x7f08036a to 0x7f08036c, and directly follow
		 * the four tt_ad_logo forms at 0x7f080366 to 0x7f080369.
		 */
		public static final int tt_adapter_baidu_logo=0x7f08036a;
		public static final int tt_adapter_gdt_logo=0x7f08036b;
		public static final int tt_adapter_ks_logo=0x7f08036c;
		public static final int tt_adl_action_bg=0x7f080331;
		public static final int tt_adl_action_new_bg=0x7f080332;
		public static final int tt_adl_download_progress_bar_horizontal=0x7f080333;
		public static final int tt_adl_download_progress_bar_horizontal_new=0x7f080334;
		public static final int tt_adl_install_action_bg=0x7f080335;
		public static final int tt_app_detail_back_btn=0x7f08036d;
		public static final int tt_app_detail_black=0x7f08036e;
		public static final int tt_app_detail_info=0x7f08036f;
		public static final int tt_appdownloader_action_bg=0x7f080336;
		public static final int tt_appdownloader_action_new_bg=0x7f080337;
		public static final int tt_appdownloader_ad_detail_download_progress=0x7f080338;
		public static final int tt_appdownloader_detail_download_success_bg=0x7f080339;
		/**
		 * The horizontal download progress bar has plain, _new and _night forms at 0x7f08033a,
		 * 0x7f08033b and 0x7f08033c. Each is a separate ID, so code choosing the night look must
		 * reference that field explicitly.
		 */
		public static final int tt_appdownloader_download_progress_bar_horizontal=0x7f08033a;
		public static final int tt_appdownloader_download_progress_bar_horizontal_new=0x7f08033b;
		public static final int tt_appdownloader_download_progress_bar_horizontal_night=0x7f08033c;
		/**
		 * The four arrow directions run down, left, right, up at 0x7f080370 to 0x7f080373, in
		 * alphabetical and not geometric order. A table indexed by direction must map each entry
		 * by name.
		 */
		public static final int tt_arrow_down=0x7f080370;
		public static final int tt_arrow_left=0x7f080371;
		public static final int tt_arrow_right=0x7f080372;
		public static final int tt_arrow_up=0x7f080373;
		public static final int tt_back_video=0x7f080374;
		public static final int tt_blue_hand=0x7f080375;
		public static final int tt_browser_progress_style=0x7f08033d;
		public static final int tt_close_btn=0x7f080376;
		public static final int tt_close_move_details_normal=0x7f080377;
		public static final int tt_copy_privacy_url_btn=0x7f080378;
		public static final int tt_coupon_bg=0x7f080379;
		public static final int tt_dislike_icon=0x7f08037a;
		public static final int tt_dislike_icon2=0x7f08037b;
		public static final int tt_dislike_icon_inter_night=0x7f08037c;
		public static final int tt_dislike_icon_night=0x7f08037d;
		public static final int tt_download_btn_bg=0x7f08037e;
		public static final int tt_download_dialog_btn_bg=0x7f08037f;
		public static final int tt_ecomm_page_backup_img=0x7f080380;
		public static final int tt_ecomm_page_btn_bg=0x7f080381;
		public static final int tt_ecomm_page_line=0x7f080382;
		public static final int tt_enlarge_video=0x7f080383;
		public static final int tt_forward_video=0x7f080384;
		public static final int tt_ic_back_light=0x7f08033e;
		public static final int tt_ic_top_again_bg=0x7f08033f;
		public static final int tt_ic_top_arrow_right=0x7f080340;
		public static final int tt_icon_live_video=0x7f080385;
		public static final int tt_im_fs_handle=0x7f080386;
		public static final int tt_im_fs_tip=0x7f080387;
		public static final int tt_live_ad_loading_btn_status=0x7f080388;
		public static final int tt_live_ad_status_icon=0x7f080389;
		public static final int tt_live_avatar_bg=0x7f08038a;
		public static final int tt_live_feed_status_icon=0x7f08038b;
		public static final int tt_live_icon_red=0x7f08038c;
		public static final int tt_live_loading=0x7f08038d;
		public static final int tt_live_video_loading_progress=0x7f080341;
		public static final int tt_lu_backup_img=0x7f08038e;
		/**
		 * tt_mute here (0x7f08038f) and tt_unmute further down (0x7f0803c8) are not neighbours in
		 * value, unlike the reward pair tt_reward_full_mute and tt_reward_full_unmute at
		 * 0x7f0803a4 and 0x7f0803a5. Toggling mute state should select between named fields.
		 */
		public static final int tt_mute=0x7f08038f;
		public static final int tt_new_pause_video=0x7f080390;
		public static final int tt_new_play_video=0x7f080391;
		public static final int tt_normalscreen_loading=0x7f080392;
		public static final int tt_open_app_detail_download_btn_bg=0x7f080393;
		public static final int tt_open_app_detail_list_item=0x7f080394;
		public static final int tt_play_movebar_textpage=0x7f080342;
		public static final int tt_playable_btn_bk=0x7f080343;
		public static final int tt_playable_game_icon=0x7f080395;
		/**
		 * The empty and full rating stars are consecutive, 0x7f080396 then 0x7f080397, and are
		 * listed apart from the tt_star_ entries near the end, which take 0x7f0803c2 to
		 * 0x7f0803c5.
		 */
		public static final int tt_ratingbar_empty_star2=0x7f080396;
		public static final int tt_ratingbar_full_star2=0x7f080397;
		public static final int tt_refreshing_video_textpage=0x7f080344;
		public static final int tt_refreshing_video_textpage_normal=0x7f080398;
		public static final int tt_refreshing_video_textpage_pressed=0x7f080399;
		public static final int tt_retain_gift=0x7f08039a;
		public static final int tt_reward_again_gift=0x7f08039b;
		public static final int tt_reward_auth_gold_icon=0x7f080345;
		public static final int tt_reward_box_time_bg=0x7f08039c;
		public static final int tt_reward_browse_multi_icon=0x7f08039d;
		public static final int tt_reward_chest_box=0x7f08039e;
		public static final int tt_reward_chest_btn_bg=0x7f080346;
		public static final int tt_reward_chest_gift2=0x7f08039f;
		public static final int tt_reward_chest_gift_open2=0x7f0803a0;
		public static final int tt_reward_chest_tip=0x7f080347;
		public static final int tt_reward_coin=0x7f0803a1;
		public static final int tt_reward_dislike_icon=0x7f0803a2;
		public static final int tt_reward_full_feedback=0x7f0803a3;
		public static final int tt_reward_full_mute=0x7f0803a4;
		public static final int tt_reward_full_unmute=0x7f0803a5;
		public static final int tt_right_arrow=0x7f0803a6;
		public static final int tt_saas_close=0x7f0803a7;
		public static final int tt_shadow_fullscreen_top=0x7f0803a8;
		public static final int tt_shop_page_red_bag=0x7f0803a9;
		public static final int tt_shop_page_return=0x7f0803aa;
		public static final int tt_shrink_fullscreen=0x7f0803ab;
		public static final int tt_shrink_video=0x7f0803ac;
		public static final int tt_skip_btn=0x7f0803ad;
		/**
		 * The tt_splash_ names cross both tt_ blocks: the backup, arrow and card entries sit at
		 * 0x7f080348 to 0x7f08034e, and those from tt_splash_click_bar_go onward sit at 0x7f0803ae
		 * to 0x7f0803c1.
		 */
		public static final int tt_splash_ad_backup_bg=0x7f080348;
		public static final int tt_splash_ad_backup_btn_bg=0x7f080349;
		public static final int tt_splash_arrow=0x7f08034a;
		public static final int tt_splash_card_btn_bg=0x7f08034b;
		public static final int tt_splash_card_close=0x7f08034c;
		public static final int tt_splash_card_feedback_bg=0x7f08034d;
		public static final int tt_splash_card_shake=0x7f08034e;
		public static final int tt_splash_click_bar_go=0x7f0803ae;
		public static final int tt_splash_hand=0x7f0803af;
		public static final int tt_splash_hand2=0x7f0803b0;
		public static final int tt_splash_hand3=0x7f0803b1;
		public static final int tt_splash_mute=0x7f0803b2;
		public static final int tt_splash_rock=0x7f0803b3;
		public static final int tt_splash_shake_hand=0x7f0803b4;
		public static final int tt_splash_slide_right_bg=0x7f0803b5;
		public static final int tt_splash_slide_right_circle=0x7f0803b6;
		public static final int tt_splash_slide_up_10=0x7f0803b7;
		public static final int tt_splash_slide_up_arrow=0x7f0803b8;
		public static final int tt_splash_slide_up_bg=0x7f0803b9;
		public static final int tt_splash_slide_up_circle=0x7f0803ba;
		public static final int tt_splash_slide_up_finger=0x7f0803bb;
		public static final int tt_splash_twist=0x7f0803bc;
		public static final int tt_splash_unlock_btn_bg=0x7f0803bd;
		public static final int tt_splash_unlock_icon_empty=0x7f0803be;
		public static final int tt_splash_unlock_image_arrow=0x7f0803bf;
		public static final int tt_splash_unlock_image_go=0x7f0803c0;
		public static final int tt_splash_unmute=0x7f0803c1;
		public static final int tt_star=0x7f0803c2;
		public static final int tt_star_empty_bg=0x7f0803c3;
		public static final int tt_star_full_bg=0x7f0803c4;
		public static final int tt_star_thick=0x7f0803c5;
		public static final int tt_stop_movebar_textpage=0x7f08034f;
		public static final int tt_suggestion_logo=0x7f0803c6;
		public static final int tt_tooltip_people=0x7f0803c7;
		/**
		 * The six tt_ugen_ entries are consecutive, 0x7f080350 to 0x7f080355. Muted and unmuted
		 * here are adjacent values, unlike tt_mute and tt_unmute.
		 */
		public static final int tt_ugen_back=0x7f080350;
		public static final int tt_ugen_close=0x7f080351;
		public static final int tt_ugen_logo=0x7f080352;
		public static final int tt_ugen_muted=0x7f080353;
		public static final int tt_ugen_rating_star=0x7f080354;
		public static final int tt_ugen_unmuted=0x7f080355;
		public static final int tt_unmute=0x7f0803c8;
		public static final int tt_user=0x7f0803c9;
		public static final int tt_video_close_drawable=0x7f0803ca;
		public static final int tt_video_loading_progress_bar=0x7f080356;
		public static final int tt_white_hand=0x7f0803cb;
		public static final int tt_white_righterbackicon_titlebar=0x7f0803cc;
		/**
		 * tt_white_slide_up, at 0x7f0803cd, is the highest tt_ value. Only the four
		 * supads_ic_exchange IDs above it are larger.
		 */
		public static final int tt_white_slide_up=0x7f0803cd;
		public static final int tt_wriggle_union=0x7f080357;
		public static final int tt_wriggle_union_white=0x7f080358;
		/**
		 * The ttdownloader_ group is the one prefix here whose values form a single gap-free
		 * block: eleven names on 0x7f080359 through 0x7f080363, in the same order as listed.
		 */
		public static final int ttdownloader_bg_appinfo_btn=0x7f080359;
		public static final int ttdownloader_bg_appinfo_dialog=0x7f08035a;
		public static final int ttdownloader_bg_button_blue_corner=0x7f08035b;
		public static final int ttdownloader_bg_kllk_btn1=0x7f08035c;
		public static final int ttdownloader_bg_kllk_btn2=0x7f08035d;
		public static final int ttdownloader_bg_transparent=0x7f08035e;
		public static final int ttdownloader_bg_white_corner=0x7f08035f;
		public static final int ttdownloader_dash_line=0x7f080360;
		public static final int ttdownloader_icon_back_arrow=0x7f080361;
		public static final int ttdownloader_icon_download=0x7f080362;
		/**
		 * This last field, 0x7f080363, ends the ttdownloader_ block. The next value in numeric
		 * order, 0x7f080364, is gdt_ic_express_pause, listed far above.
		 */
		public static final int ttdownloader_icon_yes=0x7f080363;
	}
