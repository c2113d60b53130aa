/*
 * Plain holder for one product part, with path, parent path, part number, overview, description,
 * and datasheet path and size, all kept as strings. It is filled field by field through setters
 * after the empty constructor, so any field not set reads back as null. Nothing is validated.
 */
package com.welvirel.nuvoton.list;

/**
 * Product part Item
 */
public class ProductPartItem {
	private String path;
	private String parentPath;
	private String partNo;
	private String overview;
	private String datasheetPath;
	/**
	 * The datasheet size is a String, so its unit and format are whatever the caller stored.
	 */
	private String datasheetSize;
	private String desc;
	
	public ProductPartItem() { }
	
	//Setter
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}
	
	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}
	
	public void setOverview(String overview) {
		this.overview = overview;
	}
	
	public void setDatasheetPath(String datasheetPath) {
		this.datasheetPath = datasheetPath;
	}
	
	public void setDatasheetSize(String datasheetSize) {
		this.datasheetSize = datasheetSize;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	//Getter
	public String getPath() {
		return this.path;
	}
	
	public String getParentPath() {
		return this.parentPath;
	}
	
	public String getPartNo() {
		return this.partNo;
	}
	
	public String getDesc() {
		return this.desc;
	}
	
	public String getOverview() {
		return this.overview;
	}
	
	public String getDatasheetPath() {
		return this.datasheetPath;
	}
	
	public String getDatasheetSize() {
		return this.datasheetSize;
	}
}
