package app.models;

/**
 * One idiom of the dictionary list; catID is its index letter (uppercase, A to Z).
 */
public class ThanhnguModel {
	public String title;
	/**
	 * Public for the index, which compares case-sensitively, so it stays uppercase.
	 */
	public String catID;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCatID(String catID) {
		this.catID = catID;
	}
}
