/*
 * Holds one about entry as three strings, category, title and content, set through setters after
 * the no-argument constructor; nothing is checked, so a getter returns null until its setter runs.
 */
package com.welvirel.nuvoton.list;

/**
 * About item
 */
public class AboutNuvotonItem {
	private String category;
	private String title;
	private String content;
	
	public AboutNuvotonItem() { }
	
	//Setter
	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	//Getter
	public String getCategory() {
		return this.category;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getContent() {
		return this.content;
	}
}
