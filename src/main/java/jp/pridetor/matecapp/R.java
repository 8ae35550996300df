package jp.pridetor.matecapp;

public final class R {

    public static final class anim {
        public static int close_splash_animation = 2130771994;
        public static int hide_alert = 2130771996;
        public static int hide_menu = 2130771997;
        public static int show_alert = 2130771998;
        public static int show_menu = 2130771999;
        public static int show_next_acitivity = 2130772000;

        private anim() {
        }
    }

    public static final class color {
        public static int account_divider_color = 2131034139;
        public static int alert_description_color = 2131034140;
        public static int alert_title_color = 2131034141;
        public static int button_gray = 2131034156;
        public static int button_gray_pressed = 2131034157;
        public static int circulation_contribution_color = 2131034160;
        public static int circulation_contribution_color_pressed = 2131034161;
        public static int circulation_divider_color = 2131034162;
        public static int circulation_view_background_color = 2131034163;
        public static int colorAccent = 2131034164;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryDark = 2131034166;
        public static int divider_color = 2131034182;
        public static int edit_text_cursol_color = 2131034183;
        public static int header_background_color = 2131034188;
        public static int homac_divide_color = 2131034191;
        public static int homac_light_red = 2131034192;
        public static int homac_red = 2131034193;
        public static int homac_red_pressed = 2131034194;
        public static int homac_yellow_dark = 2131034195;
        public static int homac_yellow_gray = 2131034196;
        public static int ic_launcher_background = 2131034197;
        public static int matec_blue = 2131034198;
        public static int matec_blue_pressed = 2131034199;
        public static int matec_light_blue = 2131034200;
        public static int menu_background_color = 2131034213;
        public static int menu_divider_color = 2131034214;
        public static int menu_home_button_color = 2131034215;
        public static int menu_home_button_pressed_color = 2131034216;
        public static int menu_reverse_color = 2131034217;
        public static int recycle_divider_color = 2131034229;
        public static int recycle_view_background_color = 2131034230;
        public static int tablet_side_color = 2131034243;
        public static int view_background_color = 2131034246;

        private color() {
        }
    }

    public static final class dimen {
        public static int header_height = 2131099744;
        public static int matec_button_height = 2131099752;
        public static int matec_button_text_height = 2131099753;
        public static int matec_help_button_text_height = 2131099754;
        public static int matec_line_spacing = 2131099755;
        public static int matec_logo_width = 2131099756;
        public static int matec_main_title_height = 2131099757;
        public static int matec_main_title_text_height = 2131099758;
        public static int matec_sub_title_height = 2131099759;
        public static int matec_sub_title_text_height = 2131099760;
        public static int menu_header_height = 2131099761;
        public static int menu_item_height = 2131099762;
        public static int menu_text_size = 2131099763;
        public static int qr_gage_internal_width = 2131099779;
        public static int tablet_left_side_offset = 2131099784;
        public static int tablet_right_side_offset = 2131099785;
        public static int tablet_side_width = 2131099786;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int arrow_bl_black = 2131165271;
        public static int arrow_bl_black_pressed = 2131165272;
        public static int arrow_black = 2131165273;
        public static int arrow_blue = 2131165274;
        public static int arrow_blue_pressed = 2131165275;
        public static int arrow_red = 2131165276;
        public static int arrow_red_pressed = 2131165277;
        public static int bar_blue = 2131165278;
        public static int bar_red = 2131165279;
        public static int button01_blue = 2131165293;
        public static int button01_gray = 2131165294;
        public static int button01_mini_blue = 2131165295;
        public static int button01_mini_gray = 2131165296;
        public static int button01_red = 2131165297;
        public static int button02_blue = 2131165298;
        public static int button02_gray = 2131165299;
        public static int button03_blue = 2131165300;
        public static int button03_gray = 2131165301;
        public static int button03_red = 2131165302;
        public static int button04_blue = 2131165303;
        public static int button04_green = 2131165304;
        public static int button04_red = 2131165305;
        public static int button05_gray = 2131165306;
        public static int button06_blue = 2131165307;
        public static int button06_red = 2131165308;
        public static int button07_gray = 2131165309;
        public static int button07_mini_gray = 2131165310;
        public static int button08_blue = 2131165311;
        public static int button08_red = 2131165312;
        public static int button_blue = 2131165313;
        public static int button_blue_rouded_corners = 2131165314;
        public static int button_circulation_contribute_rouded_corners = 2131165315;
        public static int button_circulation_contribute_rouded_corners_bold = 2131165316;
        public static int button_circulation_exchange_goods = 2131165317;
        public static int button_circulation_exchange_points = 2131165318;
        public static int button_circulation_show_qr = 2131165319;
        public static int button_close_menu = 2131165320;
        public static int button_go_to_home = 2131165321;
        public static int button_gray_rouded_corners = 2131165322;
        public static int button_header_back = 2131165323;
        public static int button_header_back_white = 2131165324;
        public static int button_home_blue = 2131165325;
        public static int button_home_red = 2131165326;
        public static int button_menu = 2131165327;
        public static int button_menu_home = 2131165328;
        public static int button_notice_black = 2131165329;
        public static int button_notice_black_pressed = 2131165330;
        public static int button_notice_black_unpressed = 2131165331;
        public static int button_notice_white = 2131165332;
        public static int button_notice_white_pressed = 2131165333;
        public static int button_notice_white_unpressed = 2131165334;
        public static int button_recycle_contribute_rouded_corners = 2131165335;
        public static int button_recycle_show_qr = 2131165336;
        public static int button_red_rouded_corners = 2131165337;
        public static int button_show_menu = 2131165338;
        public static int button_show_menu_white = 2131165339;
        public static int buttton02_mini_blue = 2131165340;
        public static int buttton02_mini_gray = 2131165341;
        public static int checkbox_off = 2131165342;
        public static int checkbox_on = 2131165343;
        public static int circle_badge_red = 2131165344;
        public static int circulation_contribute_view_rouded_corners = 2131165345;
        public static int circulation_view_oval_bold = 2131165346;
        public static int circulation_view_rouded_corners = 2131165347;
        public static int close_button_black = 2131165348;
        public static int close_button_black_pressed = 2131165349;
        public static int contribution_to_point_button_blue = 2131165369;
        public static int contribution_to_point_button_blue_pressed = 2131165370;
        public static int custom_checkbox = 2131165371;
        public static int edit_text_cursol = 2131165372;
        public static int ex_mark = 2131165373;
        public static int footer_item_button_blue = 2131165374;
        public static int footer_item_button_red = 2131165375;
        public static int footer_lock_button_blue = 2131165376;
        public static int footer_lock_button_red = 2131165377;
        public static int footer_membership_button_blue = 2131165378;
        public static int footer_membership_button_red = 2131165379;
        public static int footer_reload_button_blue = 2131165380;
        public static int footer_reload_button_red = 2131165381;
        public static int footer_shop_button_blue = 2131165382;
        public static int footer_shop_button_red = 2131165383;
        public static int footer_white = 2131165384;
        public static int footer_white_old = 2131165385;
        public static int fukidashi_l = 2131165386;
        public static int fukidashi_s = 2131165387;
        public static int headermatec = 2131165390;
        public static int home_button_blue = 2131165391;
        public static int home_button_blue_pressed = 2131165392;
        public static int home_button_red = 2131165393;
        public static int home_button_red_pressed = 2131165394;
        public static int home_button_white = 2131165395;
        public static int home_button_white_pressed = 2131165396;
        public static int home_icon = 2131165397;
        public static int ic_launcher_background = 2131165398;
        public static int ic_launcher_foreground = 2131165399;
        public static int item_button_blue = 2131165400;
        public static int item_button_blue_pressed = 2131165401;
        public static int item_button_red = 2131165402;
        public static int item_button_red_pressed = 2131165403;
        public static int junkan_card = 2131165404;
        public static int junkan_card_ds = 2131165405;
        public static int junkan_logo = 2131165406;
        public static int lock_button_blue = 2131165407;
        public static int lock_button_blue_pressed = 2131165408;
        public static int lock_button_red = 2131165409;
        public static int lock_button_red_pressed = 2131165410;
        public static int m_mark_blue = 2131165411;
        public static int matec_logo = 2131165412;
        public static int membership_button_blue = 2131165413;
        public static int membership_button_blue_pressed = 2131165414;
        public static int membership_button_red = 2131165415;
        public static int membership_button_red_pressed = 2131165416;
        public static int menu_button_black = 2131165417;
        public static int menu_button_black_pressed = 2131165418;
        public static int menu_button_white = 2131165419;
        public static int menu_button_white_pressed = 2131165420;
        public static int mi_mark_l = 2131165421;
        public static int mi_mark_s = 2131165422;
        public static int point_to_gift_button_blue = 2131165435;
        public static int point_to_gift_button_blue_pressed = 2131165436;
        public static int progress_bar = 2131165437;
        public static int progress_bar_blue = 2131165438;
        public static int progress_bar_cover_blue = 2131165439;
        public static int progress_bar_cover_blue_l = 2131165440;
        public static int progress_bar_cover_yellow = 2131165441;
        public static int progress_bar_cover_yellow_l = 2131165442;
        public static int progress_bar_red = 2131165443;
        public static int progress_bar_under_blue = 2131165444;
        public static int progress_circle = 2131165445;
        public static int qrcode_button_blue = 2131165446;
        public static int qrcode_button_blue_pressed = 2131165447;
        public static int qrcode_button_red = 2131165448;
        public static int qrcode_button_red_pressed = 2131165449;
        public static int question_mark_blue = 2131165450;
        public static int r_mark_green = 2131165451;
        public static int r_mark_red = 2131165452;
        public static int rectangle_line = 2131165453;
        public static int recycle_card = 2131165454;
        public static int recycle_card_ds = 2131165455;
        public static int recycle_logo = 2131165456;
        public static int recycle_view_oval_bold = 2131165457;
        public static int recycle_view_rouded_corners = 2131165458;
        public static int red_circle_badge = 2131165459;
        public static int reload_button_blue = 2131165460;
        public static int reload_button_blue_pressed = 2131165461;
        public static int reload_button_gray = 2131165462;
        public static int reload_button_red = 2131165463;
        public static int reload_button_red_pressed = 2131165464;
        public static int reload_button_white = 2131165465;
        public static int return_button_black = 2131165466;
        public static int return_button_black_pressed = 2131165467;
        public static int return_button_white = 2131165468;
        public static int return_button_white_pressed = 2131165469;
        public static int shop_button_blue = 2131165470;
        public static int shop_button_blue_pressed = 2131165471;
        public static int shop_button_red = 2131165472;
        public static int shop_button_red_pressed = 2131165473;
        public static int splash = 2131165474;
        public static int square_01_blue = 2131165475;
        public static int square_01_yellow = 2131165476;
        public static int sumi_mark_l = 2131165477;
        public static int sumi_mark_s = 2131165478;
        public static int top_button_black = 2131165481;
        public static int top_button_black_pressed = 2131165482;
        public static int view_rouded_corners_10dp = 2131165483;
        public static int view_rouded_corners_10dp_with_gray_line = 2131165484;
        public static int view_rouded_corners_4dp = 2131165485;
        public static int view_rouded_corners_gray = 2131165486;
        public static int view_rouded_corners_red = 2131165487;

        private drawable() {
        }
    }

    public static final class id {
        public static int account = 2131230759;
        public static int account_help = 2131230760;
        public static int address1 = 2131230782;
        public static int address2 = 2131230783;
        public static int alert_circulation_consolidate_error = 2131230787;
        public static int alert_circulation_consolidate_error_button = 2131230788;
        public static int alert_input_error = 2131230789;
        public static int alert_input_error_button = 2131230790;
        public static int alert_logic_error = 2131230791;
        public static int alert_logic_error_button = 2131230792;
        public static int alert_logic_error_contents = 2131230793;
        public static int alert_must_update = 2131230794;
        public static int alert_must_update_button = 2131230795;
        public static int alert_net_error = 2131230796;
        public static int alert_net_error_button = 2131230797;
        public static int alert_net_error_in_verify = 2131230798;
        public static int alert_net_error_in_verify_button = 2131230799;
        public static int alert_qr_close_button = 2131230800;
        public static int alert_qr_logic_error = 2131230801;
        public static int alert_qr_retry_button = 2131230802;
        public static int alert_recycle_consolidate_error = 2131230803;
        public static int alert_recycle_consolidate_error_button = 2131230804;
        public static int alert_session_error = 2131230805;
        public static int alert_session_error_button = 2131230806;
        public static int alert_should_goto_button = 2131230807;
        public static int alert_should_update = 2131230808;
        public static int alert_should_update_button = 2131230809;
        public static int alert_webview_error = 2131230810;
        public static int alert_webview_error_button = 2131230811;
        public static int back = 2131230816;
        public static int base_layout = 2131230818;
        public static int base_scrollview = 2131230819;
        public static int birth_day = 2131230821;
        public static int check_box = 2131230846;
        public static int circulation_top_webview = 2131230850;
        public static int close_matec_ballon = 2131230853;
        public static int close_recycle_ballon = 2131230854;
        public static int conslidate_circulaion_already = 2131230856;
        public static int conslidate_circulaion_never = 2131230857;
        public static int conslidate_recycle_already = 2131230858;
        public static int conslidate_recycle_never = 2131230859;
        public static int contents_text = 2131230862;
        public static int contents_view = 2131230863;
        public static int forget_password = 2131230884;
        public static int goto_home = 2131230887;
        public static int goto_lock_screen = 2131230888;
        public static int goto_member_authentication = 2131230889;
        public static int goto_recycle_items = 2131230890;
        public static int goto_stores_info = 2131230891;
        public static int header_frame = 2131230894;
        public static int login = 2131230911;
        public static int logout = 2131230912;
        public static int mail_address = 2131230913;
        public static int matec_ballon = 2131230914;
        public static int member_no = 2131230916;
        public static int menu_circulation_top = 2131230917;
        public static int menu_close_menu = 2131230918;
        public static int menu_consolidated = 2131230919;
        public static int menu_consolidated_already = 2131230920;
        public static int menu_consolidated_item_text = 2131230921;
        public static int menu_consolidated_never = 2131230922;
        public static int menu_contact_us = 2131230923;
        public static int menu_edit_account_infomation = 2131230924;
        public static int menu_exchange_good = 2131230925;
        public static int menu_exchange_points = 2131230926;
        public static int menu_goto_lock_screen = 2131230927;
        public static int menu_goto_member_authentication = 2131230928;
        public static int menu_goto_recycle_items = 2131230929;
        public static int menu_goto_stores_info = 2131230930;
        public static int menu_help = 2131230931;
        public static int menu_history_of_exchange_goods = 2131230932;
        public static int menu_history_of_exchange_point = 2131230933;
        public static int menu_history_of_used = 2131230934;
        public static int menu_home = 2131230935;
        public static int menu_home_top = 2131230936;
        public static int menu_logout = 2131230937;
        public static int menu_member_no = 2131230938;
        public static int menu_regulation = 2131230939;
        public static int menu_show_qr = 2131230940;
        public static int menu_user_name = 2131230941;
        public static int move_to_site = 2131230944;
        public static int next = 2131230947;
        public static int password = 2131230958;
        public static int phone_no = 2131230960;
        public static int qr_code = 2131230963;
        public static int recycle_ballon = 2131230965;
        public static int recycle_top_webview = 2131230966;
        public static int scroll_view = 2131230975;
        public static int show_menu = 2131230991;
        public static int show_notice_button = 2131230992;
        public static int space_view = 2131230993;
        public static int splash = 2131230996;
        public static int start_description = 2131231005;
        public static int sync_settings_by_auto_prev = 2131231009;
        public static int tablet_side_area = 2131231011;
        public static int timer = 2131231030;
        public static int title_text = 2131231034;
        public static int unread_notice_count_label = 2131231039;
        public static int update = 2131231041;
        public static int update_info = 2131231042;
        public static int user_name = 2131231044;
        public static int user_name_kana = 2131231045;
        public static int view_consolidate_description = 2131231046;
        public static int view_consolidate_description_close = 2131231047;
        public static int view_consolidate_description_web_view = 2131231048;
        public static int view_consolidate_web_view = 2131231049;
        public static int view_lock_screen_web_view = 2131231050;
        public static int view_register_account_help = 2131231051;
        public static int view_register_account_help_close = 2131231052;
        public static int view_register_account_help_web_view = 2131231053;
        public static int view_wait = 2131231058;
        public static int view_wait_barrier = 2131231059;
        public static int view_wait_cursor = 2131231060;
        public static int web_view = 2131231062;
        public static int wrong_mail_address = 2131231067;
        public static int zip_code = 2131231068;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_account_info = 2131427356;
        public static int activity_circulation_consolidate_account = 2131427357;
        public static int activity_circulation_done_consolidate = 2131427358;
        public static int activity_circulation_exchange_goods = 2131427359;
        public static int activity_circulation_exchange_point = 2131427360;
        public static int activity_circulation_lock_screen = 2131427361;
        public static int activity_circulation_notice = 2131427362;
        public static int activity_circulation_qr = 2131427363;
        public static int activity_circulation_register_point = 2131427364;
        public static int activity_circulation_show_contact_us = 2131427365;
        public static int activity_circulation_show_exchange_goods_history = 2131427366;
        public static int activity_circulation_show_exchange_point_history = 2131427367;
        public static int activity_circulation_show_help = 2131427368;
        public static int activity_circulation_show_regulation = 2131427369;
        public static int activity_circulation_show_using_history = 2131427370;
        public static int activity_circulation_top = 2131427371;
        public static int activity_confirm_mail_address = 2131427372;
        public static int activity_home = 2131427373;
        public static int activity_home_notice = 2131427374;
        public static int activity_home_show_contact_us = 2131427375;
        public static int activity_home_show_help = 2131427376;
        public static int activity_home_show_regulation = 2131427377;
        public static int activity_input_mail_address = 2131427378;
        public static int activity_login = 2131427379;
        public static int activity_logout = 2131427380;
        public static int activity_recycle_consolidate_account = 2131427381;
        public static int activity_recycle_done_consolidate = 2131427382;
        public static int activity_recycle_lock_screen = 2131427383;
        public static int activity_recycle_notice = 2131427384;
        public static int activity_recycle_qr = 2131427385;
        public static int activity_recycle_show_contact_us = 2131427386;
        public static int activity_recycle_show_help = 2131427387;
        public static int activity_recycle_show_regulation = 2131427388;
        public static int activity_recycle_show_using_history = 2131427389;
        public static int activity_recycle_top = 2131427390;
        public static int activity_register_account = 2131427391;
        public static int activity_register_mail_address = 2131427392;
        public static int activity_splash = 2131427393;
        public static int activity_temporary_register_account = 2131427394;
        public static int activity_user_info = 2131427395;
        public static int alert_circulation_consolidate_error = 2131427396;
        public static int alert_input_error = 2131427397;
        public static int alert_logic_error = 2131427398;
        public static int alert_must_update = 2131427399;
        public static int alert_net_error = 2131427400;
        public static int alert_net_error_in_verify = 2131427401;
        public static int alert_qr_logic_error = 2131427402;
        public static int alert_recycle_consolidate_error = 2131427403;
        public static int alert_session_error = 2131427404;
        public static int alert_should_update = 2131427405;
        public static int alert_webview_error = 2131427406;
        public static int menu_circulation_top = 2131427412;
        public static int menu_home_top = 2131427413;
        public static int menu_recycle_top = 2131427414;
        public static int tablet_side_area = 2131427434;
        public static int view_common_wait = 2131427435;
        public static int view_consolidate_description = 2131427436;
        public static int view_register_account_help = 2131427437;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
        public static int large_push_icon = 2131492867;
        public static int push_icon = 2131492868;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int conolidate_error_description = 2131623985;
        public static int default_web_client_id = 2131623986;
        public static int firebase_database_url = 2131623988;
        public static int gcm_defaultSenderId = 2131623989;
        public static int google_api_key = 2131623990;
        public static int google_app_id = 2131623991;
        public static int google_crash_reporting_api_key = 2131623992;
        public static int google_storage_bucket = 2131623993;
        public static int logig_error_title = 2131623994;
        public static int lose_degree_of_contribution = 2131623995;
        public static int project_id = 2131623996;
        public static int session_error_description = 2131623998;
        public static int title_activity_home_notice = 2131624000;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131689477;
        public static int Base_Widget_TextView = 2131689634;
        public static int CustomCheckBox = 2131689644;

        private style() {
        }
    }

    private R() {
    }
}
