package biz.quataren.android.sdk;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int biz_quataren_android_sdk_fade_in = 2130771980;
        public static int biz_quataren_android_sdk_fade_out = 2130771981;
    }

    public static final class color {
        private color() {}

        public static int biz_quataren_android_sdk_secondary_text_color = 2131034148;
        public static int biz_quataren_android_sdk_text_color = 2131034149;
    }

    public static final class dimen {
        private dimen() {}

        public static int biz_quataren_android_sdk_button_padding = 2131099726;
        public static int biz_quataren_android_sdk_large = 2131099727;
        public static int biz_quataren_android_sdk_medium = 2131099728;
        public static int biz_quataren_android_sdk_small = 2131099729;
        public static int biz_quataren_android_sdk_text_size_large = 2131099730;
        public static int biz_quataren_android_sdk_text_size_medium = 2131099731;
        public static int biz_quataren_android_sdk_text_size_small = 2131099732;
        public static int biz_quataren_android_sdk_tiny = 2131099733;
        public static int biz_quataren_android_sdk_xlarge = 2131099734;
    }

    public static final class drawable {
        private drawable() {}

        public static int biz_quataren_android_sdk_dialog_background = 2131165280;
        public static int biz_quataren_android_sdk_ic_close = 2131165281;
        public static int biz_quataren_android_sdk_outlined_button = 2131165282;
        public static int biz_quataren_android_sdk_scrollbar_thumb = 2131165283;
        public static int biz_quataren_android_sdk_text_button = 2131165284;
    }

    public static final class id {
        private id() {}

        public static int biz_quataren_android_sdk_inapp_message_dialog_action_button = 2131230822;
        public static int biz_quataren_android_sdk_inapp_message_dialog_close_button = 2131230823;
        public static int biz_quataren_android_sdk_inapp_message_dialog_dismiss_button = 2131230824;
        public static int biz_quataren_android_sdk_inapp_message_dialog_image = 2131230825;
        public static int biz_quataren_android_sdk_inapp_message_dialog_title = 2131230826;
        public static int biz_quataren_android_sdk_inapp_message_overlay_action_button = 2131230827;
        public static int biz_quataren_android_sdk_inapp_message_overlay_close_button = 2131230828;
        public static int biz_quataren_android_sdk_inapp_message_overlay_dismiss_button = 2131230829;
        public static int biz_quataren_android_sdk_inapp_message_overlay_image = 2131230830;
        public static int biz_quataren_android_sdk_inapp_message_webview_close_button = 2131230831;
        public static int biz_quataren_android_sdk_inapp_message_webview_webview = 2131230832;
        public static int biz_quataren_android_sdk_rich_push_dialog_dismiss_button = 2131230833;
        public static int biz_quataren_android_sdk_rich_push_dialog_show_button = 2131230834;
        public static int biz_quataren_android_sdk_rich_push_dialog_title = 2131230835;
        public static int biz_quataren_android_sdk_rich_push_dialog_webview = 2131230836;
    }

    public static final class layout {
        private layout() {}

        public static int biz_quataren_android_sdk_activity_dialog_rich_push = 2131427407;
        public static int biz_quataren_android_sdk_inapp_message_dialog = 2131427408;
        public static int biz_quataren_android_sdk_inapp_message_overlay = 2131427409;
        public static int biz_quataren_android_sdk_inapp_message_webview = 2131427410;
    }

    public static final class string {
        private string() {}

        public static int biz_quataren_android_sdk_dismiss_button = 2131623965;
        public static int biz_quataren_android_sdk_show_button = 2131623966;
    }

    public static final class style {
        private style() {}

        public static int BizQuatarenAndroidSdk = 2131689635;
        public static int BizQuatarenAndroidSdk_BaseButton = 2131689636;
        public static int BizQuatarenAndroidSdk_DialogAnimation = 2131689637;
        public static int BizQuatarenAndroidSdk_DialogTitle = 2131689638;
        public static int BizQuatarenAndroidSdk_InAppMessageDialog = 2131689639;
        public static int BizQuatarenAndroidSdk_InAppMessageOverlay = 2131689640;
        public static int BizQuatarenAndroidSdk_InAppMessageWebview = 2131689641;
        public static int BizQuatarenAndroidSdk_OutlinedButton = 2131689642;
        public static int BizQuatarenAndroidSdk_TextButton = 2131689643;
    }
}
