/*
 * Maps each drawable resource name to a fixed int identifier, so other code can pass a
 * name-checked constant wherever an int resource id is expected. The class holds only static data:
 * 388 public static final int fields, no methods, and no state that changes at run time. Values
 * rise by exactly one per field, from 0x7f070006 to 0x7f070189, in the same order as the field
 * names sorted by raw character code. Each field is a compile-time constant, so the Java compiler
 * copies its value into every class that reads it. Those classes therefore depend on the number as
 * it was when they were compiled, not on this class at run time.
 */
package tech.torletia.tp;

/**
 * Final and holding only constants, so nothing can extend it, and the fields are read statically,
 * as R$drawable.app_bg, with no instance needed. Every value is a positive int because the top
 * byte 0x7f leaves the sign bit clear. Every value is also distinct, so any two can be compared
 * with == or used together as case labels in one switch without a duplicate-label error.
 */
public final class R$drawable {
    /**
     * First and lowest entry, where the sequence starts at a lower half of 0x0006. The field at
     * index n, counting this one as 0, holds 0x7f070000 + n + 6. For example, index 10 gives
     * 0x7f070000 + 16 = 0x7f070010, which is abc_btn_radio_material_anim.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    /**
     * Zero-padded suffixes keep name order and numeric order in step, because 00001 sorts before
     * 00012 character by character. This field is 0x7f070013 and the next is 0x7f070014. Without
     * padding, a name ending in 12 would sort ahead of one ending in 2, as the ui_qxtc_ group near
     * the end shows.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_voice_search_api_material = 0x7f070027;
    public static final int abc_item_background_holo_dark = 0x7f070028;
    public static final int abc_item_background_holo_light = 0x7f070029;
    public static final int abc_list_divider_material = 0x7f07002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
    public static final int abc_list_focused_holo = 0x7f07002c;
    public static final int abc_list_longpressed_holo = 0x7f07002d;
    public static final int abc_list_pressed_holo_dark = 0x7f07002e;
    public static final int abc_list_pressed_holo_light = 0x7f07002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
    public static final int abc_list_selector_holo_dark = 0x7f070034;
    public static final int abc_list_selector_holo_light = 0x7f070035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
    public static final int abc_popup_background_mtrl_mult = 0x7f070037;
    public static final int abc_ratingbar_indicator_material = 0x7f070038;
    public static final int abc_ratingbar_material = 0x7f070039;
    public static final int abc_ratingbar_small_material = 0x7f07003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
    public static final int abc_seekbar_thumb_material = 0x7f070040;
    public static final int abc_seekbar_tick_mark_material = 0x7f070041;
    public static final int abc_seekbar_track_material = 0x7f070042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
    public static final int abc_spinner_textfield_background_material = 0x7f070044;
    public static final int abc_star_black_48dp = 0x7f070045;
    public static final int abc_star_half_black_48dp = 0x7f070046;
    public static final int abc_switch_thumb_material = 0x7f070047;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
    public static final int abc_tab_indicator_material = 0x7f070049;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
    public static final int abc_text_cursor_material = 0x7f07004b;
    public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;
    public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
    public static final int abc_textfield_search_material = 0x7f070053;
    /**
     * Last of the 79 abc_ names, at index 78, so its lower half is 0x06 + 78 = 0x54. The whole
     * abc_ group occupies 0x7f070006 through 0x7f070054.
     */
    public static final int abc_vector_test = 0x7f070054;
    /**
     * First name after the abc_ block: 'p' follows 'b' in character order, so app_bg takes the
     * next value, 0x7f070055. Each later field stays exactly one above its predecessor. Because
     * values follow sorted position, a literal such as 0x7f070055 written in place of this field
     * has no tie to the name. If a name sorting ahead of app_bg were added to the list, every
     * value from here on would move up by one and that literal would then denote the name before
     * it.
     */
    public static final int app_bg = 0x7f070055;
    public static final int avd_hide_password = 0x7f070056;
    public static final int avd_show_password = 0x7f070057;
    public static final int back = 0x7f070058;
    public static final int bangzhubj = 0x7f070059;
    public static final int benditoupin = 0x7f07005a;
    /**
     * A bare name sorts before any longer name it is a prefix of, so bg (0x7f07005b) comes ahead
     * of bg_clear_painting (0x7f07005c). bg_s (0x7f070061) follows bg_paint_size_menu because 's'
     * is above 'p', and it still precedes bj because '_' is below 'j'.
     */
    public static final int bg = 0x7f07005b;
    public static final int bg_clear_painting = 0x7f07005c;
    public static final int bg_dialog_bg = 0x7f07005d;
    public static final int bg_icon = 0x7f07005e;
    public static final int bg_layer_dialog = 0x7f07005f;
    public static final int bg_paint_size_menu = 0x7f070060;
    public static final int bg_s = 0x7f070061;
    public static final int bj = 0x7f070062;
    /**
     * The underscore has code 0x5F, below every lowercase letter, so bt_zs (0x7f070063) sorts
     * ahead of the btn_ names even though 'z' is the last letter. Those btn_ names start at
     * 0x7f070064.
     */
    public static final int bt_zs = 0x7f070063;
    /**
     * Within the btn_checkbox_ names, btn_checkbox_checked_mtrl (0x7f070064) is a prefix of
     * btn_checkbox_checked_to_unchecked_mtrl_animation, so it comes first. The unchecked pair then
     * follows at 0x7f070066 and 0x7f070067.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f070064;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070065;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070066;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070067;
    public static final int btn_radio_off_mtrl = 0x7f070068;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070069;
    public static final int btn_radio_on_mtrl = 0x7f07006a;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07006b;
    public static final int clear = 0x7f07006c;
    public static final int clear_icon = 0x7f07006d;
    public static final int clear_s = 0x7f07006e;
    public static final int color_bg = 0x7f07006f;
    public static final int color_pick_icon = 0x7f070070;
    public static final int design_fab_background = 0x7f070071;
    public static final int design_ic_visibility = 0x7f070072;
    public static final int design_ic_visibility_off = 0x7f070073;
    public static final int design_password_eye = 0x7f070074;
    public static final int design_snackbar_background = 0x7f070075;
    public static final int dialog_bg = 0x7f070076;
    public static final int editview_stick_adjust = 0x7f070077;
    public static final int editview_stick_clone = 0x7f070078;
    public static final int editview_stick_delete = 0x7f070079;
    public static final int editview_stick_edit = 0x7f07007a;
    public static final int editview_stick_flip = 0x7f07007b;
    public static final int editview_stick_scale = 0x7f07007c;
    public static final int fanhui_1 = 0x7f07007d;
    public static final int fgzt = 0x7f07007e;
    public static final int fgzt2 = 0x7f07007f;
    public static final int font = 0x7f070080;
    public static final int gb = 0x7f070081;
    public static final int guanyu = 0x7f070082;
    public static final int guanyu_1 = 0x7f070083;
    public static final int ic_arrow_down_24dp = 0x7f070084;
    public static final int ic_bangzhu = 0x7f070085;
    public static final int ic_bangzhu_1 = 0x7f070086;
    public static final int ic_clock_black_24dp = 0x7f070087;
    public static final int ic_keyboard_black_24dp = 0x7f070088;
    public static final int ic_m3_chip_check = 0x7f070089;
    public static final int ic_m3_chip_checked_circle = 0x7f07008a;
    public static final int ic_m3_chip_close = 0x7f07008b;
    public static final int ic_mtrl_checked_circle = 0x7f07008c;
    public static final int ic_mtrl_chip_checked_black = 0x7f07008d;
    public static final int ic_mtrl_chip_checked_circle = 0x7f07008e;
    public static final int ic_mtrl_chip_close_circle = 0x7f07008f;
    public static final int jingshi = 0x7f070090;
    public static final int jingxiang = 0x7f070091;
    public static final int jingxiang_1 = 0x7f070092;
    public static final int jingxiangcaozuozhinan = 0x7f070093;
    public static final int jxtp_bj = 0x7f070094;
    public static final int layer = 0x7f070095;
    public static final int layer_bg_down = 0x7f070096;
    public static final int layer_bg_up = 0x7f070097;
    public static final int layer_icon = 0x7f070098;
    public static final int layer_s = 0x7f070099;
    public static final int lianjie = 0x7f07009a;
    public static final int lianjie_bg = 0x7f07009b;
    /**
     * Digits have lower character codes than letters, so the m3_ names, 0x7f07009c to 0x7f0700a3,
     * precede main_footer_table at 0x7f0700a4. Order is by raw character code, not by any
     * natural-number or locale-aware comparison.
     */
    public static final int m3_appbar_background = 0x7f07009c;
    public static final int m3_popupmenu_background_overlay = 0x7f07009d;
    public static final int m3_radiobutton_ripple = 0x7f07009e;
    public static final int m3_selection_control_ripple = 0x7f07009f;
    public static final int m3_tabs_background = 0x7f0700a0;
    public static final int m3_tabs_line_indicator = 0x7f0700a1;
    public static final int m3_tabs_rounded_line_indicator = 0x7f0700a2;
    public static final int m3_tabs_transparent_background = 0x7f0700a3;
    public static final int main_footer_table = 0x7f0700a4;
    public static final int main_selector_tab_icon_1 = 0x7f0700a5;
    public static final int main_selector_tab_icon_2 = 0x7f0700a6;
    public static final int main_selector_tab_icon_3 = 0x7f0700a7;
    public static final int main_selector_tab_icon_4 = 0x7f0700a8;
    public static final int material_cursor_drawable = 0x7f0700a9;
    public static final int material_ic_calendar_black_24dp = 0x7f0700aa;
    public static final int material_ic_clear_black_24dp = 0x7f0700ab;
    public static final int material_ic_edit_black_24dp = 0x7f0700ac;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0700ad;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0700ae;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0700af;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0700b0;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0700b1;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0700b2;
    public static final int mb = 0x7f0700b3;
    public static final int meita_picture_ic_orange_arrow_down = 0x7f0700b4;
    public static final int meita_picture_ic_orange_arrow_up = 0x7f0700b5;
    public static final int mtrl_dialog_background = 0x7f0700b6;
    public static final int mtrl_dropdown_arrow = 0x7f0700b7;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0700b8;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0700b9;
    public static final int mtrl_ic_cancel = 0x7f0700ba;
    public static final int mtrl_ic_error = 0x7f0700bb;
    public static final int mtrl_navigation_bar_item_background = 0x7f0700bc;
    public static final int mtrl_popupmenu_background = 0x7f0700bd;
    public static final int mtrl_popupmenu_background_overlay = 0x7f0700be;
    public static final int mtrl_tabs_default_indicator = 0x7f0700bf;
    public static final int navigation_empty_icon = 0x7f0700c0;
    public static final int next_layer = 0x7f0700c1;
    public static final int notification_action_background = 0x7f0700c2;
    public static final int notification_bg = 0x7f0700c3;
    public static final int notification_bg_low = 0x7f0700c4;
    public static final int notification_bg_low_normal = 0x7f0700c5;
    public static final int notification_bg_low_pressed = 0x7f0700c6;
    public static final int notification_bg_normal = 0x7f0700c7;
    public static final int notification_bg_normal_pressed = 0x7f0700c8;
    public static final int notification_icon_background = 0x7f0700c9;
    public static final int notification_template_icon_bg = 0x7f0700ca;
    public static final int notification_template_icon_low_bg = 0x7f0700cb;
    public static final int notification_tile_bg = 0x7f0700cc;
    public static final int notify_panel_notification_icon_bg = 0x7f0700cd;
    /**
     * Names that share a stem stay adjacent, so paint at 0x7f0700ce is followed directly by its
     * nine longer variants up to paint_size_s at 0x7f0700d7. paint_s (0x7f0700d4) sorts just
     * before paint_size (0x7f0700d5) because it is a prefix of it.
     */
    public static final int paint = 0x7f0700ce;
    public static final int paint_color = 0x7f0700cf;
    public static final int paint_color_icon = 0x7f0700d0;
    public static final int paint_color_s = 0x7f0700d1;
    public static final int paint_dialog_bg = 0x7f0700d2;
    public static final int paint_icon = 0x7f0700d3;
    public static final int paint_s = 0x7f0700d4;
    public static final int paint_size = 0x7f0700d5;
    public static final int paint_size_icon = 0x7f0700d6;
    public static final int paint_size_s = 0x7f0700d7;
    public static final int photo_bg = 0x7f0700d8;
    /**
     * pic (0x7f0700d9) comes first because it is a prefix of every picture_ name. The 76 picture_
     * fields then fill 0x7f0700da through 0x7f070125 in one unbroken run.
     */
    public static final int pic = 0x7f0700d9;
    public static final int picture_album_bg = 0x7f0700da;
    public static final int picture_anim_progress = 0x7f0700db;
    public static final int picture_audio_placeholder = 0x7f0700dc;
    public static final int picture_btn_bottom_selector = 0x7f0700dd;
    public static final int picture_btn_left_bottom_selector = 0x7f0700de;
    public static final int picture_btn_left_false = 0x7f0700df;
    public static final int picture_btn_left_true = 0x7f0700e0;
    public static final int picture_btn_music_shape = 0x7f0700e1;
    public static final int picture_btn_right_bottom_selector = 0x7f0700e2;
    public static final int picture_btn_right_false = 0x7f0700e3;
    public static final int picture_btn_right_true = 0x7f0700e4;
    public static final int picture_check_green = 0x7f0700e5;
    public static final int picture_checkbox_num_selector = 0x7f0700e6;
    public static final int picture_checkbox_selector = 0x7f0700e7;
    public static final int picture_dialog_custom_bg = 0x7f0700e8;
    public static final int picture_dialog_shadow = 0x7f0700e9;
    public static final int picture_gif_tag = 0x7f0700ea;
    public static final int picture_ic_back_arrow = 0x7f0700eb;
    public static final int picture_ic_camera = 0x7f0700ec;
    public static final int picture_ic_flash_auto = 0x7f0700ed;
    public static final int picture_ic_flash_off = 0x7f0700ee;
    public static final int picture_ic_flash_on = 0x7f0700ef;
    public static final int picture_icon_arrow_down = 0x7f0700f0;
    public static final int picture_icon_arrow_up = 0x7f0700f1;
    public static final int picture_icon_audio = 0x7f0700f2;
    public static final int picture_icon_audio_bg = 0x7f0700f3;
    public static final int picture_icon_back = 0x7f0700f4;
    public static final int picture_icon_back_arrow = 0x7f0700f5;
    public static final int picture_icon_black_delete = 0x7f0700f6;
    public static final int picture_icon_blue_org_normal = 0x7f0700f7;
    public static final int picture_icon_camera = 0x7f0700f8;
    public static final int picture_icon_checked = 0x7f0700f9;
    public static final int picture_icon_close = 0x7f0700fa;
    public static final int picture_icon_data_error = 0x7f0700fb;
    public static final int picture_icon_def = 0x7f0700fc;
    public static final int picture_icon_delete = 0x7f0700fd;
    public static final int picture_icon_editor = 0x7f0700fe;
    public static final int picture_icon_grey_org_normal = 0x7f0700ff;
    public static final int picture_icon_no_data = 0x7f070100;
    public static final int picture_icon_orange_arrow_down = 0x7f070101;
    public static final int picture_icon_orange_arrow_up = 0x7f070102;
    public static final int picture_icon_org_normal = 0x7f070103;
    public static final int picture_icon_org_selected = 0x7f070104;
    public static final int picture_icon_placeholder = 0x7f070105;
    public static final int picture_icon_progress = 0x7f070106;
    public static final int picture_icon_sel = 0x7f070107;
    public static final int picture_icon_shadow_bg = 0x7f070108;
    public static final int picture_icon_video = 0x7f070109;
    public static final int picture_icon_video_play = 0x7f07010a;
    public static final int picture_icon_wechat_check = 0x7f07010b;
    public static final int picture_icon_wechat_down = 0x7f07010c;
    public static final int picture_icon_wechat_up = 0x7f07010d;
    public static final int picture_image_placeholder = 0x7f07010e;
    public static final int picture_item_select_bg = 0x7f07010f;
    public static final int picture_layer_progress = 0x7f070110;
    public static final int picture_num_oval = 0x7f070111;
    public static final int picture_num_oval_blue = 0x7f070112;
    public static final int picture_num_oval_blue_def = 0x7f070113;
    public static final int picture_orange_oval = 0x7f070114;
    public static final int picture_original_blue_checkbox = 0x7f070115;
    public static final int picture_original_checkbox = 0x7f070116;
    public static final int picture_original_wechat_checkbox = 0x7f070117;
    public static final int picture_original_wechat_normal = 0x7f070118;
    public static final int picture_original_wechat_selected = 0x7f070119;
    public static final int picture_preview_gallery_border_bg = 0x7f07011a;
    public static final int picture_sb_thumb = 0x7f07011b;
    public static final int picture_seek_bar_thumb_normal = 0x7f07011c;
    public static final int picture_seek_bar_thumb_pressed = 0x7f07011d;
    public static final int picture_send_button_bg = 0x7f07011e;
    public static final int picture_send_button_default_bg = 0x7f07011f;
    public static final int picture_view_normal = 0x7f070120;
    public static final int picture_view_press = 0x7f070121;
    public static final int picture_wechat_num_oval_normal = 0x7f070122;
    public static final int picture_wechat_num_oval_selected = 0x7f070123;
    public static final int picture_wechat_num_selector = 0x7f070124;
    public static final int picture_wechat_select_cb = 0x7f070125;
    public static final int preference_list_divider_material = 0x7f070126;
    public static final int previous_layer = 0x7f070127;
    public static final int qita = 0x7f070128;
    public static final int redo = 0x7f070129;
    public static final int redo_icon = 0x7f07012a;
    public static final int redo_s = 0x7f07012b;
    public static final int remotedata_vip = 0x7f07012c;
    public static final int right = 0x7f07012d;
    public static final int selector_tab_iv_bg = 0x7f07012e;
    public static final int selector_tab_iv_color = 0x7f07012f;
    public static final int selector_tab_iv_fonts = 0x7f070130;
    public static final int selector_tab_tc = 0x7f070131;
    public static final int selector_tapes_tab = 0x7f070132;
    public static final int selector_tapes_tab_text_color = 0x7f070133;
    public static final int shape_circle = 0x7f070134;
    public static final int shape_color_circle = 0x7f070135;
    public static final int shebei = 0x7f070136;
    public static final int shipin = 0x7f070137;
    public static final int shipin_1 = 0x7f070138;
    public static final int shuaxin = 0x7f070139;
    public static final int shuaxin_2 = 0x7f07013a;
    public static final int smartapp_defaultstyle_color_cursor = 0x7f07013b;
    public static final int smartapp_defaultstyle_dialog_bg = 0x7f07013c;
    public static final int smartapp_defaultstyle_edit_text_bg = 0x7f07013d;
    public static final int smartapp_defaultstyle_ic_arrow = 0x7f07013e;
    public static final int smartapp_defaultstyle_ic_avatar = 0x7f07013f;
    public static final int smartapp_defaultstyle_list_item_bg_normal = 0x7f070140;
    public static final int smartapp_defaultstyle_list_item_bg_selected = 0x7f070141;
    public static final int smartapp_defaultstyle_list_item_selected = 0x7f070142;
    public static final int sousuowujieguo = 0x7f070143;
    public static final int sticker = 0x7f070144;
    public static final int tapes_tab_bg = 0x7f070145;
    public static final int test_custom_background = 0x7f070146;
    public static final int test_level_drawable = 0x7f070147;
    public static final int to_bottom_layer = 0x7f070148;
    public static final int to_top_layer = 0x7f070149;
    public static final int tooltip_frame_dark = 0x7f07014a;
    public static final int tooltip_frame_light = 0x7f07014b;
    public static final int touming = 0x7f07014c;
    public static final int toupin = 0x7f07014d;
    public static final int toupin_1 = 0x7f07014e;
    /**
     * The tt_ names (0x7f07014f to 0x7f070155) come before the ttdownloader_ names, which start at
     * 0x7f070156. At the third character, '_' is compared with 'd' and is the lower of the two.
     */
    public static final int tt_appdownloader_action_bg = 0x7f07014f;
    public static final int tt_appdownloader_action_new_bg = 0x7f070150;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7f070151;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7f070152;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f070153;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f070154;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f070155;
    public static final int ttdownloader_bg_appinfo_btn = 0x7f070156;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7f070157;
    public static final int ttdownloader_bg_button_blue_corner = 0x7f070158;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7f070159;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7f07015a;
    public static final int ttdownloader_bg_transparent = 0x7f07015b;
    public static final int ttdownloader_bg_white_corner = 0x7f07015c;
    public static final int ttdownloader_dash_line = 0x7f07015d;
    public static final int ttdownloader_icon_back_arrow = 0x7f07015e;
    public static final int ttdownloader_icon_download = 0x7f07015f;
    public static final int ttdownloader_icon_yes = 0x7f070160;
    /**
     * tu_an (0x7f070161) precedes tupian (0x7f070162) for the same reason: at the third character,
     * '_' is compared with 'p' and is lower.
     */
    public static final int tu_an = 0x7f070161;
    public static final int tupian = 0x7f070162;
    /**
     * The ucrop_ names form one run of 22 consecutive values, from ucrop_crop at 0x7f070163 to
     * ucrop_wrapper_controls_shape at 0x7f070178. ucrop_crop leads because "crop" sorts before
     * "gif" and before every ucrop_ic_ name.
     */
    public static final int ucrop_crop = 0x7f070163;
    public static final int ucrop_gif_bg = 0x7f070164;
    public static final int ucrop_ic_angle = 0x7f070165;
    public static final int ucrop_ic_crop = 0x7f070166;
    public static final int ucrop_ic_crop_unselected = 0x7f070167;
    public static final int ucrop_ic_cross = 0x7f070168;
    public static final int ucrop_ic_default_video = 0x7f070169;
    public static final int ucrop_ic_done = 0x7f07016a;
    public static final int ucrop_ic_next = 0x7f07016b;
    public static final int ucrop_ic_reset = 0x7f07016c;
    public static final int ucrop_ic_rotate = 0x7f07016d;
    public static final int ucrop_ic_rotate_unselected = 0x7f07016e;
    public static final int ucrop_ic_scale = 0x7f07016f;
    public static final int ucrop_ic_scale_unselected = 0x7f070170;
    public static final int ucrop_oval_true = 0x7f070171;
    public static final int ucrop_rotate = 0x7f070172;
    public static final int ucrop_scale = 0x7f070173;
    public static final int ucrop_shadow_upside = 0x7f070174;
    public static final int ucrop_vector_ic_crop = 0x7f070175;
    public static final int ucrop_vector_loader = 0x7f070176;
    public static final int ucrop_vector_loader_animated = 0x7f070177;
    public static final int ucrop_wrapper_controls_shape = 0x7f070178;
    /**
     * Unpadded numeric suffixes sort as text, so character by character 1 < 18 < 19 < 2 < 3 < 4.
     * That gives ui_qxtc_1 the value 0x7f070179, while 18 and 19 take 0x7f07017a and 0x7f07017b,
     * and ui_qxtc_2 only gets 0x7f07017c. The numbers inside these names therefore say nothing
     * about the order of their values.
     */
    public static final int ui_qxtc_1 = 0x7f070179;
    public static final int ui_qxtc_18 = 0x7f07017a;
    public static final int ui_qxtc_19 = 0x7f07017b;
    public static final int ui_qxtc_2 = 0x7f07017c;
    public static final int ui_qxtc_3 = 0x7f07017d;
    public static final int ui_qxtc_4 = 0x7f07017e;
    /**
     * undo, undo_icon and undo_s take 0x7f07017f, 0x7f070180 and 0x7f070181. Here the lower half
     * carries from 0x7f to 0x80 while the 0x7f07 upper half stays the same. The same prefix-first
     * rule orders the redo trio at 0x7f070129 to 0x7f07012b.
     */
    public static final int undo = 0x7f07017f;
    public static final int undo_icon = 0x7f070180;
    public static final int undo_s = 0x7f070181;
    public static final int utils_toast_bg = 0x7f070182;
    public static final int yinpin = 0x7f070183;
    public static final int yinyue = 0x7f070184;
    public static final int zdyhb = 0x7f070185;
    public static final int ztbj_1 = 0x7f070186;
    public static final int ztbj_2 = 0x7f070187;
    public static final int ztys_1 = 0x7f070188;
    /**
     * Last and highest entry, at index 387: 0x06 + 387 = 393 = 0x189, giving 0x7f070189. With 388
     * fields in all, the values fill 0x7f070006 through 0x7f070189 with no gaps, so the number of
     * fields equals the span of values plus one.
     */
    public static final int ztys_2 = 0x7f070189;
}
