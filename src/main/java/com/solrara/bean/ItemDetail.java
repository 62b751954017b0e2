package com.solrara.bean;

import java.io.Serializable;

/**
 * A goods item. The parsers use the fields as slots: cover is the name, title the detail url,
 * publisher the price, isbn the original price, author the image url.
 */
public class ItemDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cover;
	private String title;
	private String publisher;
	private String isbn;
	private String author;
	private String language;
	private String year;
	private String tag;
	private String status;
	private String edition;
	private String format;
	private String summary;
	private String subtitle;
	private String rating;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getRating() {
		return rating;
	}
}
