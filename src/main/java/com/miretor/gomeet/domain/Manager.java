/*
 * Id and name come from either constructor, and data only from the three-argument one, staying
 * null otherwise; there are getters but no setters.
 */
package com.miretor.gomeet.domain;

/**
 * 项目经理
 */
public class Manager {
	private String id;
	private String name;
	private String data;

	public Manager(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public Manager(String id, String name, String data) {
		this(id, name);
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}
}
