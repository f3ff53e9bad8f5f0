package kr.co.zalvevik.eversafe.keypad;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int encryptKeyValue = 2130903156;
        public static final int encryptMethod = 2130903157;
        public static final int hintText = 2130903175;
        public static final int inputType = 2130903187;
        public static final int maxLength = 2130903214;
        public static final int target = 2130903271;
        public static final int textSize = 2130903283;
    }

    public static final class color {
        private color() {}

        public static final int keypad_background_color = 2131034180;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131099723;
        public static final int activity_vertical_margin = 2131099724;
        public static final int number_keypad_key_height = 2131099756;
        public static final int number_keypad_layout_width = 2131099757;
        public static final int qwerty_keypad_key_height = 2131099761;
        public static final int qwerty_keypad_key_row_top_padding = 2131099762;
        public static final int qwerty_keypad_layout_width = 2131099763;
    }

    public static final class drawable {
        private drawable() {}

        public static final int es_letter_lower_a = 2131165564;
        public static final int es_letter_lower_b = 2131165565;
        public static final int es_letter_lower_c = 2131165566;
        public static final int es_letter_lower_d = 2131165567;
        public static final int es_letter_lower_e = 2131165568;
        public static final int es_letter_lower_f = 2131165569;
        public static final int es_letter_lower_g = 2131165570;
        public static final int es_letter_lower_h = 2131165571;
        public static final int es_letter_lower_i = 2131165572;
        public static final int es_letter_lower_j = 2131165573;
        public static final int es_letter_lower_k = 2131165574;
        public static final int es_letter_lower_l = 2131165575;
        public static final int es_letter_lower_m = 2131165576;
        public static final int es_letter_lower_n = 2131165577;
        public static final int es_letter_lower_o = 2131165578;
        public static final int es_letter_lower_p = 2131165579;
        public static final int es_letter_lower_q = 2131165580;
        public static final int es_letter_lower_r = 2131165581;
        public static final int es_letter_lower_s = 2131165582;
        public static final int es_letter_lower_t = 2131165583;
        public static final int es_letter_lower_u = 2131165584;
        public static final int es_letter_lower_v = 2131165585;
        public static final int es_letter_lower_w = 2131165586;
        public static final int es_letter_lower_x = 2131165587;
        public static final int es_letter_lower_y = 2131165588;
        public static final int es_letter_lower_z = 2131165589;
        public static final int es_letter_num_0 = 2131165590;
        public static final int es_letter_num_1 = 2131165591;
        public static final int es_letter_num_2 = 2131165592;
        public static final int es_letter_num_3 = 2131165593;
        public static final int es_letter_num_4 = 2131165594;
        public static final int es_letter_num_5 = 2131165595;
        public static final int es_letter_num_6 = 2131165596;
        public static final int es_letter_num_7 = 2131165597;
        public static final int es_letter_num_8 = 2131165598;
        public static final int es_letter_num_9 = 2131165599;
        public static final int es_letter_upper_a = 2131165600;
        public static final int es_letter_upper_b = 2131165601;
        public static final int es_letter_upper_c = 2131165602;
        public static final int es_letter_upper_d = 2131165603;
        public static final int es_letter_upper_e = 2131165604;
        public static final int es_letter_upper_f = 2131165605;
        public static final int es_letter_upper_g = 2131165606;
        public static final int es_letter_upper_h = 2131165607;
        public static final int es_letter_upper_i = 2131165608;
        public static final int es_letter_upper_j = 2131165609;
        public static final int es_letter_upper_k = 2131165610;
        public static final int es_letter_upper_l = 2131165611;
        public static final int es_letter_upper_m = 2131165612;
        public static final int es_letter_upper_n = 2131165613;
        public static final int es_letter_upper_o = 2131165614;
        public static final int es_letter_upper_p = 2131165615;
        public static final int es_letter_upper_q = 2131165616;
        public static final int es_letter_upper_r = 2131165617;
        public static final int es_letter_upper_s = 2131165618;
        public static final int es_letter_upper_t = 2131165619;
        public static final int es_letter_upper_u = 2131165620;
        public static final int es_letter_upper_v = 2131165621;
        public static final int es_letter_upper_w = 2131165622;
        public static final int es_letter_upper_x = 2131165623;
        public static final int es_letter_upper_y = 2131165624;
        public static final int es_letter_upper_z = 2131165625;
        public static final int es_num_0 = 2131165626;
        public static final int es_num_0_ = 2131165627;
        public static final int es_num_1 = 2131165628;
        public static final int es_num_1_ = 2131165629;
        public static final int es_num_2 = 2131165630;
        public static final int es_num_2_ = 2131165631;
        public static final int es_num_3 = 2131165632;
        public static final int es_num_3_ = 2131165633;
        public static final int es_num_4 = 2131165634;
        public static final int es_num_4_ = 2131165635;
        public static final int es_num_5 = 2131165636;
        public static final int es_num_5_ = 2131165637;
        public static final int es_num_6 = 2131165638;
        public static final int es_num_6_ = 2131165639;
        public static final int es_num_7 = 2131165640;
        public static final int es_num_7_ = 2131165641;
        public static final int es_num_8 = 2131165642;
        public static final int es_num_8_ = 2131165643;
        public static final int es_num_9 = 2131165644;
        public static final int es_num_9_ = 2131165645;
        public static final int es_special_01 = 2131165646;
        public static final int es_special_02 = 2131165647;
        public static final int es_special_03 = 2131165648;
        public static final int es_special_04 = 2131165649;
        public static final int es_special_05 = 2131165650;
        public static final int es_special_06 = 2131165651;
        public static final int es_special_07 = 2131165652;
        public static final int es_special_08 = 2131165653;
        public static final int es_special_09 = 2131165654;
        public static final int es_special_10 = 2131165655;
        public static final int es_special_21 = 2131165656;
        public static final int es_special_22 = 2131165657;
        public static final int es_special_23 = 2131165658;
        public static final int es_special_24 = 2131165659;
        public static final int es_special_25 = 2131165660;
        public static final int es_special_26 = 2131165661;
        public static final int es_special_31 = 2131165662;
        public static final int es_special_32 = 2131165663;
        public static final int es_special_33 = 2131165664;
        public static final int es_special_34 = 2131165665;
        public static final int es_special_35 = 2131165666;
        public static final int es_special_36 = 2131165667;
        public static final int es_special_41 = 2131165668;
        public static final int es_special_42 = 2131165669;
        public static final int es_special_43 = 2131165670;
        public static final int es_special_44 = 2131165671;
        public static final int es_special_51 = 2131165672;
        public static final int es_special_52 = 2131165673;
        public static final int es_special_53 = 2131165674;
        public static final int es_special_54 = 2131165675;
        public static final int es_special_55 = 2131165676;
        public static final int es_special_56 = 2131165677;
        public static final int es_special_cancel = 2131165678;
        public static final int es_special_del = 2131165679;
        public static final int es_special_done = 2131165680;
        public static final int es_special_logo = 2131165681;
        public static final int es_special_num_del = 2131165682;
        public static final int es_special_num_del_ = 2131165683;
        public static final int es_special_num_lock = 2131165684;
        public static final int es_special_num_logo = 2131165685;
        public static final int es_special_num_ok = 2131165686;
        public static final int es_special_num_ok_ = 2131165687;
        public static final int es_special_shift = 2131165688;
        public static final int es_special_space = 2131165689;
        public static final int es_special_toggle = 2131165690;
        public static final int es_special_toggle_off = 2131165691;
        public static final int es_special_toggle_on = 2131165692;
        public static final int mag_bg = 2131165728;
        public static final int mag_left_bg = 2131165729;
        public static final int mag_lower_a = 2131165730;
        public static final int mag_lower_b = 2131165731;
        public static final int mag_lower_c = 2131165732;
        public static final int mag_lower_d = 2131165733;
        public static final int mag_lower_e = 2131165734;
        public static final int mag_lower_f = 2131165735;
        public static final int mag_lower_g = 2131165736;
        public static final int mag_lower_h = 2131165737;
        public static final int mag_lower_i = 2131165738;
        public static final int mag_lower_j = 2131165739;
        public static final int mag_lower_k = 2131165740;
        public static final int mag_lower_l = 2131165741;
        public static final int mag_lower_m = 2131165742;
        public static final int mag_lower_n = 2131165743;
        public static final int mag_lower_o = 2131165744;
        public static final int mag_lower_p = 2131165745;
        public static final int mag_lower_q = 2131165746;
        public static final int mag_lower_r = 2131165747;
        public static final int mag_lower_s = 2131165748;
        public static final int mag_lower_t = 2131165749;
        public static final int mag_lower_u = 2131165750;
        public static final int mag_lower_v = 2131165751;
        public static final int mag_lower_w = 2131165752;
        public static final int mag_lower_x = 2131165753;
        public static final int mag_lower_y = 2131165754;
        public static final int mag_lower_z = 2131165755;
        public static final int mag_num_0 = 2131165756;
        public static final int mag_num_1 = 2131165757;
        public static final int mag_num_2 = 2131165758;
        public static final int mag_num_3 = 2131165759;
        public static final int mag_num_4 = 2131165760;
        public static final int mag_num_5 = 2131165761;
        public static final int mag_num_6 = 2131165762;
        public static final int mag_num_7 = 2131165763;
        public static final int mag_num_8 = 2131165764;
        public static final int mag_num_9 = 2131165765;
        public static final int mag_right_bg = 2131165766;
        public static final int mag_special_01 = 2131165767;
        public static final int mag_special_02 = 2131165768;
        public static final int mag_special_03 = 2131165769;
        public static final int mag_special_04 = 2131165770;
        public static final int mag_special_05 = 2131165771;
        public static final int mag_special_06 = 2131165772;
        public static final int mag_special_07 = 2131165773;
        public static final int mag_special_08 = 2131165774;
        public static final int mag_special_09 = 2131165775;
        public static final int mag_special_10 = 2131165776;
        public static final int mag_special_21 = 2131165777;
        public static final int mag_special_22 = 2131165778;
        public static final int mag_special_23 = 2131165779;
        public static final int mag_special_24 = 2131165780;
        public static final int mag_special_25 = 2131165781;
        public static final int mag_special_26 = 2131165782;
        public static final int mag_special_31 = 2131165783;
        public static final int mag_special_32 = 2131165784;
        public static final int mag_special_33 = 2131165785;
        public static final int mag_special_34 = 2131165786;
        public static final int mag_special_35 = 2131165787;
        public static final int mag_special_36 = 2131165788;
        public static final int mag_special_41 = 2131165789;
        public static final int mag_special_42 = 2131165790;
        public static final int mag_special_43 = 2131165791;
        public static final int mag_special_44 = 2131165792;
        public static final int mag_special_51 = 2131165793;
        public static final int mag_special_52 = 2131165794;
        public static final int mag_special_53 = 2131165795;
        public static final int mag_special_54 = 2131165796;
        public static final int mag_special_55 = 2131165797;
        public static final int mag_special_56 = 2131165798;
        public static final int mag_upper_a = 2131165799;
        public static final int mag_upper_b = 2131165800;
        public static final int mag_upper_c = 2131165801;
        public static final int mag_upper_d = 2131165802;
        public static final int mag_upper_e = 2131165803;
        public static final int mag_upper_f = 2131165804;
        public static final int mag_upper_g = 2131165805;
        public static final int mag_upper_h = 2131165806;
        public static final int mag_upper_i = 2131165807;
        public static final int mag_upper_j = 2131165808;
        public static final int mag_upper_k = 2131165809;
        public static final int mag_upper_l = 2131165810;
        public static final int mag_upper_m = 2131165811;
        public static final int mag_upper_n = 2131165812;
        public static final int mag_upper_o = 2131165813;
        public static final int mag_upper_p = 2131165814;
        public static final int mag_upper_q = 2131165815;
        public static final int mag_upper_r = 2131165816;
        public static final int mag_upper_s = 2131165817;
        public static final int mag_upper_t = 2131165818;
        public static final int mag_upper_u = 2131165819;
        public static final int mag_upper_v = 2131165820;
        public static final int mag_upper_w = 2131165821;
        public static final int mag_upper_x = 2131165822;
        public static final int mag_upper_y = 2131165823;
        public static final int mag_upper_z = 2131165824;
    }

    public static final class id {
        private id() {}

        public static final int Default = 2131230726;
        public static final int Number = 2131230738;
        public static final int NumberLine = 2131230739;
        public static final int Qwerty = 2131230740;
        public static final int Rsa = 2131230741;
        public static final int Seed = 2131230744;
        public static final int cancel_txt_btn = 2131230894;
        public static final int confirm_txt_btn = 2131230967;
        public static final int custom_sub_view_layout = 2131230984;
        public static final int es_box_layout = 2131231012;
        public static final int es_btn_layout = 2131231013;
        public static final int es_cancel_btn = 2131231014;
        public static final int es_cancel_normal_bg = 2131231015;
        public static final int es_cancel_normal_fg = 2131231016;
        public static final int es_cancel_pressed_bg = 2131231017;
        public static final int es_cancel_pressed_fg = 2131231018;
        public static final int es_description_text = 2131231019;
        public static final int es_done_btn = 2131231020;
        public static final int es_done_normal_bg = 2131231021;
        public static final int es_done_normal_fg = 2131231022;
        public static final int es_done_pressed_bg = 2131231023;
        public static final int es_done_pressed_fg = 2131231024;
        public static final int es_input_field = 2131231025;
        public static final int es_input_layout = 2131231026;
        public static final int es_keypad_layout = 2131231027;
        public static final int es_keypad_mag_layout = 2131231028;
        public static final int es_title_text = 2131231029;
        public static final int eversafe_keypad_layout = 2131231031;
    }

    public static final class layout {
        private layout() {}

        public static final int es_numeric_keypad_activity = 2131361856;
        public static final int es_secure_keypad_btn_activity = 2131361857;
        public static final int es_secure_keypad_btn_land_activity = 2131361858;
        public static final int es_secure_keypad_btn_layout = 2131361859;
        public static final int es_secure_keypad_btn_port_activity = 2131361860;
    }

    public static final class raw {
        private raw() {}

        public static final int keystroke = 2131558401;
    }

    public static final class string {
        private string() {}

        public static final int es_activity_cancel = 2131624007;
        public static final int es_activity_confirm = 2131624008;
    }

    public static final class style {
        private style() {}

        public static final int Theme_Transparent = 2131689743;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ESEditText = {
                2130903156, 2130903157, 2130903175, 2130903187, 2130903214, 2130903271, 2130903283};
        public static final int ESEditText_encryptKeyValue = 0;
        public static final int ESEditText_encryptMethod = 1;
        public static final int ESEditText_hintText = 2;
        public static final int ESEditText_inputType = 3;
        public static final int ESEditText_maxLength = 4;
        public static final int ESEditText_target = 5;
        public static final int ESEditText_textSize = 6;
    }
}
