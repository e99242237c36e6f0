/*
 * Shared constants for the app: activity kinds, category numbers, placeholder ad and tracking
 * keys, URL templates, and the favourites database and table names. It also has a helper that
 * prepares text to sit inside SQL string literals.
 */
package app.utils;

public class Common {
	public enum EN_ACTIVITY {
		CHINESE_GRAMMAR, CHUYENTHANHNGU, SACMAU_TQ, LIST_DATA_TEXT, PHATAM, BAIHAT_TQ, YEUTHICH_TTCB, YEUTHICH_TTNC, YEUTHICH_KTBS, VIDEO_CHITIET, YEUTHICH_NANGCAO, CHINESE_CLASSES
	};

	public static final int KTBS_THE_ART = 1;
	public static final int KTBS_FOOD = 2;
	public static final int KTBS_POEMS = 3;
	public static final int KTBS_TONGUE = 4;
	public static final int KTBS_WORLD_HERITAGE = 5;

	public static String AD_UNIT_ID_PHONE = "YOUR_AD_UNIT_ID_PHONE";
	public static String AD_UNIT_ID_TABLET = "YOUR_AD_UNIT_ID_TABLET";
	public static String KEY_GA = "YOUR_GA_TRACKING_ID";
	public static String DOMAIN = "http://clip.videosite.example/";
	public static String THUMB_Youtube = "http://img.youtube.com/vi/{id}/0.jpg";

	public static String DbYeuThich = "yeuthich";
	public static String TABLE_Yeuthich = "yeuthich_2";
	public static String TABLE_YeuthichDulieuDB = "yeuthich_3";
	public static String TABLE_HoithoaiYeuthich = "yeuthich2";
	public static String COLOR_Darkred = "#bb1d03";

	/**
	 * Doubles every single quote so the text can go inside a '...' literal, so it's becomes it''s.
	 * Text with no quote comes back unchanged, and a null argument throws NullPointerException
	 * from contains.
	 */
	public static String formatInputSQL(String st) {
		if (st.contains("'")) {
			String kq = new String();
			for (char c : st.toCharArray()) {
				if (c == '\'')
					kq += "'";
				kq += c;
			}
			st = kq;
		}
		return st;
	}
}
