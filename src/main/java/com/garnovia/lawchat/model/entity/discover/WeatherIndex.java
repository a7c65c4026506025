/*
 * Holds one weather index entry as four strings, with a toString that prints all four.
 */
package com.garnovia.lawchat.model.entity.discover;

import java.io.Serializable;

public class WeatherIndex implements Serializable {
	/**
	 * Fixed explicitly, so serialized instances stay readable after compatible field changes;
	 * changing this number makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = -4599711830982466449L;
	private String ttitle;//标题
	private String zs;//指数
	private String tipt;//适宜
	private String eds;//不宜
	public String getTtitle() {
		return ttitle;
	}
	public void setTtitle(String ttitle) {
		this.ttitle = ttitle;
	}
	public String getZs() {
		return zs;
	}
	public void setZs(String zs) {
		this.zs = zs;
	}
	public String getTipt() {
		return tipt;
	}
	public void setTipt(String tipt) {
		this.tipt = tipt;
	}
	public String getEds() {
		return eds;
	}
	public void setEds(String eds) {
		this.eds = eds;
	}
	@Override
	public String toString() {
		return "WeatherIndex [ttitle=" + ttitle + ", zs=" + zs + ", tipt="
				+ tipt + ", eds=" + eds + "]";
	}
	
	
}
