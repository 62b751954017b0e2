package com.solrara.bean;

import java.io.Serializable;

/**
 * A topic: city is the name, email the id (read back as getGender), phone the target url,
 * birthday the drawable name of the picture, avatar the description.
 */
public class Profile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String city;
	private String email;
	private String phone;
	private String birthday;
	private String avatar;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
