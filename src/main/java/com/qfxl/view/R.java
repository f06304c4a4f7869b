package com.qfxl.view;

public final class R {
	private R() {
	};

	public static final class attr {
		private attr() {
		};

		public static final int rpb_autoStart = 0x7f04028e;
		public static final int rpb_centerBackgroundColor = 0x7f04028f;
		public static final int rpb_centerText = 0x7f040290;
		public static final int rpb_centerTextColor = 0x7f040291;
		public static final int rpb_centerTextSize = 0x7f040292;
		public static final int rpb_countDownTimeInMillis = 0x7f040293;
		public static final int rpb_drawOutsideWrapper = 0x7f040294;
		public static final int rpb_outsideWrapperColor = 0x7f040295;
		public static final int rpb_progressDirection = 0x7f040296;
		public static final int rpb_sweepStartAngle = 0x7f040297;
		public static final int rpb_sweepStrokeColor = 0x7f040298;
		public static final int rpb_sweepStrokeWidth = 0x7f040299;
	}

	public static final class id {
		private id() {
		};

		public static final int forward = 0x7f09011a;
		public static final int reverse = 0x7f09024a;
	}

	public static final class string {
		private string() {
		};

		public static final int app_name = 0x7f0f00ad;
	}

	public static final class styleable {
		private styleable() {
		};

		public static final int[] RoundProgressBar = { 0x7f04028e, 0x7f04028f,
				0x7f040290, 0x7f040291, 0x7f040292, 0x7f040293, 0x7f040294,
				0x7f040295, 0x7f040296, 0x7f040297, 0x7f040298, 0x7f040299 };
		public static final int RoundProgressBar_rpb_autoStart = 0;
		public static final int RoundProgressBar_rpb_centerBackgroundColor = 1;
		public static final int RoundProgressBar_rpb_centerText = 2;
		public static final int RoundProgressBar_rpb_centerTextColor = 3;
		public static final int RoundProgressBar_rpb_centerTextSize = 4;
		public static final int RoundProgressBar_rpb_countDownTimeInMillis = 5;
		public static final int RoundProgressBar_rpb_drawOutsideWrapper = 6;
		public static final int RoundProgressBar_rpb_outsideWrapperColor = 7;
		public static final int RoundProgressBar_rpb_progressDirection = 8;
		public static final int RoundProgressBar_rpb_sweepStartAngle = 9;
		public static final int RoundProgressBar_rpb_sweepStrokeColor = 10;
		public static final int RoundProgressBar_rpb_sweepStrokeWidth = 11;
	}
}
