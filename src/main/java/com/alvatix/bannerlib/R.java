package com.alvatix.bannerlib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0003;
        public static final int activity_vertical_margin=0x7f0a0004;
    }
    public static final class drawable {
        public static final int image_indicator=0x7f020050;
        public static final int image_indicator_focus=0x7f020051;
        public static final int viewpager_bottom_bg=0x7f02011c;
        public static final int wirte=0x7f02011e;
    }
    public static final class id {
        public static final int adgallery=0x7f0d01ec;
        public static final int adgallerytxt=0x7f0d01ed;
        public static final int ovalLayout1=0x7f0d0093;
        public static final int qweqweqweqwe=0x7f0d01eb;
    }
    public static final class layout {
        public static final int mybanner=0x7f030053;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int action_settings=0x7f090041;
        public static final int app_name=0x7f09003f;
        public static final int hello_world=0x7f090040;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070013;
        public static final int AppTheme=0x7f070014;
    }
}
