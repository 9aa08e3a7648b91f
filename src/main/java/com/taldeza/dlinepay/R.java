package com.taldeza.dlinepay;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131035083;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165352;
        public static int ic_launcher_foreground = 2131165353;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCapture = 2131230827;
        public static int btnGallery = 2131230828;
        public static int btnHistory = 2131230829;
        public static int btnIn = 2131230830;
        public static int btnLogin = 2131230831;
        public static int btnOut = 2131230832;
        public static int btnRegister = 2131230833;
        public static int btnUpdate = 2131230834;
        public static int cardEmployee = 2131230839;
        public static int cardLogin = 2131230840;
        public static int cbRemember = 2131230842;
        public static int etCompanyReg = 2131230923;
        public static int etDep = 2131230924;
        public static int etDutyDays = 2131230925;
        public static int etDutyHrs = 2131230926;
        public static int etLunchHrs = 2131230927;
        public static int etMobile = 2131230928;
        public static int etName = 2131230929;
        public static int etOtp = 2131230930;
        public static int etPassword = 2131230931;
        public static int etPost = 2131230932;
        public static int etSalary = 2131230933;
        public static int etShiftId = 2131230934;
        public static int headerBackground = 2131230964;
        public static int ivPhoto = 2131230990;
        public static int progressBar = 2131231129;
        public static int rvHistory = 2131231145;
        public static int tilOtp = 2131231240;
        public static int toolbar = 2131231246;
        public static int topView = 2131231249;
        public static int tvCompReg = 2131231263;
        public static int tvDate = 2131231264;
        public static int tvRegister = 2131231265;
        public static int tvStatus = 2131231266;
        public static int tvTime = 2131231267;
        public static int tvTitle = 2131231268;
        public static int tvType = 2131231269;
        public static int tvWelcome = 2131231270;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_history = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_punch = 2131427358;
        public static int activity_register = 2131427359;
        public static int item_history = 2131427378;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Dlinepay = 2131755096;
        public static int Theme_Dlinepay = 2131755694;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        public static int file_paths = 2131886082;
        public static int network_security_config = 2131886088;

        private xml() {
        }
    }

    private R() {
    }
}
