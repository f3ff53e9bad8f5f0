package kr.co.zalvevik.eversafe;

public final class R {
    private R() {}
    public static final class drawable {
        public static final int es_icon_y_y = 0x7f07017b;
        public static final int es_y_y = 0x7f0701fd;
        public static final int ic_launcher_background = 0x7f070207;
        public static final int toast_bg = 0x7f0702f2;
        private drawable() {}
    }
    public static final class id {
        public static final int es_toast_layout = 0x7f080136;
        public static final int text = 0x7f0802ca;
        private id() {}
    }
    public static final class layout {
        public static final int es_toast = 0x7f0a0045;
        private layout() {}
    }
    public static final class string {
        public static final int app_name = 0x7f0e0029;
        private string() {}
    }
}
