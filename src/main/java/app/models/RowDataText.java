/*
 * Serializable record for one text item in a list, holding name, thumbnail, content, category id
 * and an ordering number kSTT, with plain getters and setters; its natural order sorts by kSTT
 * from high to low.
 */
package app.models;

import java.io.Serializable;

public class RowDataText implements Serializable, Comparable {
	public static String DOMAIN = "http://clip.videosite.example/";
	public String kThumb;
	public int kSTT;
	public String kName;
	public int kCatID;
	public String kContent;
	public String getkName() {
		return kName;
	}
	public void setkName(String kName) {
		this.kName = kName;
	}
	public int getkSTT() {
		return kSTT;
	}
	public void setkSTT(int kSTT) {
		this.kSTT = kSTT;
	}
	public String getkThumb() {
		return kThumb;
	}
	public void setkThumb(String kThumb) {
		this.kThumb = kThumb;
	}
	public int getkCatID() {
		return kCatID;
	}
	public void setkCatID(int kCatID) {
		this.kCatID = kCatID;
	}
	public String getkContent() {
		return kContent;
	}
	public void setkContent(String kContent) {
		this.kContent = kContent;
	}
	@Override
	public int compareTo(Object comparestu) {
		// Returns the other row's kSTT minus this one's. With this.kSTT 2 and the other's 5 the
		// result is 3, so this row sorts after the other. An argument that is not a RowDataText
		// throws ClassCastException.
		int stt= ((RowDataText)comparestu).getkSTT();
		return stt-this.kSTT;
	}
}
