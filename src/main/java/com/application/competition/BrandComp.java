package com.application.competition;

/**
 * A competing brand offered in the tracker's brand list.
 */
public class BrandComp {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
