package org.cocos2dx.base;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static int icon = 0x7f08006c;
	}

	public static final class id {
		private id() {
		}

		public static int spalashView = 0x7f0900b2;
	}

	public static final class layout {
		private layout() {
		}

		public static int spalashview = 0x7f0c0034;
	}

	public static final class string {
		private string() {
		}

		public static int app_name = 0x7f0e001c;
		public static int fb_login_protocol_scheme = 0x7f0e0033;
	}

	public static final class style {
		private style() {
		}

		public static int AppBaseTheme = 0x7f0f0005;
		public static int AppTheme = 0x7f0f0006;
	}
}
