package feezu.wcz_lib;

public final class R {
    public static final class drawable {
        public static final int loading=0x7f07018d;
        public static final int id_loading1=0x7f070162;
        public static final int id_loading2=0x7f070165;
        public static final int id_loading3=0x7f070166;
        public static final int id_loading4=0x7f070167;
        public static final int id_loading5=0x7f070168;
        public static final int id_loading6=0x7f070169;
        public static final int id_loading7=0x7f07016a;
        public static final int id_loading8=0x7f07016b;
        public static final int id_loading9=0x7f07016c;
        public static final int id_loading10=0x7f070163;
        public static final int id_loading11=0x7f070164;
        public static final int loading_shape_bg=0x7f07018e;
        public static final int updating_focus = 0x7f070233;
        public static final int btn_white_bg=0x7f07008d;
    }
    public static final class anim {
        public static final int tip=0x7f020019;
    }

    public static final class id {
        public static final int loading=0x7f0802b9;
        public static final int tv_loading=0x7f0804ed;

        public static final int dialog_view=0x7f08015e;
    }
    public static final class layout {
        public static final int layout_loading=0x7f0a00dc;

    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f0b0000;
    }

    public static final class style {
        public static final int AppTheme=0x7f0e0006;
        public static final int loading_dialog=0x7f0e0190;
        public static final int update_dialog1 = 0x7f0e0196;
    }

    public static final class string {
        public static final int action_settings=0x7f0d003c;
        public static final int app_name=0x7f0d0048;
		
        public static final int hello_world=0x7f0d00fb;
        public static final int loading=0x7f0d0138;
        public static final int symbol_not_supported=0x7f0d01f9;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f06004a;
        public static final int activity_vertical_margin=0x7f06004b;
    }
}
