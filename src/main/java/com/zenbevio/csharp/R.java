package com.zenbevio.csharp;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int big_game_bg = 2131231154;
        public static int ic_launcher_background = 2131231506;
        public static int ic_stat_ic_notification = 2131231512;
        public static int loading_logo = 2131231525;
        public static int notification_big_bg = 2131231707;
        public static int notification_big_btn = 2131231708;
        public static int notification_big_icon = 2131231709;
        public static int notification_small_bg = 2131231712;
        public static int notification_small_btn = 2131231713;
        public static int notification_small_icon = 2131231714;
        public static int unity_static_splash = 2131231853;

        private drawable() {
        }
    }

    public static final class id {
        public static int imageBtn = 2131362671;
        public static int imageIcon = 2131362672;
        public static int imageView4 = 2131362675;
        public static int imageView5 = 2131362676;
        public static int textBigBtn = 2131363287;
        public static int textBigContent = 2131363288;
        public static int textBigTitle = 2131363289;
        public static int textSmallBtn = 2131363290;
        public static int textSmallContent = 2131363291;
        public static int textSmallTitle = 2131363292;
        public static int unitySurfaceView = 2131363331;

        private id() {
        }
    }

    public static final class layout {
        public static int launch_layout = 2131558853;
        public static int notification_big = 2131558938;
        public static int notification_small = 2131558941;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131689472;
        public static int app_icon_round = 2131689473;
        public static int ic_launcher = 2131689475;
        public static int ic_launcher_background = 2131689476;
        public static int ic_launcher_foreground = 2131689477;
        public static int ic_launcher_round = 2131689478;
        public static int ic_small_icon = 2131689479;

        private mipmap() {
        }
    }

    public static final class string {
        public static int adjust_iap_token = 2131886115;
        public static int adjust_session_token = 2131886116;
        public static int adjust_token = 2131886117;
        public static int app_name = 2131886316;
        public static int appsflyer_key = 2131886328;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886399;
        public static int facebook_app_id = 2131886525;
        public static int facebook_client_token = 2131886526;
        public static int fb_login_protocol_scheme = 2131886530;
        public static int flurry_key = 2131886533;
        public static int game_view_content_description = 2131886534;
        public static int gcm_defaultSenderId = 2131886535;
        public static int google_api_key = 2131886540;
        public static int google_app_id = 2131886541;
        public static int google_application_id = 2131886542;
        public static int google_crash_reporting_api_key = 2131886543;
        public static int google_login_client_id = 2131886544;
        public static int google_public_key = 2131886545;
        public static int google_storage_bucket = 2131886546;
        public static int notification_big_tips = 2131886631;
        public static int notification_big_title = 2131886632;
        public static int notification_btn = 2131886633;
        public static int notification_small_tips = 2131886634;
        public static int notification_small_title = 2131886635;
        public static int project_id = 2131886672;
        public static int sentry_dsn = 2131886701;
        public static int thinking_key = 2131886712;
        public static int thinking_server_url = 2131886713;

        private string() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131951780;
        public static int UnityThemeSelector = 2131951988;
        public static int UnityThemeSelector_Translucent = 2131951989;

        private style() {
        }
    }
}
