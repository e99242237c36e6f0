package app.models;

import java.io.Serializable;

/**
 * One clip of a video list; minuteLength is in minutes, link the watch URL, thumb the image URL.
 */
public class RowVideoModel implements Serializable {
	/**
	 * Serializable so a clip can travel as the "data" Intent extra.
	 */
	private static final long serialVersionUID = 1L;
	public String name;
	public int minuteLength;
	public String link;
	public String thumb;
	public String description;
}
