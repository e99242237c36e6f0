package app.models;

/**
 * One slang entry; catID holds the category title (its first letter is the index letter).
 */
public class SlangModel {
	/**
	 * Public so the letter index reads it directly; there is no getter.
	 */
	public String catID;
	private String title;
	private String content;

	public void setCatID(String catID) {
		this.catID = catID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
