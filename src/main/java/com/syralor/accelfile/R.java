package com.syralor.accelfile;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int accel_icon=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int QueGroup1=0x7f050001;
        public static final int TableLayout01=0x7f050000;
        public static final int option1=0x7f050002;
        public static final int option2=0x7f050003;
        public static final int S_info=0x7f050007;
        public static final int startbutton=0x7f050005;
        public static final int stopbutton=0x7f050006;
        public static final int var_filename=0x7f050004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int S_choosefile=0x7f040005;
        public static final int S_filedate=0x7f040006;
        public static final int S_info=0x7f040007;
        public static final int app_name1=0x7f040001;
        public static final int app_name2=0x7f040002;
        public static final int buttonrecord=0x7f040003;
        public static final int buttonstop=0x7f040004;
        public static final int hello=0x7f040000;
    }
}
