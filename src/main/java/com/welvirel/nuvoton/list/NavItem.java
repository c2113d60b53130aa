/*
 * One navigation entry: its own path, its parent's path and a title. It holds no reference to
 * other entries, so relating two entries means comparing parentPath with another item's path.
 */
package com.welvirel.nuvoton.list;

/**
 * Navigation item
 */
public class NavItem {
	private String path;
	private String parentPath;
	private String title;
	
	public NavItem() { }
	
	//Setter
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	//Getter
	public String getPath() {
		return this.path;
	}
	
	public String getParentPath() {
		return this.parentPath;
	}
	
	public String getTitle() {
		return this.title;
	}
}
