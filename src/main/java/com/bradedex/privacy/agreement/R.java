package com.bradedex.privacy.agreement;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_first = 2131427356;
        public static final int jk_agreement_layout = 2131427391;
        public static final int the_law_webviewa = 2131427465;

        private layout() {
        }
    }

    public static final class color {
        public static final int Jk_AgreementcolorTransparent = 2131034112;

        private color() {
        }
    }

    public static final class dimen {
        public static final int jk_agreement_close = 2131099792;
        public static final int jk_agreement_title = 2131099793;
        public static final int jk_agreement_title_layout = 2131099794;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int jk_privacy_agreement_bg_1 = 2131165359;
        public static final int jk_privacy_agreement_bg_2 = 2131165360;

        private drawable() {
        }
    }

    public static final class id {
        public static final int LawWebView = 2131230723;
        public static final int LawWebView_PhoneBangHeight = 2131230724;
        public static final int WebViewClose = 2131230728;
        public static final int WebViewLoading = 2131230729;
        public static final int jk_agreement_accept = 2131230892;
        public static final int jk_agreement_details = 2131230893;
        public static final int jk_agreement_refused_to = 2131230894;
        public static final int jk_agreement_title_layout = 2131230895;
        public static final int jk_agreement_top = 2131230896;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int jk_agreement_accept = 2131492864;
        public static final int jk_agreement_background_bottom = 2131492865;
        public static final int jk_agreement_background_top = 2131492866;
        public static final int jk_agreement_close = 2131492867;
        public static final int jk_agreement_refused_to = 2131492868;
        public static final int webview_close = 2131492869;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558444;

        private string() {
        }
    }

    public static final class style {
        public static final int Jk_Agreement_Transparent = 2131624139;

        private style() {
        }
    }
}
