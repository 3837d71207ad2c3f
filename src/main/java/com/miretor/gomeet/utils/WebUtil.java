/*
 * Builds full service URLs from an action name and a parameter map, then hands the request to
 * WebApi. doGet puts the parameters in the query string, and doPost sends them as form fields.
 * doLogin sends them through the cookie-saving POST, so later requests carry the session. A null
 * map sends the request with no parameters.
 */
package com.miretor.gomeet.utils;

import android.accounts.NetworkErrorException;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class WebUtil {
	
	public static String doGet(String action,Map<String, String> nameValuePairs) throws NetworkErrorException, ClientProtocolException, IOException{
		String url = "https://app.service.example/gomeet/webapi/" + action;
		
		if (nameValuePairs != null) {
			
			Log.i("url", "Get的URL:"+url+"?"+getParams(nameValuePairs));
			return WebApi.getStringFromUrl(url + "?" + getParams(nameValuePairs));
		}
		else {
			return WebApi.getStringFromUrl(url);
		}
	}
	
	public static String doPost(String action,Map<String, String> nameValuePairs) throws ParseException, IOException{
		String url = "https://app.service.example/gomeet/webapi/" + action;
		if(nameValuePairs!=null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator<Map.Entry<String, String>> iter = nameValuePairs.entrySet().iterator();  
			while (iter.hasNext()) {   
				Map.Entry<String, String> entry = iter.next(); 
				BasicNameValuePair p = new BasicNameValuePair(entry.getKey(),
						entry.getValue());
				params.add(p);
			}
			// The logged URL shows the fields in query form for reading only; WebApi builds the
			// actual request body from params.
			Log.i("url", "Post的URL:"+url+"?"+getParams(nameValuePairs));
			return WebApi.getRsltWithPost(url,params);
		}else{
			return WebApi.getRsltWithPost(url);
		}
	}
	
	public static String doLogin(String action,Map<String, String> nameValuePairs) throws ParseException, IOException{
		String url = "https://app.service.example/gomeet/webapi/" + action;
		if(nameValuePairs!=null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator<Map.Entry<String, String>> iter = nameValuePairs.entrySet().iterator();  
			while (iter.hasNext()) {   
				Map.Entry<String, String> entry = iter.next(); 
				BasicNameValuePair p = new BasicNameValuePair(entry.getKey(),
						entry.getValue());
				params.add(p);
			}
			// 登录参数含有密码，不写入日志
			Log.i("url", "登陆的URL:"+url);
			return WebApi.getRslAndCookiesWithPost(url,params);
		}else{
			// With no parameters, login falls back to the plain POST, which sends the stored
			// cookies but saves none from the reply.
			return WebApi.getRsltWithPost(url);
		}
	}
	
	/**
	 * Keys are appended unchanged, values are URL-encoded as UTF-8, and a null value becomes
	 * empty, all in the map's iteration order. For example, {q: "a b", n: null} gives q=a+b&n=,
	 * and an empty map gives "".
	 */
	public static String getParams(Map<String, String> map) throws UnsupportedEncodingException{
		StringBuffer strBuf = new StringBuffer();
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();  
		while (iter.hasNext()) {   
			Map.Entry<String, String> entry = iter.next(); 
			strBuf.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8")).append("&");
		}
		// 去掉末尾多余的"&"
		return strBuf.length() > 0 ? strBuf.substring(0, strBuf.length()-1) : "";
	}
	
}
