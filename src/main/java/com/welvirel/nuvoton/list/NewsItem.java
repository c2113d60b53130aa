/*
 * Carries one news entry as six strings, filled by setters after the no-argument constructor; no
 * value is validated.
 */
package com.welvirel.nuvoton.list;

/**
 * News item
 */
public class NewsItem {
	private String category;
	private String path;
	private String title;
	/**
	 * desc and content are separate fields, set and read independently of each other.
	 */
	private String desc;
	private String content;
	/**
	 * The release date is kept as an unparsed string in whatever format the caller supplies.
	 */
	private String releaseDate;
	
	public NewsItem() { }
	
	//Setter
	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	
	//Getter
	public String getCategory() {
		return this.category;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getDesc() {
		return this.desc;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public String getReleaseDate() {
		return this.releaseDate;
	}
}
