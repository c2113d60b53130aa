/*
 * Plain holder for one application entry's path, series, overview and description, filled through
 * setters after the empty constructor. No value is checked or defaulted, so any field left unset
 * reads back as null.
 */
package com.welvirel.nuvoton.list;

/**
 * Application item
 */
public class ApplicationItem {
	private String path;
	private String series;
	private String overview;
	private String desc;
	
	public ApplicationItem() { }
	
	//Setter
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSeries(String series) {
		this.series = series;
	}
	
	public void setOverview(String overview) {
		this.overview = overview;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
		
	//Getter
	public String getPath() {
		return this.path;
	}
	
	public String getSeries() {
		return this.series;
	}
	
	public String getOverview() {
		return this.overview;
	}
	
	public String getDesc() {
		return this.desc;
	}
}
