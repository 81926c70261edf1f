package com.melvivio.nfilter;

/**
 * nFilterKeypad 에서 사용하는 모든 자원정보.
 */
public final class R {
    private R() {
    }

    /**
     * nFilterKeypad 에서 사용하는 dimension 정보.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int common_title_text_size = 2131165413;
    }

    public static final class layout {
        private layout() {
        }

        public static final int nfilter_char_key_view = 2131558734;
        public static final int nfilter_char_layout = 2131558735;
        public static final int nfilter_char_tooltip_view = 2131558736;
        public static final int nfilter_custom_editview = 2131558737;
        public static final int nfilter_custom_logo = 2131558738;
        public static final int nfilter_dialog_layout = 2131558739;
        public static final int nfilter_num_key_view = 2131558740;
        public static final int nfilter_num_layout = 2131558741;
        public static final int nfilter_num_pin_input_view = 2131558742;
        public static final int nfilter_num_pin_key_view = 2131558743;
        public static final int nfilter_num_pin_layout = 2131558744;
        public static final int nfilter_num_serial_key_view = 2131558745;
        public static final int nfilter_num_serial_layout = 2131558746;
    }

    /**
     * nFilterKeypad 에서 사용하는 id 정보.
     */
    public static final class id {
        private id() {

        }

        public static final int nf_alert_message = 2131362648;
        public static final int nf_alert_toggle = 2131362649;
        public static final int nf_char_activity = 2131362650;
        public static final int nf_char_bg = 2131362651;
        public static final int nf_char_cancel = 2131362652;
        public static final int nf_char_custom_logo = 2131362653;
        public static final int nf_char_desc = 2131362654;
        public static final int nf_char_desc_second = 2131362655;
        public static final int nf_char_editText = 2131362656;
        public static final int nf_char_inputbox_layout = 2131362657;
        public static final int nf_char_keypad_parent = 2131362658;
        public static final int nf_char_layout = 2131362659;
        public static final int nf_char_logo = 2131362660;
        public static final int nf_char_logo_bottom_line = 2131362661;
        public static final int nf_char_logo_image = 2131362662;
        public static final int nf_char_logo_title = 2131362663;
        public static final int nf_char_network_setting = 2131362664;
        public static final int nf_char_ok = 2131362665;
        public static final int nf_char_okcancel_layout = 2131362666;
        public static final int nf_char_top_layout = 2131362667;
        public static final int nf_char_top_parent_layout = 2131362668;
        public static final int nf_custom_logo = 2131362669;
        public static final int nf_editView_3 = 2131362670;
        public static final int nf_editView_3_0 = 2131362671;
        public static final int nf_editView_3_1 = 2131362672;
        public static final int nf_editView_3_2 = 2131362673;
        public static final int nf_editView_4 = 2131362674;
        public static final int nf_editView_4_0 = 2131362675;
        public static final int nf_editView_4_1 = 2131362676;
        public static final int nf_editView_4_2 = 2131362677;
        public static final int nf_editView_4_3 = 2131362678;
        public static final int nf_editView_6 = 2131362679;
        public static final int nf_editView_6_0 = 2131362680;
        public static final int nf_editView_6_1 = 2131362681;
        public static final int nf_editView_6_2 = 2131362682;
        public static final int nf_editView_6_3 = 2131362683;
        public static final int nf_editView_6_4 = 2131362684;
        public static final int nf_editView_6_5 = 2131362685;
        public static final int nf_editView_dot_left_2 = 2131362686;
        public static final int nf_editView_dot_left_2_0 = 2131362687;
        public static final int nf_editView_dot_left_2_1 = 2131362688;
        public static final int nf_editView_dot_right_2 = 2131362689;
        public static final int nf_editView_dot_right_2_0 = 2131362690;
        public static final int nf_editView_dot_right_2_1 = 2131362691;
        public static final int nf_editView_serial_number_8 = 2131362692;
        public static final int nf_editView_serial_number_8_0 = 2131362693;
        public static final int nf_editView_serial_number_8_1 = 2131362694;
        public static final int nf_editView_serial_number_8_2 = 2131362695;
        public static final int nf_editView_serial_number_8_3 = 2131362696;
        public static final int nf_editView_serial_number_8_4 = 2131362697;
        public static final int nf_editView_serial_number_8_5 = 2131362698;
        public static final int nf_editView_serial_number_8_6 = 2131362699;
        public static final int nf_editView_serial_number_8_7 = 2131362700;
        public static final int nf_fun_bottom_key_done = 2131362701;
        public static final int nf_fun_bottom_serial_done = 2131362702;
        public static final int nf_fun_key_change = 2131362703;
        public static final int nf_fun_key_delete = 2131362704;
        public static final int nf_fun_key_done = 2131362705;
        public static final int nf_fun_key_next = 2131362706;
        public static final int nf_fun_key_np_done = 2131362707;
        public static final int nf_fun_key_np_next = 2131362708;
        public static final int nf_fun_key_np_pre = 2131362709;
        public static final int nf_fun_key_pre = 2131362710;
        public static final int nf_fun_key_replace = 2131362711;
        public static final int nf_fun_key_serial_done = 2131362712;
        public static final int nf_fun_key_serial_next = 2131362713;
        public static final int nf_fun_key_serial_pre = 2131362714;
        public static final int nf_fun_key_shift = 2131362715;
        public static final int nf_fun_key_space = 2131362716;
        public static final int nf_fun_key_special = 2131362717;
        public static final int nf_fun_np_top = 2131362718;
        public static final int nf_fun_serial_delete = 2131362719;
        public static final int nf_fun_serial_replace = 2131362720;
        public static final int nf_fun_serial_replace_text = 2131362721;
        public static final int nf_fun_serial_top = 2131362722;
        public static final int nf_fun_top = 2131362723;
        public static final int nf_idcard_bar = 2131362724;
        public static final int nf_input_view_4 = 2131362725;
        public static final int nf_input_view_4_0 = 2131362726;
        public static final int nf_input_view_4_1 = 2131362727;
        public static final int nf_input_view_4_2 = 2131362728;
        public static final int nf_input_view_4_3 = 2131362729;
        public static final int nf_input_view_6 = 2131362730;
        public static final int nf_input_view_6_0 = 2131362731;
        public static final int nf_input_view_6_1 = 2131362732;
        public static final int nf_input_view_6_2 = 2131362733;
        public static final int nf_input_view_6_3 = 2131362734;
        public static final int nf_input_view_6_4 = 2131362735;
        public static final int nf_input_view_6_5 = 2131362736;
        public static final int nf_key_1 = 2131362737;
        public static final int nf_key_10 = 2131362738;
        public static final int nf_key_11 = 2131362739;
        public static final int nf_key_12 = 2131362740;
        public static final int nf_key_13 = 2131362741;
        public static final int nf_key_14 = 2131362742;
        public static final int nf_key_15 = 2131362743;
        public static final int nf_key_16 = 2131362744;
        public static final int nf_key_17 = 2131362745;
        public static final int nf_key_18 = 2131362746;
        public static final int nf_key_19 = 2131362747;
        public static final int nf_key_2 = 2131362748;
        public static final int nf_key_20 = 2131362749;
        public static final int nf_key_21 = 2131362750;
        public static final int nf_key_22 = 2131362751;
        public static final int nf_key_23 = 2131362752;
        public static final int nf_key_24 = 2131362753;
        public static final int nf_key_25 = 2131362754;
        public static final int nf_key_26 = 2131362755;
        public static final int nf_key_27 = 2131362756;
        public static final int nf_key_28 = 2131362757;
        public static final int nf_key_29 = 2131362758;
        public static final int nf_key_3 = 2131362759;
        public static final int nf_key_30 = 2131362760;
        public static final int nf_key_31 = 2131362761;
        public static final int nf_key_32 = 2131362762;
        public static final int nf_key_33 = 2131362763;
        public static final int nf_key_34 = 2131362764;
        public static final int nf_key_35 = 2131362765;
        public static final int nf_key_36 = 2131362766;
        public static final int nf_key_4 = 2131362767;
        public static final int nf_key_5 = 2131362768;
        public static final int nf_key_6 = 2131362769;
        public static final int nf_key_7 = 2131362770;
        public static final int nf_key_8 = 2131362771;
        public static final int nf_key_9 = 2131362772;
        public static final int nf_key_fun = 2131362773;
        public static final int nf_key_np1 = 2131362774;
        public static final int nf_key_np10 = 2131362775;
        public static final int nf_key_np2 = 2131362776;
        public static final int nf_key_np3 = 2131362777;
        public static final int nf_key_np4 = 2131362778;
        public static final int nf_key_np5 = 2131362779;
        public static final int nf_key_np6 = 2131362780;
        public static final int nf_key_np7 = 2131362781;
        public static final int nf_key_np8 = 2131362782;
        public static final int nf_key_np9 = 2131362783;
        public static final int nf_key_pin_np1 = 2131362784;
        public static final int nf_key_pin_np10 = 2131362785;
        public static final int nf_key_pin_np2 = 2131362786;
        public static final int nf_key_pin_np3 = 2131362787;
        public static final int nf_key_pin_np4 = 2131362788;
        public static final int nf_key_pin_np5 = 2131362789;
        public static final int nf_key_pin_np6 = 2131362790;
        public static final int nf_key_pin_np7 = 2131362791;
        public static final int nf_key_pin_np8 = 2131362792;
        public static final int nf_key_pin_np9 = 2131362793;
        public static final int nf_key_row_1 = 2131362794;
        public static final int nf_key_row_2 = 2131362795;
        public static final int nf_key_row_3 = 2131362796;
        public static final int nf_key_row_4 = 2131362797;
        public static final int nf_key_row_np1 = 2131362798;
        public static final int nf_key_row_np2 = 2131362799;
        public static final int nf_key_row_np3 = 2131362800;
        public static final int nf_key_row_np4 = 2131362801;
        public static final int nf_key_row_serial1 = 2131362802;
        public static final int nf_key_row_serial2 = 2131362803;
        public static final int nf_key_row_serial3 = 2131362804;
        public static final int nf_key_row_serial4 = 2131362805;
        public static final int nf_key_serial = 2131362806;
        public static final int nf_key_serial1 = 2131362807;
        public static final int nf_key_serial10 = 2131362808;
        public static final int nf_key_serial11 = 2131362809;
        public static final int nf_key_serial12 = 2131362810;
        public static final int nf_key_serial2 = 2131362811;
        public static final int nf_key_serial3 = 2131362812;
        public static final int nf_key_serial4 = 2131362813;
        public static final int nf_key_serial5 = 2131362814;
        public static final int nf_key_serial6 = 2131362815;
        public static final int nf_key_serial7 = 2131362816;
        public static final int nf_key_serial8 = 2131362817;
        public static final int nf_key_serial9 = 2131362818;
        public static final int nf_np_fun_key_delete = 2131362819;
        public static final int nf_np_fun_key_replace = 2131362820;
        public static final int nf_np_fun_key_replace_text = 2131362821;
        public static final int nf_np_pin_fun_key_done = 2131362822;
        public static final int nf_np_pin_fun_key_replace = 2131362823;
        public static final int nf_num_activity = 2131362824;
        public static final int nf_num_cancel = 2131362825;
        public static final int nf_num_custom_editview = 2131362826;
        public static final int nf_num_custom_logo = 2131362827;
        public static final int nf_num_desc = 2131362828;
        public static final int nf_num_desc_second = 2131362829;
        public static final int nf_num_dot_left = 2131362830;
        public static final int nf_num_dot_right = 2131362831;
        public static final int nf_num_editText = 2131362832;
        public static final int nf_num_editText_02 = 2131362833;
        public static final int nf_num_inputbox_edit_layout = 2131362834;
        public static final int nf_num_inputbox_layout = 2131362835;
        public static final int nf_num_keypad_parent = 2131362836;
        public static final int nf_num_layout = 2131362837;
        public static final int nf_num_logo = 2131362838;
        public static final int nf_num_logo_bottom_line = 2131362839;
        public static final int nf_num_logo_image = 2131362840;
        public static final int nf_num_logo_title = 2131362841;
        public static final int nf_num_network_setting = 2131362842;
        public static final int nf_num_ok = 2131362843;
        public static final int nf_num_okcancel_layout = 2131362844;
        public static final int nf_num_pin_desc = 2131362845;
        public static final int nf_num_pin_desc_second = 2131362846;
        public static final int nf_num_pin_inputbox_layout = 2131362847;
        public static final int nf_num_pin_keypad_parent = 2131362848;
        public static final int nf_num_pin_layout = 2131362849;
        public static final int nf_num_pin_top_layout = 2131362850;
        public static final int nf_num_pin_top_parent_layout = 2131362851;
        public static final int nf_num_top_layout = 2131362852;
        public static final int nf_num_top_parent_layout = 2131362853;
        public static final int nf_pin_full_view = 2131362854;
        public static final int nf_pin_input_view = 2131362855;
        public static final int nf_serial_num_activity = 2131362856;
        public static final int nf_serial_num_cancel = 2131362857;
        public static final int nf_serial_num_custom_editview = 2131362858;
        public static final int nf_serial_num_custom_logo = 2131362859;
        public static final int nf_serial_num_desc = 2131362860;
        public static final int nf_serial_num_desc_second = 2131362861;
        public static final int nf_serial_num_dot_left = 2131362862;
        public static final int nf_serial_num_dot_right = 2131362863;
        public static final int nf_serial_num_editText = 2131362864;
        public static final int nf_serial_num_editText_02 = 2131362865;
        public static final int nf_serial_num_inputbox_edit_layout = 2131362866;
        public static final int nf_serial_num_inputbox_layout = 2131362867;
        public static final int nf_serial_num_keypad_parent = 2131362868;
        public static final int nf_serial_num_layout = 2131362869;
        public static final int nf_serial_num_logo = 2131362870;
        public static final int nf_serial_num_logo_bottom_line = 2131362871;
        public static final int nf_serial_num_logo_image = 2131362872;
        public static final int nf_serial_num_logo_title = 2131362873;
        public static final int nf_serial_num_network_setting = 2131362874;
        public static final int nf_serial_num_ok = 2131362875;
        public static final int nf_serial_num_okcancel_layout = 2131362876;
        public static final int nf_serial_num_top_layout = 2131362877;
        public static final int nf_serial_num_top_parent_layout = 2131362878;
        public static final int popup_bg = 2131362933;
        public static final int popup_char = 2131362934;
        public static final int popup_element = 2131362936;
    }

    public static final class string {
        private string() {
        }

        /**
         * nFilterKeypad 에서 사용하는 문자열 정보.
         */
        public static final int app_name = 2131886107;
        public static final int btn_char = 2131886309;
        public static final int btn_num = 2131886311;
        public static final int btn_server = 2131886313;
        public static final int common_cancel = 2131886361;
        public static final int common_ok = 2131886394;
        public static final int common_title_text = 2131886407;
    }

    public static final class style {
        private style() {
        }

        /**
         * nFilterKeypad 에서 사용하는 스타일 정보.
         */
        public static final int nf_char_btn = 2131952401;

        /**
         * nFilterKeypad 에서 사용하는 스타일 정보
         */
        public static final int nf_char_fun_btn = 2131952402;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int btn_num_selector_bg = 2131231005;
        public static final int cancel_btn1_d = 2131231052;
        public static final int cancel_btn1_n = 2131231053;
        public static final int cancel_btn1_p = 2131231054;
        public static final int cancel_btn2_d = 2131231055;
        public static final int cancel_btn2_n = 2131231056;
        public static final int cancel_btn2_p = 2131231057;
        public static final int drawable_c6c6c6 = 2131231116;
        public static final int drawable_cccccc = 2131231117;
        public static final int drawable_dddddd = 2131231118;
        public static final int drawable_e63175 = 2131231119;
        public static final int drawable_ff3782 = 2131231120;
        public static final int nf_bg = 2131231403;
        public static final int nf_bg_edit_text = 2131231404;
        public static final int nf_bg_edit_text_transparent = 2131231405;
        public static final int nf_bg_keypad_char = 2131231406;
        public static final int nf_bg_keypad_serial_num = 2131231407;
        public static final int nf_btn_fun_done = 2131231408;
        public static final int nf_btn_fun_next = 2131231409;
        public static final int nf_btn_fun_pre = 2131231410;
        public static final int nf_btn_key = 2131231411;
        public static final int nf_btn_key_bg = 2131231412;
        public static final int nf_btn_key_bg_selector = 2131231413;
        public static final int nf_btn_key_bubble_c = 2131231414;
        public static final int nf_btn_key_bubble_l = 2131231415;
        public static final int nf_btn_key_bubble_r = 2131231416;
        public static final int nf_btn_key_change_bg = 2131231417;
        public static final int nf_btn_key_change_bg_selector = 2131231418;
        public static final int nf_btn_key_done = 2131231419;
        public static final int nf_btn_key_done_bg_selector = 2131231420;
        public static final int nf_btn_key_done_icon = 2131231421;
        public static final int nf_btn_key_done_pressed = 2131231422;
        public static final int nf_btn_key_fun_back_icon = 2131231423;
        public static final int nf_btn_key_fun_bg = 2131231424;
        public static final int nf_btn_key_fun_bg_selector = 2131231425;
        public static final int nf_btn_key_fun_bottom_done = 2131231426;
        public static final int nf_btn_key_fun_change = 2131231427;
        public static final int nf_btn_key_fun_change_char_icon = 2131231428;
        public static final int nf_btn_key_fun_change_icon = 2131231429;
        public static final int nf_btn_key_fun_change_pressed = 2131231430;
        public static final int nf_btn_key_fun_change_sp_icon = 2131231431;
        public static final int nf_btn_key_fun_change_special = 2131231432;
        public static final int nf_btn_key_fun_delete = 2131231433;
        public static final int nf_btn_key_fun_replace = 2131231434;
        public static final int nf_btn_key_fun_replace_icon = 2131231435;
        public static final int nf_btn_key_fun_shif = 2131231436;
        public static final int nf_btn_key_fun_shif_upper = 2131231437;
        public static final int nf_btn_key_fun_shift = 2131231438;
        public static final int nf_btn_key_fun_shift_icon = 2131231439;
        public static final int nf_btn_key_fun_shift_icon_on = 2131231440;
        public static final int nf_btn_key_fun_shift_pressed = 2131231441;
        public static final int nf_btn_key_fun_space = 2131231442;
        public static final int nf_btn_key_fun_space_bg = 2131231443;
        public static final int nf_btn_key_fun_space_bg_selector = 2131231444;
        public static final int nf_btn_key_fun_space_icon = 2131231445;
        public static final int nf_btn_key_fun_space_pressed = 2131231446;
        public static final int nf_btn_key_num_bg = 2131231447;
        public static final int nf_btn_key_num_bg_selector = 2131231448;
        public static final int nf_btn_key_num_fun_bg = 2131231449;
        public static final int nf_btn_key_num_fun_bg_selector = 2131231450;
        public static final int nf_btn_key_num_pressed = 2131231451;
        public static final int nf_btn_key_pressed = 2131231452;
        public static final int nf_btn_key_replace_bg = 2131231453;
        public static final int nf_btn_key_replace_bg_selector = 2131231454;
        public static final int nf_btn_key_serial_num_bg_selector = 2131231455;
        public static final int nf_btn_key_space_bg = 2131231456;
        public static final int nf_btn_key_space_bg_selector = 2131231457;
        public static final int nf_btn_key_top_bg = 2131231458;
        public static final int nf_btn_key_top_bg_selector = 2131231459;
        public static final int nf_btn_key_up = 2131231460;
        public static final int nf_btn_num_key = 2131231461;
        public static final int nf_btn_num_key_bubble_c = 2131231462;
        public static final int nf_btn_num_key_bubble_l = 2131231463;
        public static final int nf_btn_num_key_bubble_r = 2131231464;
        public static final int nf_btn_toolbar_done_selector = 2131231465;
        public static final int nf_btn_toolbar_next_selector = 2131231466;
        public static final int nf_btn_toolbar_paste_selector = 2131231467;
        public static final int nf_btn_toolbar_prev_selector = 2131231468;
        public static final int nf_cancel = 2131231469;
        public static final int nf_cancel_bg = 2131231470;
        public static final int nf_cancel_bg_pressed = 2131231471;
        public static final int nf_cancel_bg_selector = 2131231472;
        public static final int nf_desc_bg = 2131231473;
        public static final int nf_done = 2131231474;
        public static final int nf_dot = 2131231475;
        public static final int nf_edittext_cursor_shape = 2131231476;
        public static final int nf_fun_top_bg = 2131231477;
        public static final int nf_idcard_bar = 2131231478;
        public static final int nf_kt_cancel_bg_selector = 2131231479;
        public static final int nf_kt_ok_bg_selector = 2131231480;
        public static final int nf_la = 2131231481;
        public static final int nf_lb = 2131231482;
        public static final int nf_lc = 2131231483;
        public static final int nf_ld = 2131231484;
        public static final int nf_le = 2131231485;
        public static final int nf_lf = 2131231486;
        public static final int nf_lg = 2131231487;
        public static final int nf_lh = 2131231488;
        public static final int nf_li = 2131231489;
        public static final int nf_lj = 2131231490;
        public static final int nf_lk = 2131231491;
        public static final int nf_ll = 2131231492;
        public static final int nf_lm = 2131231493;
        public static final int nf_ln = 2131231494;
        public static final int nf_lo = 2131231495;
        public static final int nf_logo = 2131231496;
        public static final int nf_lp = 2131231497;
        public static final int nf_lq = 2131231498;
        public static final int nf_lr = 2131231499;
        public static final int nf_ls = 2131231500;
        public static final int nf_lt = 2131231501;
        public static final int nf_lu = 2131231502;
        public static final int nf_lv = 2131231503;
        public static final int nf_lw = 2131231504;
        public static final int nf_lx = 2131231505;
        public static final int nf_ly = 2131231506;
        public static final int nf_lz = 2131231507;
        public static final int nf_n0 = 2131231508;
        public static final int nf_n1 = 2131231509;
        public static final int nf_n2 = 2131231510;
        public static final int nf_n3 = 2131231511;
        public static final int nf_n4 = 2131231512;
        public static final int nf_n5 = 2131231513;
        public static final int nf_n6 = 2131231514;
        public static final int nf_n7 = 2131231515;
        public static final int nf_n8 = 2131231516;
        public static final int nf_n9 = 2131231517;
        public static final int nf_network_setting = 2131231518;
        public static final int nf_next = 2131231519;
        public static final int nf_np0 = 2131231520;
        public static final int nf_np1 = 2131231521;
        public static final int nf_np2 = 2131231522;
        public static final int nf_np3 = 2131231523;
        public static final int nf_np4 = 2131231524;
        public static final int nf_np5 = 2131231525;
        public static final int nf_np6 = 2131231526;
        public static final int nf_np7 = 2131231527;
        public static final int nf_np8 = 2131231528;
        public static final int nf_np9 = 2131231529;
        public static final int nf_np_back = 2131231530;
        public static final int nf_np_back_icon = 2131231531;
        public static final int nf_np_bg = 2131231532;
        public static final int nf_np_btn_key = 2131231533;
        public static final int nf_np_btn_key_fun = 2131231534;
        public static final int nf_np_btn_key_fun_pressed = 2131231535;
        public static final int nf_np_btn_key_pressed = 2131231536;
        public static final int nf_np_pin_back_icon = 2131231537;
        public static final int nf_np_pin_replace_icon = 2131231538;
        public static final int nf_np_replace = 2131231539;
        public static final int nf_np_replace_icon = 2131231540;
        public static final int nf_ok = 2131231541;
        public static final int nf_ok_bg = 2131231542;
        public static final int nf_ok_bg_pressed = 2131231543;
        public static final int nf_ok_bg_selector = 2131231544;
        public static final int nf_okcancel_bg = 2131231545;
        public static final int nf_pin_np0 = 2131231546;
        public static final int nf_pin_np0_pressed = 2131231547;
        public static final int nf_pin_np0_selector = 2131231548;
        public static final int nf_pin_np1 = 2131231549;
        public static final int nf_pin_np1_pressed = 2131231550;
        public static final int nf_pin_np1_selector = 2131231551;
        public static final int nf_pin_np2 = 2131231552;
        public static final int nf_pin_np2_pressed = 2131231553;
        public static final int nf_pin_np2_selector = 2131231554;
        public static final int nf_pin_np3 = 2131231555;
        public static final int nf_pin_np3_pressed = 2131231556;
        public static final int nf_pin_np3_selector = 2131231557;
        public static final int nf_pin_np4 = 2131231558;
        public static final int nf_pin_np4_pressed = 2131231559;
        public static final int nf_pin_np4_selector = 2131231560;
        public static final int nf_pin_np5 = 2131231561;
        public static final int nf_pin_np5_pressed = 2131231562;
        public static final int nf_pin_np5_selector = 2131231563;
        public static final int nf_pin_np6 = 2131231564;
        public static final int nf_pin_np6_pressed = 2131231565;
        public static final int nf_pin_np6_selector = 2131231566;
        public static final int nf_pin_np7 = 2131231567;
        public static final int nf_pin_np7_pressed = 2131231568;
        public static final int nf_pin_np7_selector = 2131231569;
        public static final int nf_pin_np8 = 2131231570;
        public static final int nf_pin_np8_pressed = 2131231571;
        public static final int nf_pin_np8_selector = 2131231572;
        public static final int nf_pin_np9 = 2131231573;
        public static final int nf_pin_np9_pressed = 2131231574;
        public static final int nf_pin_np9_selector = 2131231575;
        public static final int nf_pin_ok = 2131231576;
        public static final int nf_pre = 2131231577;
        public static final int nf_s0 = 2131231578;
        public static final int nf_s1 = 2131231579;
        public static final int nf_s10 = 2131231580;
        public static final int nf_s11 = 2131231581;
        public static final int nf_s12 = 2131231582;
        public static final int nf_s13 = 2131231583;
        public static final int nf_s14 = 2131231584;
        public static final int nf_s15 = 2131231585;
        public static final int nf_s16 = 2131231586;
        public static final int nf_s17 = 2131231587;
        public static final int nf_s18 = 2131231588;
        public static final int nf_s19 = 2131231589;
        public static final int nf_s2 = 2131231590;
        public static final int nf_s20 = 2131231591;
        public static final int nf_s21 = 2131231592;
        public static final int nf_s22 = 2131231593;
        public static final int nf_s23 = 2131231594;
        public static final int nf_s24 = 2131231595;
        public static final int nf_s25 = 2131231596;
        public static final int nf_s26 = 2131231597;
        public static final int nf_s27 = 2131231598;
        public static final int nf_s28 = 2131231599;
        public static final int nf_s29 = 2131231600;
        public static final int nf_s3 = 2131231601;
        public static final int nf_s30 = 2131231602;
        public static final int nf_s31 = 2131231603;
        public static final int nf_s32 = 2131231604;
        public static final int nf_s33 = 2131231605;
        public static final int nf_s34 = 2131231606;
        public static final int nf_s35 = 2131231607;
        public static final int nf_s4 = 2131231608;
        public static final int nf_s5 = 2131231609;
        public static final int nf_s6 = 2131231610;
        public static final int nf_s7 = 2131231611;
        public static final int nf_s8 = 2131231612;
        public static final int nf_s9 = 2131231613;
        public static final int nf_serial_num0 = 2131231614;
        public static final int nf_serial_num1 = 2131231615;
        public static final int nf_serial_num2 = 2131231616;
        public static final int nf_serial_num3 = 2131231617;
        public static final int nf_serial_num4 = 2131231618;
        public static final int nf_serial_num5 = 2131231619;
        public static final int nf_serial_num6 = 2131231620;
        public static final int nf_serial_num7 = 2131231621;
        public static final int nf_serial_num8 = 2131231622;
        public static final int nf_serial_num9 = 2131231623;
        public static final int nf_serial_num_backspace = 2131231624;
        public static final int nf_serial_num_bg = 2131231625;
        public static final int nf_serial_num_delete = 2131231626;
        public static final int nf_serial_num_delete11 = 2131231627;
        public static final int nf_serial_num_delete_src = 2131231628;
        public static final int nf_serial_num_empty = 2131231629;
        public static final int nf_serial_num_key = 2131231630;
        public static final int nf_serial_num_key_n = 2131231631;
        public static final int nf_serial_num_key_p = 2131231632;
        public static final int nf_serial_num_ok = 2131231633;
        public static final int nf_serial_num_ok_bg = 2131231634;
        public static final int nf_serial_num_replace = 2131231635;
        public static final int nf_serial_num_replace_bg = 2131231636;
        public static final int nf_toolbar_bg = 2131231637;
        public static final int nf_toolbar_done = 2131231638;
        public static final int nf_toolbar_done_pressed = 2131231639;
        public static final int nf_toolbar_next = 2131231640;
        public static final int nf_toolbar_next_pressed = 2131231641;
        public static final int nf_toolbar_paste = 2131231642;
        public static final int nf_toolbar_paste_pressed = 2131231643;
        public static final int nf_toolbar_prev = 2131231644;
        public static final int nf_toolbar_prev_pressed = 2131231645;
        public static final int nf_topbar_bg = 2131231646;
        public static final int nf_topbar_logo = 2131231647;
        public static final int nf_ua = 2131231648;
        public static final int nf_ub = 2131231649;
        public static final int nf_uc = 2131231650;
        public static final int nf_ud = 2131231651;
        public static final int nf_ue = 2131231652;
        public static final int nf_uf = 2131231653;
        public static final int nf_ug = 2131231654;
        public static final int nf_uh = 2131231655;
        public static final int nf_ui = 2131231656;
        public static final int nf_uj = 2131231657;
        public static final int nf_uk = 2131231658;
        public static final int nf_ul = 2131231659;
        public static final int nf_um = 2131231660;
        public static final int nf_un = 2131231661;
        public static final int nf_uo = 2131231662;
        public static final int nf_up = 2131231663;
        public static final int nf_uq = 2131231664;
        public static final int nf_ur = 2131231665;
        public static final int nf_us = 2131231666;
        public static final int nf_ut = 2131231667;
        public static final int nf_uu = 2131231668;
        public static final int nf_uv = 2131231669;
        public static final int nf_uw = 2131231670;
        public static final int nf_ux = 2131231671;
        public static final int nf_uy = 2131231672;
        public static final int nf_uz = 2131231673;
        public static final int number_btn_nor = 2131231686;
        public static final int number_btn_sel = 2131231687;
        public static final int pass_selector = 2131231690;
        public static final int password_nor = 2131231698;
        public static final int password_sel = 2131231699;
        public static final int pin_pass_selector = 2131231705;
        public static final int pin_password_nor = 2131231706;
        public static final int pin_password_sel = 2131231707;
    }
}
