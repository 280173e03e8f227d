package com.braneno.app;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int overshoot_interpolator = 2130771995;

        private anim() {
        }
    }

    public static final class animator {
        public static int logo_animator = 2130837510;

        private animator() {
        }
    }

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;

        private array() {
        }
    }

    public static final class bool {
        public static int firebase_analytics_collection_enabled = 2131034117;
        public static int firebase_crashlytics_collection_enabled = 2131034118;

        private bool() {
        }
    }

    public static final class color {
        public static int accent = 2131099673;
        public static int background = 2131099678;
        public static int black = 2131099683;
        public static int onAccent = 2131099745;
        public static int onBackground = 2131099746;
        public static int onPrimary = 2131099747;
        public static int onSecondary = 2131099748;
        public static int primary = 2131099749;
        public static int purple_200 = 2131099758;
        public static int purple_500 = 2131099759;
        public static int purple_700 = 2131099760;
        public static int secondary = 2131099763;
        public static int teal_200 = 2131099774;
        public static int teal_700 = 2131099775;
        public static int white = 2131099780;

        private color() {
        }
    }

    public static final class drawable {
        public static int animated_logo_text = 2131230827;
        public static int bg_banner_best_seller = 2131230828;
        public static int bg_banner_last_chance = 2131230829;
        public static int bg_banner_steal_this_deal = 2131230830;
        public static int bg_banner_super_sale = 2131230831;
        public static int bg_banner_welcome = 2131230832;
        public static int bg_store_default = 2131230833;
        public static int blocked_user = 2131230834;
        public static int bunny = 2131230843;
        public static int cameranew = 2131230844;
        public static int camicon = 2131230845;
        public static int carousel = 2131230846;
        public static int e3 = 2131230868;
        public static int e6 = 2131230869;
        public static int free_coin = 2131230951;
        public static int free_coin_background = 2131230952;
        public static int free_coin_webp = 2131230953;
        public static int homepage_coin = 2131230956;
        public static int ic_admin_account_logo = 2131230957;
        public static int ic_back = 2131230958;
        public static int ic_banner_best_seller = 2131230959;
        public static int ic_banner_last_chance = 2131230960;
        public static int ic_banner_steal_this_deal = 2131230961;
        public static int ic_banner_super_sale = 2131230962;
        public static int ic_banner_welcome = 2131230963;
        public static int ic_bonus_coin = 2131230964;
        public static int ic_cam_busy = 2131230971;
        public static int ic_cam_reels = 2131230972;
        public static int ic_chat_black = 2131230973;
        public static int ic_chat_white = 2131230974;
        public static int ic_default_both = 2131230975;
        public static int ic_default_man = 2131230976;
        public static int ic_default_woman = 2131230977;
        public static int ic_discovery_page = 2131230978;
        public static int ic_discovery_page_empty = 2131230979;
        public static int ic_follow = 2131230980;
        public static int ic_gender_both = 2131230981;
        public static int ic_gender_man = 2131230982;
        public static int ic_gender_woman = 2131230983;
        public static int ic_google = 2131230984;
        public static int ic_home = 2131230985;
        public static int ic_home_empty = 2131230986;
        public static int ic_icon = 2131230987;
        public static int ic_launcher_background = 2131230988;
        public static int ic_logo_splash = 2131230989;
        public static int ic_logo_text = 2131230990;
        public static int ic_message = 2131230991;
        public static int ic_message_empty = 2131230992;
        public static int ic_messages_empty = 2131230993;
        public static int ic_mic = 2131230994;
        public static int ic_no_recent_calls = 2131230995;
        public static int ic_notifications_active = 2131230996;
        public static int ic_polygon = 2131231001;
        public static int ic_populars = 2131231002;
        public static int ic_profile = 2131231003;
        public static int ic_profile_empty = 2131231004;
        public static int ic_recent_calls = 2131231005;
        public static int ic_recent_calls_empty = 2131231006;
        public static int ic_register_banner = 2131231007;
        public static int ic_register_chest = 2131231008;
        public static int ic_videocam = 2131231009;
        public static int k1 = 2131231011;
        public static int k2 = 2131231012;
        public static int k4 = 2131231013;
        public static int k5 = 2131231014;
        public static int profile_send_message = 2131231030;

        private drawable() {
        }
    }

    public static final class font {
        public static int boohong = 2131296256;
        public static int neufile_grotesk_bold = 2131296257;
        public static int neufile_grotesk_bold_extended = 2131296258;
        public static int neufile_grotesk_medium = 2131296259;
        public static int nunito_black = 2131296260;
        public static int nunito_blackitalic = 2131296261;
        public static int nunito_bold = 2131296262;
        public static int nunito_bolditalic = 2131296263;
        public static int nunito_extrabold = 2131296264;
        public static int nunito_extrabolditalic = 2131296265;
        public static int nunito_extralight = 2131296266;
        public static int nunito_extralightitalic = 2131296267;
        public static int nunito_italic = 2131296268;
        public static int nunito_light = 2131296269;
        public static int nunito_lightitalic = 2131296270;
        public static int nunito_medium = 2131296271;
        public static int nunito_mediumitalic = 2131296272;
        public static int nunito_regular = 2131296273;
        public static int nunito_semibold = 2131296274;
        public static int nunito_semibolditalic = 2131296275;

        private font() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        public static int ic_onesignal_large_icon_default = 2131623939;
        public static int ic_stat_onesignal_default = 2131623940;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int public_call = 2131755013;
        public static int video_icon = 2131755014;
        public static int world = 2131755015;

        private raw() {
        }
    }

    public static final class string {
        public static int Follow = 2131820544;
        public static int Unfollow = 2131820545;
        public static int Yes = 2131820546;
        public static int ad_mob_id = 2131820574;
        public static int ad_not_loaded_message = 2131820575;
        public static int agora_app_id = 2131820576;
        public static int app_name = 2131820580;
        public static int app_permission_title = 2131820581;
        public static int appsflyer_dev_key = 2131820582;
        public static int best_seller_page_message = 2131820583;
        public static int best_seller_page_title = 2131820584;
        public static int block = 2131820585;
        public static int block_successful = 2131820586;
        public static int bonus_popup_button_label = 2131820587;
        public static int bonus_popup_message = 2131820588;
        public static int bonus_popup_title = 2131820589;
        public static int call_screen_input_placeholder = 2131820597;
        public static int calling_popup_calling_message = 2131820598;
        public static int calling_popup_not_accepted_message = 2131820599;
        public static int calling_popup_streamer_offline_message = 2131820600;
        public static int calling_popup_streamer_online_message = 2131820601;
        public static int calling_popup_streamer_title = 2131820602;
        public static int camera_permission_text = 2131820603;
        public static int cancel = 2131820604;
        public static int chat_box_screen_empty_button_label = 2131820605;
        public static int chat_box_screen_empty_message = 2131820606;
        public static int chat_box_screen_title = 2131820607;
        public static int chat_screen_streamer_is_online = 2131820608;
        public static int coins = 2131820611;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820612;
        public static int connection_error = 2131820631;
        public static int continue_button_text = 2131820632;
        public static int customer_support = 2131820634;
        public static int customer_support_placeholder = 2131820635;
        public static int default_web_client_id = 2131820638;
        public static int delete_account_popup_cancel_button_text = 2131820639;
        public static int delete_account_popup_delete_button_text = 2131820640;
        public static int delete_account_popup_text = 2131820641;
        public static int discovery_streamer_detail_screen_price_per_minute = 2131820642;
        public static int first_week_bonus_already_collected_error_text = 2131820701;
        public static int first_week_bonus_balance_threshold_error_text = 2131820702;
        public static int first_week_bonus_empty_text = 2131820703;
        public static int first_week_bonus_failure_error_text = 2131820700;
        public static int first_week_bonus_future_error_text = 2131820704;
        public static int first_week_bonus_not_ready_error_text_hours = 2131820705;
        public static int first_week_bonus_not_ready_error_text_minutes = 2131820706;
        public static int first_week_popup_collected = 2131820707;
        public static int first_week_popup_ready = 2131820708;
        public static int first_week_popup_watch_ad = 2131820709;
        public static int followers_empty_text = 2131820710;
        public static int following = 2131820711;
        public static int following_empty_text = 2131820712;
        public static int force_update_text = 2131820713;
        public static int free_coin_check_in_button = 2131820714;
        public static int free_coin_notification_text_1 = 2131820715;
        public static int free_coin_notification_text_2 = 2131820716;
        public static int free_coin_notification_text_3 = 2131820717;
        public static int free_coin_popup_detail = 2131820718;
        public static int free_coin_popup_title = 2131820719;
        public static int gcloud_server_client_id = 2131820720;
        public static int gcm_defaultSenderId = 2131820721;
        public static int gender_both = 2131820722;
        public static int gender_men = 2131820723;
        public static int gender_selection_coin_amount = 2131820724;
        public static int gender_women = 2131820725;
        public static int get_coins = 2131820726;
        public static int google_api_key = 2131820727;
        public static int google_app_id = 2131820728;
        public static int google_crash_reporting_api_key = 2131820729;
        public static int google_storage_bucket = 2131820730;
        public static int header_source = 2131820731;
        public static int home_balance = 2131820732;
        public static int last_chance_page_message = 2131820735;
        public static int last_chance_page_title = 2131820736;
        public static int last_message_days_ago = 2131820737;
        public static int last_message_hours_ago = 2131820738;
        public static int last_message_minutes_ago = 2131820739;
        public static int last_message_seconds_ago = 2131820740;
        public static int last_message_weeks_ago = 2131820741;
        public static int microphone_permission_text = 2131820803;
        public static int need_help_text = 2131820808;
        public static int next = 2131820809;
        public static int no_internet_popup_close_button_text = 2131820810;
        public static int no_internet_popup_text = 2131820811;
        public static int no_internet_popup_title = 2131820812;
        public static int notification_permission_text = 2131820816;
        public static int ok = 2131820828;
        public static int onboarding_create_nickname_text = 2131820829;
        public static int onboarding_make_friends_text = 2131820830;
        public static int onboarding_nickname_placeholder = 2131820831;
        public static int onboarding_one_to_one_video_chat_text = 2131820832;
        public static int onboarding_over_eighteen_text = 2131820833;
        public static int onboarding_privacy_policy = 2131820834;
        public static int onboarding_terms_of_use = 2131820835;
        public static int onboarding_terms_part1 = 2131820836;
        public static int onboarding_terms_part2 = 2131820837;
        public static int onboarding_welcome_text = 2131820838;
        public static int onesignal_app_id = 2131820839;
        public static int onesignal_notification_accent_color = 2131820840;
        public static int paid_media_exclusive_photo = 2131820841;
        public static int paid_media_exclusive_video = 2131820842;
        public static int paid_media_watch_ad_to_get_button_text = 2131820843;
        public static int permission_screen_register_error = 2131820847;
        public static int permission_screen_sign_in_error = 2131820848;
        public static int privacy_policy_url = 2131820849;
        public static int private_call = 2131820850;
        public static int private_call_screen_recharge = 2131820851;
        public static int private_call_screen_recharge_popup_text = 2131820852;
        public static int product_popup_get_now_button = 2131820853;
        public static int product_popup_not_enough_balance_for_public_call_message = 2131820854;
        public static int product_popup_not_purchaser_message = 2131820855;
        public static int product_popup_random_call_text = 2131820856;
        public static int product_popup_save_badge = 2131820857;
        public static int profile_follower_count = 2131820858;
        public static int profile_following_count = 2131820859;
        public static int project_id = 2131820860;
        public static int public_call = 2131820861;
        public static int public_call_screen_private_show_button = 2131820862;
        public static int public_call_screen_private_show_price_per_minute = 2131820863;
        public static int purchase_popup_failure_message = 2131820864;
        public static int purchase_popup_loading_message = 2131820865;
        public static int purchase_popup_success_message = 2131820866;
        public static int recent_calls_screen_empty_message = 2131820869;
        public static int recent_calls_title = 2131820870;
        public static int register_screen_anonymous_login = 2131820871;
        public static int register_screen_email_placeholder = 2131820872;
        public static int register_screen_message_1 = 2131820873;
        public static int register_screen_message_2 = 2131820874;
        public static int register_screen_password_placeholder = 2131820875;
        public static int register_screen_sign_in_with_google = 2131820876;
        public static int report = 2131820877;
        public static int report_successful = 2131820878;
        public static int revenuecat_app_id = 2131820879;
        public static int search_screen_searching_message = 2131820888;
        public static int send_message_button_text = 2131820890;
        public static int send_message_to_streamer_placeholder = 2131820891;
        public static int settings = 2131820892;
        public static int settings_account_info = 2131820893;
        public static int settings_account_info_delete_account = 2131820894;
        public static int settings_blocked_users = 2131820895;
        public static int settings_blocked_users_empty_text = 2131820896;
        public static int settings_blocked_users_unblock = 2131820897;
        public static int settings_edit_profile = 2131820898;
        public static int settings_edit_profile_about_me = 2131820899;
        public static int settings_edit_profile_add_about = 2131820900;
        public static int settings_edit_profile_add_button_text = 2131820901;
        public static int settings_help = 2131820902;
        public static int settings_privacy_policy = 2131820903;
        public static int settings_share = 2131820904;
        public static int settings_terms_of_use = 2131820905;
        public static int status_busy = 2131820910;
        public static int status_online = 2131820911;
        public static int steal_this_deal_page_message = 2131820912;
        public static int steal_this_deal_page_title = 2131820913;
        public static int streamer_profile_video_chat_button = 2131820914;
        public static int super_sale_page_message = 2131820915;
        public static int super_sale_page_title = 2131820916;
        public static int tap_to_start = 2131820919;
        public static int today = 2131820921;
        public static int tou_url = 2131820924;
        public static int unblock = 2131820925;
        public static int update = 2131820926;
        public static int update_about_me_failure = 2131820927;
        public static int update_about_me_success = 2131820928;
        public static int video_call_button_loading_text = 2131820929;
        public static int video_call_button_text = 2131820930;
        public static int video_call_leave_warning = 2131820931;
        public static int video_call_public_info_message = 2131820932;
        public static int watch_ad_chat_text = 2131820933;
        public static int watch_ad_download_text = 2131820934;
        public static int watch_ad_random_call_text = 2131820935;
        public static int welcome_page_message = 2131820937;
        public static int welcome_page_title = 2131820938;
        public static int yesterday = 2131820939;
        public static int you = 2131820940;
        public static int navigate_back_button_icon_content_description = 2131820941;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_App_Starting = 2131886378;
        public static int Theme_FunLive = 2131886401;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017154;
        public static int data_extraction_rules = 2132017156;

        private xml() {
        }
    }
}
