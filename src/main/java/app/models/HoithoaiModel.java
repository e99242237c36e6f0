package app.models;

/**
 * A favourite conversation phrase, as stored in the favourites table: Vietnamese, Chinese,
 * pinyin and the mp3 file name under audio_chu_de.
 */
public class HoithoaiModel {
	private String tiengviet;
	private String tiengtrung;
	private String phatam;
	private String linkmp3;

	/**
	 * Plain holder with no checks: each field is null until its setter runs.
	 */
	public String getTiengviet() {
		return tiengviet;
	}
	public void setTiengviet(String tiengviet) {
		this.tiengviet = tiengviet;
	}
	public String getTiengtrung() {
		return tiengtrung;
	}
	public void setTiengtrung(String tiengtrung) {
		this.tiengtrung = tiengtrung;
	}
	public String getPhatam() {
		return phatam;
	}
	public void setPhatam(String phatam) {
		this.phatam = phatam;
	}
	public String getLinkmp3() {
		return linkmp3;
	}
	public void setLinkmp3(String linkmp3) {
		this.linkmp3 = linkmp3;
	}
}
