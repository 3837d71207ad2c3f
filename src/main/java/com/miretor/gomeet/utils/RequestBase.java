/*
 * Holds the address, parameter map and method of one request for DownLoadAllTask; the map stays
 * null until set.
 */
package com.miretor.gomeet.utils;

import java.util.Map;

/**
 * DownLoadAllTask的一个请求：地址、参数和方式
 */
public class RequestBase {
	public static final int MOOD_GET = 1;
	public static final int MOOD_POST = 2;

	private String url;
	private Map<String, String> map;
	/**
	 * DownLoadAllTask tests only for MOOD_POST, so any other value is sent as GET.
	 */
	private int mood = MOOD_GET;

	public String getUrl() {
		return url;
	}

	/**
	 * 完整地址，或相对于接口根地址（WebUtil所用）的路径，如"subproject/list"
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public int getMood() {
		return mood;
	}

	/**
	 * 1：GET，参数放在查询串里；2：表单POST。不设置时为GET
	 */
	public void setMood(int mood) {
		this.mood = mood;
	}
}
