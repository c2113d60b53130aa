/*
 * Carries one event's fields as plain strings, set one at a time after the no-argument
 * constructor. No setter checks its value, so each getter returns null until the matching setter
 * has run.
 */
package com.welvirel.nuvoton.list;

/**
 * Event item
 */
public class EventItem {
	private String category;
	private String title;
	private String description;
	private String location;
	private String booth;
	private String content;
	/**
	 * The path is stored exactly as given, with no slash added or removed.
	 */
	private String path;
	/**
	 * Start and end dates stay unparsed strings; nothing here checks their format or that the
	 * start comes before the end.
	 */
	private String startDate;
	private String endDate;
	
	public EventItem() { }
	
	//Setter
	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setBooth(String booth) {
		this.booth = booth;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	//Getter
	public String getCategory() {
		return this.category;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public String getLocation() {
		return this.location;
	}
	
	public String getBooth() {
		return this.booth;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public String getStartDate() {
		return this.startDate;
	}
	
	public String getEndDate() {
		return this.endDate;
	}
}
