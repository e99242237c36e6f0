package app.models;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * One way of writing a character: catId is the index letter (lowercase, as the Letters index of
 * ChuvietActivity compares it), phatam the pinyin.
 */
public class ChuvietModel implements Serializable, Comparable<ChuvietModel> {
	/**
	 * Kept fixed so an instance serialized earlier still reads back after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Made by prepareSort; compareTo uses it, so prepareSort must run before a sort.
	 */
	private static Collator collator;
	/**
	 * Public so the letter index reads it directly; there is no getter.
	 */
	public String catId;
	public String phatam;
	private String cachviet;
	private String content;

	/**
	 * Builds the collator once before a sort. PRIMARY strength with decomposition ignores case and
	 * tone marks, so "ā", "á", "ǎ", "à" sort with "a" instead of after "z".
	 */
	public static void prepareSort() {
		// Locale.ENGLISH gives the base Latin order that the pinyin letters follow.
		collator = Collator.getInstance(Locale.ENGLISH);
		collator.setStrength(Collator.PRIMARY);
		collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
	}

	/**
	 * By catId first, so each index letter is one block in alphabetical order, then by pinyin.
	 * Equal ones keep their database order (the sort is stable).
	 */
	@Override
	public int compareTo(ChuvietModel another) {
		// Needs a non-null collator, so prepareSort has run; catId and phatam must not be null
		// either.
		int kq = collator.compare(catId, another.catId);
		if (kq == 0)
			kq = collator.compare(phatam, another.phatam);
		return kq;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getPhatam() {
		return phatam;
	}
	public void setPhatam(String phatam) {
		this.phatam = phatam;
	}
	public String getCachviet() {
		return cachviet;
	}
	public void setCachviet(String cachviet) {
		this.cachviet = cachviet;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
