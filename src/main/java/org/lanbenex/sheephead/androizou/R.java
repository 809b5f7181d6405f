package org.lanbenex.sheephead.androizou;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int Button01=0x7f050010;
        public static final int EditTag=0x7f05000f;
        public static final int EditTitle=0x7f05000d;
        public static final int Spinner01=0x7f05000c;
        public static final int TextView01=0x7f050002;
        public static final int TextView02=0x7f05000e;
        public static final int TextView03=0x7f05000b;
        public static final int login_button=0x7f050004;
        public static final int pass_edit=0x7f05000a;
        public static final int user_edit=0x7f050007;
        public static final int widget28=0x7f050001;
        public static final int widget29=0x7f050000;
        public static final int widget30=0x7f050005;
        public static final int widget31=0x7f050008;
        public static final int widget32=0x7f050006;
        public static final int widget33=0x7f050009;
        public static final int widget36=0x7f050003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int setid=0x7f030001;
        public static final int upload=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int button_login=0x7f040005;
        public static final int button_name=0x7f040004;
        public static final int button_upload=0x7f04000a;
        public static final int edit_tag=0x7f04000c;
        public static final int edit_title=0x7f04000b;
        public static final int hello=0x7f040000;
        public static final int pass_name=0x7f040003;
        public static final int preferences_id=0x7f040008;
        public static final int preferences_name=0x7f040007;
        public static final int preferences_pass=0x7f040009;
        public static final int spinner_album=0x7f04000f;
        public static final int text_tag=0x7f04000e;
        public static final int text_title=0x7f04000d;
        public static final int text_welcome=0x7f040006;
        public static final int user_name=0x7f040002;
    }
}
