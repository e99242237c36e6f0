package app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time and date, in the device's time zone.
 */
public class NgayGioHienTai {
	/**
	 * Hour and minute, 24-hour clock, e.g. "07:05".
	 */
	public static String layGioPhut() {
		// Locale.US keeps the digits ASCII whatever the device language. A new formatter on each
		// call means none is shared between threads.
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	/**
	 * Today as "yyyy-MM-dd", the form of the weather feed's dates shown in the day panels.
	 */
	public static String layNgay() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
