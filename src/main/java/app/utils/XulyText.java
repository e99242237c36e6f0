package app.utils;

import java.text.Normalizer;

public class XulyText {
	/**
	 * Vietnamese text without its diacritics: "Chào hỏi" gives "Chao hoi", "Đường" gives "Duong".
	 * Other characters, spaces included, are kept.
	 */
	public static String BoDauTiengViet(String text) {
		String kq = Normalizer.normalize(text, Normalizer.Form.NFD);
		// Drops the marks that NFD split off: "ờ" becomes "o" plus two marks, then "o".
		kq = kq.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		// đ and Đ are letters of their own, not a letter with a mark, so NFD leaves them.
		kq = kq.replace("đ", "d").replace("Đ", "D");
		return kq;
	}
}
