package app.models;

import java.io.Serializable;

/**
 * A city for the weather: toado is "lat,lon", passed to the weather feed as q.
 */
public class TPChinaModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Kept as text; its two numbers are never parsed here, only passed on as the q value.
	 */
	private String toado;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getToado() {
		return toado;
	}
	public void setToado(String toado) {
		this.toado = toado;
	}
}
