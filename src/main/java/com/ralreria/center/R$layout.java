/*
 * Maps each layout resource name to a fixed int identifier that Android APIs taking a layout id,
 * such as view inflation, accept in place of the name. The holder class is never instantiated;
 * callers only read its static constants. The values form one unbroken run that starts at
 * 2131427328 and rises by one per entry, in the same order as the sorted names. Because every
 * field is a compile-time constant, the Java compiler copies the number into each class that reads
 * it, so any change here only reaches callers once they are rebuilt as well.
 */
package com.ralreria.center;

/**
 * Declared final with a private constructor so it acts purely as a namespace of constants: nothing
 * can subclass it, and no code outside the class can create an instance.
 */
public final class R$layout {
    /**
     * Private so that the only way to use the class is through its static fields; a `new`
     * expression anywhere else will not compile.
     */
    private R$layout() {
    }

    /**
     * First and lowest value of the run. Each later field adds one, so an entry's offset from this
     * base is its position in the list; for example `abc_action_menu_item_layout` at 2131427331 is
     * offset 3. The entries with this `abc_` prefix come first because their names sort first.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_bar_view_list_nav_layout = 2131427330;
    public static final int abc_action_menu_item_layout = 2131427331;
    public static final int abc_action_menu_layout = 2131427332;
    public static final int abc_action_mode_bar = 2131427333;
    public static final int abc_action_mode_close_item_material = 2131427334;
    public static final int abc_activity_chooser_view = 2131427335;
    public static final int abc_activity_chooser_view_list_item = 2131427336;
    public static final int abc_alert_dialog_button_bar_material = 2131427337;
    public static final int abc_alert_dialog_material = 2131427338;
    public static final int abc_alert_dialog_title_material = 2131427339;
    public static final int abc_dialog_title_material = 2131427340;
    public static final int abc_expanded_menu_layout = 2131427341;
    public static final int abc_list_menu_item_checkbox = 2131427342;
    public static final int abc_list_menu_item_icon = 2131427343;
    public static final int abc_list_menu_item_layout = 2131427344;
    public static final int abc_list_menu_item_radio = 2131427345;
    public static final int abc_popup_menu_header_item_layout = 2131427346;
    public static final int abc_popup_menu_item_layout = 2131427347;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple = 2131427349;
    public static final int abc_screen_simple_overlay_action_mode = 2131427350;
    public static final int abc_screen_toolbar = 2131427351;
    public static final int abc_search_dropdown_item_icons_2line = 2131427352;
    public static final int abc_search_view = 2131427353;
    public static final int abc_select_dialog_material = 2131427354;
    /**
     * The entries from here on hold the app's own names. They share the same counter as the `abc_`
     * block above, so `actionbar_common` continues straight on at 2131427355, one past the
     * 2131427354 of `abc_select_dialog_material`.
     */
    public static final int actionbar_common = 2131427355;
    /**
     * The `activity_` block runs from here through 2131427433. Names in it that differ only by a
     * trailing digit, such as `activity_bind_mobile`, `activity_bind_mobile1` and
     * `activity_bind_mobile2`, are separate layouts with their own consecutive numbers, not
     * variants of one value.
     */
    public static final int activity_about = 2131427356;
    public static final int activity_account_listview = 2131427357;
    public static final int activity_act_hall = 2131427358;
    public static final int activity_act_hall_list_item = 2131427359;
    public static final int activity_ad = 2131427360;
    public static final int activity_bind_mobile = 2131427361;
    public static final int activity_bind_mobile1 = 2131427362;
    public static final int activity_bind_mobile2 = 2131427363;
    public static final int activity_bind_mobile_identify = 2131427364;
    public static final int activity_charger = 2131427365;
    public static final int activity_charger_grid_item = 2131427366;
    public static final int activity_choice_region = 2131427367;
    public static final int activity_choose_coupons = 2131427368;
    public static final int activity_com_que_det = 2131427369;
    public static final int activity_common_question = 2131427370;
    public static final int activity_details_of_post = 2131427371;
    public static final int activity_download = 2131427372;
    public static final int activity_download_ed_item = 2131427373;
    public static final int activity_download_ing_item = 2131427374;
    public static final int activity_game = 2131427375;
    public static final int activity_game_choice = 2131427376;
    public static final int activity_game_h5_details_page = 2131427377;
    public static final int activity_game_role = 2131427378;
    public static final int activity_get_back_pwd = 2131427379;
    public static final int activity_gift = 2131427380;
    public static final int activity_gift_center = 2131427381;
    public static final int activity_gift_certificate = 2131427382;
    public static final int activity_gold_details = 2131427383;
    public static final int activity_gold_privilege = 2131427384;
    public static final int activity_h5_big = 2131427385;
    public static final int activity_h5_details_page = 2131427386;
    public static final int activity_head_border = 2131427387;
    public static final int activity_icon_user_blog = 2131427388;
    public static final int activity_image_pager = 2131427389;
    public static final int activity_level_gift = 2131427390;
    public static final int activity_level_mark = 2131427391;
    public static final int activity_load = 2131427392;
    public static final int activity_login = 2131427393;
    public static final int activity_main = 2131427394;
    public static final int activity_main_tab_item = 2131427395;
    public static final int activity_msg = 2131427396;
    public static final int activity_my_game = 2131427397;
    public static final int activity_my_gift = 2131427398;
    public static final int activity_my_gold = 2131427399;
    public static final int activity_my_wallet = 2131427400;
    public static final int activity_mzb_charger = 2131427401;
    public static final int activity_mzb_details = 2131427402;
    public static final int activity_nickname = 2131427403;
    public static final int activity_online_service = 2131427404;
    public static final int activity_person_sign = 2131427405;
    public static final int activity_privacy_data = 2131427406;
    public static final int activity_pro_type = 2131427407;
    public static final int activity_que_detail = 2131427408;
    public static final int activity_question_grid_item = 2131427409;
    public static final int activity_question_record = 2131427410;
    public static final int activity_question_submit = 2131427411;
    public static final int activity_region_listview = 2131427412;
    public static final int activity_regist = 2131427413;
    public static final int activity_rich_editor = 2131427414;
    public static final int activity_safety_center = 2131427415;
    public static final int activity_safety_center1 = 2131427416;
    public static final int activity_safety_center2 = 2131427417;
    public static final int activity_search = 2131427418;
    public static final int activity_see_big_pic = 2131427419;
    public static final int activity_select_bg = 2131427420;
    public static final int activity_service_center = 2131427421;
    public static final int activity_set_up = 2131427422;
    public static final int activity_show_image_from_web = 2131427423;
    public static final int activity_sign_in = 2131427424;
    public static final int activity_test = 2131427425;
    public static final int activity_url_error = 2131427426;
    public static final int activity_user_blogs = 2131427427;
    public static final int activity_user_collection = 2131427428;
    public static final int activity_user_info_edit = 2131427429;
    public static final int activity_video_h5_details_page = 2131427430;
    public static final int activity_vip_center = 2131427431;
    public static final int activity_vip_lottery = 2131427432;
    public static final int activity_web_safety_center = 2131427433;
    /**
     * The identifier is only a key for looking up the layout. Two fields never share a number in
     * this class, so comparing two of these ints for equality is the same as comparing which
     * layout was meant.
     */
    public static final int charger_game_list_item = 2131427434;
    public static final int chat_head_layout = 2131427435;
    public static final int circle_of_top_img = 2131427436;
    public static final int clickable_item_view = 2131427437;
    public static final int clickable_item_view1 = 2131427438;
    /**
     * The `cube_ptr_` pair sits between `clickable_item_view1` and `design_bottom_navigation_item`
     * simply because of where its prefix sorts. Its numbers 2131427439 and 2131427440 come from
     * that position, not from any grouping by library.
     */
    public static final int cube_ptr_classic_default_header = 2131427439;
    public static final int cube_ptr_simple_loading = 2131427440;
    /**
     * Fields with the `design_` prefix keep the single run going, so the `design_` names take
     * 2131427441 through 2131427454 and there is no gap between prefixes anywhere in the class.
     */
    public static final int design_bottom_navigation_item = 2131427441;
    public static final int design_bottom_sheet_dialog = 2131427442;
    public static final int design_layout_snackbar = 2131427443;
    public static final int design_layout_snackbar_include = 2131427444;
    public static final int design_layout_tab_icon = 2131427445;
    public static final int design_layout_tab_text = 2131427446;
    public static final int design_menu_item_action_area = 2131427447;
    public static final int design_navigation_item = 2131427448;
    public static final int design_navigation_item_header = 2131427449;
    public static final int design_navigation_item_separator = 2131427450;
    public static final int design_navigation_item_subheader = 2131427451;
    public static final int design_navigation_menu = 2131427452;
    public static final int design_navigation_menu_item = 2131427453;
    public static final int design_text_input_password_icon = 2131427454;
    /**
     * The `dialog_` names run from 2131427455 to 2131427472. The field name spellings stand
     * exactly as the resource names, and code elsewhere refers to these identifiers through them,
     * so renaming a field breaks every reference to it.
     */
    public static final int dialog_app_update = 2131427455;
    public static final int dialog_base_title_layout = 2131427456;
    public static final int dialog_bind_mobile = 2131427457;
    public static final int dialog_commom = 2131427458;
    public static final int dialog_download_alert = 2131427459;
    public static final int dialog_exchange_coupon = 2131427460;
    public static final int dialog_get_gift = 2131427461;
    public static final int dialog_loading = 2131427462;
    public static final int dialog_mzb_charge_tip = 2131427463;
    public static final int dialog_prompt = 2131427464;
    public static final int dialog_protocol_layout = 2131427465;
    public static final int dialog_regnion_fail = 2131427466;
    public static final int dialog_regnion_submit = 2131427467;
    public static final int dialog_regnion_success = 2131427468;
    public static final int dialog_reward_result = 2131427469;
    public static final int dialog_sex_choose = 2131427470;
    public static final int dialog_update_user_icon = 2131427471;
    public static final int dialog_vip_center = 2131427472;
    /**
     * The divider entries, such as `divider_layout` and `divider_layout10`, are ordered by
     * comparing names character by character. That is why `divider_layout10` gets 2131427474,
     * right after `divider_layout` at 2131427473.
     */
    public static final int divider_layout = 2131427473;
    public static final int divider_layout10 = 2131427474;
    public static final int divider_padding_left_right_thin = 2131427475;
    public static final int divider_padding_left_thin = 2131427476;
    public static final int divider_thin = 2131427477;
    public static final int dlg_loading = 2131427478;
    public static final int edit_imageview = 2131427479;
    public static final int edit_item1 = 2131427480;
    public static final int edit_item_view = 2131427481;
    /**
     * The `frag_` block covers 2131427482 to 2131427521. It is the largest run after `activity_`
     * and still steps by exactly one per field, so offsets can be worked out by counting lines:
     * `frag_home` is 19 entries past `frag_actgame_act`, giving 2131427482 + 19 = 2131427501.
     */
    public static final int frag_actgame_act = 2131427482;
    public static final int frag_actgame_gift = 2131427483;
    public static final int frag_actgame_introduce = 2131427484;
    public static final int frag_actgift_cont = 2131427485;
    public static final int frag_actgift_gold = 2131427486;
    public static final int frag_actgift_umethod = 2131427487;
    public static final int frag_already_used = 2131427488;
    public static final int frag_circle_of_friends = 2131427489;
    public static final int frag_game_newgame = 2131427490;
    public static final int frag_game_newgame_item = 2131427491;
    public static final int frag_game_specgame = 2131427492;
    public static final int frag_game_specgame_item_ad = 2131427493;
    public static final int frag_game_vp = 2131427494;
    public static final int frag_games = 2131427495;
    public static final int frag_gift = 2131427496;
    public static final int frag_gift_child_new = 2131427497;
    public static final int frag_gift_child_reccomend = 2131427498;
    public static final int frag_gift_child_usergift = 2131427499;
    public static final int frag_gift_got_item = 2131427500;
    public static final int frag_home = 2131427501;
    public static final int frag_home_gridview_jp_item = 2131427502;
    public static final int frag_home_hotact = 2131427503;
    public static final int frag_home_hotact_grid_item = 2131427504;
    public static final int frag_home_hotgift = 2131427505;
    public static final int frag_home_hotgift_item = 2131427506;
    public static final int frag_home_jp = 2131427507;
    public static final int frag_home_topten = 2131427508;
    public static final int frag_home_topten_item = 2131427509;
    public static final int frag_home_vp = 2131427510;
    public static final int frag_mine = 2131427511;
    public static final int frag_mine_choice_item = 2131427512;
    public static final int frag_mine_header_layout = 2131427513;
    public static final int frag_msg_item = 2131427514;
    public static final int frag_not_used = 2131427515;
    public static final int frag_out_of_date = 2131427516;
    public static final int frag_piazza = 2131427517;
    public static final int frag_question_my = 2131427518;
    public static final int frag_question_sub = 2131427519;
    public static final int frag_user_msg = 2131427520;
    public static final int frag_videos = 2131427521;
    public static final int game_role_recycle_item = 2131427522;
    public static final int gameact_frag_act_rev_item = 2131427523;
    public static final int gameact_intro_frag_shot_item = 2131427524;
    public static final int head_two = 2131427525;
    /**
     * The `item_` names take 2131427526 up to `item_vip_head_view` at 2131427557. Pairs such as
     * `item_left_image` and `item_right_image` are unrelated as far as the numbers go; each one is
     * simply the next integer.
     */
    public static final int item_already_used_listv = 2131427526;
    public static final int item_choose_gift_certificate = 2131427527;
    public static final int item_circle_of_friends = 2131427528;
    public static final int item_circle_of_friends_one = 2131427529;
    public static final int item_circle_of_friends_three = 2131427530;
    public static final int item_circle_of_friends_two = 2131427531;
    public static final int item_com_que_det = 2131427532;
    public static final int item_details_post_top = 2131427533;
    public static final int item_downloaded_list = 2131427534;
    public static final int item_downloading_list = 2131427535;
    public static final int item_every_body_play_list = 2131427536;
    public static final int item_head_border_grid = 2131427537;
    public static final int item_icon_user_blog = 2131427538;
    public static final int item_image_browser = 2131427539;
    public static final int item_left_image = 2131427540;
    public static final int item_left_text = 2131427541;
    public static final int item_listv_footer_view = 2131427542;
    public static final int item_my_game_list = 2131427543;
    public static final int item_mzb_detail = 2131427544;
    public static final int item_not_used_listv = 2131427545;
    public static final int item_out_of_date_listv = 2131427546;
    public static final int item_post_comment = 2131427547;
    public static final int item_post_img = 2131427548;
    public static final int item_post_like = 2131427549;
    public static final int item_post_textview = 2131427550;
    public static final int item_published_grida = 2131427551;
    public static final int item_rec_no_more = 2131427552;
    public static final int item_right_image = 2131427553;
    public static final int item_right_text = 2131427554;
    public static final int item_sp = 2131427555;
    public static final int item_vip_center_grid = 2131427556;
    public static final int item_vip_head_view = 2131427557;
    public static final int jingpin_play_title = 2131427558;
    public static final int layout_google_hook_footer = 2131427559;
    public static final int layout_google_hook_header = 2131427560;
    public static final int layout_recyclerview = 2131427561;
    public static final int mzauto_slide_viewpager = 2131427562;
    public static final int new_frag_game = 2131427563;
    public static final int normal_progress = 2131427564;
    /**
     * The `notification` entry and the `notification_` entries after it occupy 2131427565 to
     * 2131427580. Any class that reads them holds the inlined numbers, so its copies stay correct
     * only while this class and that class are compiled together.
     */
    public static final int notification = 2131427565;
    public static final int notification_action = 2131427566;
    public static final int notification_action_tombstone = 2131427567;
    public static final int notification_media_action = 2131427568;
    public static final int notification_media_cancel_action = 2131427569;
    public static final int notification_template_big_media = 2131427570;
    public static final int notification_template_big_media_custom = 2131427571;
    public static final int notification_template_big_media_narrow = 2131427572;
    public static final int notification_template_big_media_narrow_custom = 2131427573;
    public static final int notification_template_custom_big = 2131427574;
    public static final int notification_template_icon_group = 2131427575;
    public static final int notification_template_lines_media = 2131427576;
    public static final int notification_template_media = 2131427577;
    public static final int notification_template_media_custom = 2131427578;
    public static final int notification_template_part_chronometer = 2131427579;
    public static final int notification_template_part_time = 2131427580;
    /**
     * The `plugin_camera_` names fill seven consecutive slots, from 2131427581 to 2131427587, in
     * sorted name order like every other group.
     */
    public static final int plugin_camera_album = 2131427581;
    public static final int plugin_camera_gallery = 2131427582;
    public static final int plugin_camera_image_file = 2131427583;
    public static final int plugin_camera_no_image_file = 2131427584;
    public static final int plugin_camera_select_folder = 2131427585;
    public static final int plugin_camera_select_imageview = 2131427586;
    public static final int plugin_camera_show_all_photo = 2131427587;
    public static final int pro_list_item = 2131427588;
    public static final int question_list_item = 2131427589;
    /**
     * The three `recview_defaul_` layouts sit at 2131427590, 2131427591 and 2131427592. They keep
     * the names exactly as written, because the field names are the identifiers other code uses.
     */
    public static final int recview_defaul_empty_layout = 2131427590;
    public static final int recview_defaul_error_layout = 2131427591;
    public static final int recview_defaul_loading_layout = 2131427592;
    public static final int search_result_game_list = 2131427593;
    /**
     * The `select_dialog_` entries take three consecutive numbers. The `simple_list_item_1` and
     * `simple_list_item_2` entries that follow are this class's own constants; they have their own
     * values and do not stand for any same-named platform layouts.
     */
    public static final int select_dialog_item_material = 2131427594;
    public static final int select_dialog_multichoice_material = 2131427595;
    public static final int select_dialog_singlechoice_material = 2131427596;
    public static final int seven_day_item = 2131427597;
    public static final int simple_list_item_1 = 2131427598;
    public static final int simple_list_item_2 = 2131427599;
    public static final int single_image_item = 2131427600;
    public static final int single_image_item1 = 2131427601;
    public static final int single_image_item_bg = 2131427602;
    public static final int single_text_item = 2131427603;
    public static final int single_text_item1 = 2131427604;
    /**
     * Last and highest entry. 2131427605 minus the base 2131427328 is 277, so the run holds 278
     * identifiers. The mipmap base 2131492864 is 65536 above this run's base, so layout and mipmap
     * numbers cannot collide.
     */
    public static final int support_simple_spinner_dropdown_item = 2131427605;
}
