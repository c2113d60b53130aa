/*
 * Plain holder for one favorite's path, category and family path, set in the constructor and
 * changeable through setters; values are kept as given, with no checks.
 */
package com.welvirel.nuvoton.list;

/**
 * Favorite item
 */
public class FavItem {
	private String category;
	private String path;
	private String familyPath;
	
	/**
	 * Path comes first in the argument order, before category, which differs from the field order.
	 */
	public FavItem(String path, String category, String familyPath) {
		this.path = path;
		this.category = category;
		this.familyPath = familyPath;
	}
	
	//Getter
	public String getPath() {
		return this.path;
	}
	
	public String getCategory() {
		return this.category;
	}
	
	public String getFamilyPath() {
		return this.familyPath;
	}
	
	//Setter
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setFamilyPath(String familyPath) {
		this.familyPath = familyPath;
	}
}
