package com.solrara.bean;

import java.io.Serializable;

/**
 * An icon tile or category row: street is the image url, type the title, name the list url,
 * phone and zip the jump type and params, city the url name, district the icon url.
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;

	private String street;
	private String type;
	private String code;
	private String name;
	private String phone;
	private String zip;
	private String city;
	private String district;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
