package com.galtalix.platform.kochava;

public final class R {
	public static final class drawable {
		public static final int fc_btn_webview_close_normal=2130837642;
		public static final int fc_btn_webview_close_pressed=2130837643;
		public static final int fc_page_bg=2130837666;
		public static final int fc_page_title_bg=2130837667;
		public static final int fc_web_page_bg=2130837669;
		public static final int ic_launcher=2130837672;
	}
	public static final class string {
		public static final int app_name=2131165223;
		public static final int notification_error_ssl_cert_invalid=2131165222;
	}
	public static final class style {
		public static final int AppBaseTheme=2131099653;
		public static final int AppTheme=2131099654;
	}
}
