/*
 * Keeps cookies in two stages: put collects name/value pairs in memory, and save merges them into
 * the string stored in preferences, where getCookies reads it. Values from put stay invisible to
 * getCookies until save runs. Every public instance method locks the single shared instance.
 */
package com.miretor.gomeet.global;

import com.miretor.gomeet.utils.SavedSharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 保存服务器设置的cookie，存在SharedPreferences里，重启后仍然有效。
 * WebApi把Set-Cookie按";"拆开逐个put，所以Path、Expires等属性在这里跳过。
 */
public class CookieContiner {
	private static final String PREF_COOKIES = "cookies";
	private static final String[] ATTRIBUTES = { "path", "domain", "expires", "max-age", "httponly", "secure", "samesite" };

	private static CookieContiner mInstance;
	// put了但还没save的cookie
	private final Map<String, String> mPending = new LinkedHashMap<String, String>();

	private CookieContiner() {
	}

	public static synchronized CookieContiner getInstance() {
		if (mInstance == null) {
			mInstance = new CookieContiner();
		}
		return mInstance;
	}

	public synchronized void put(String key, String value) {
		// Null or blank names, and attribute names matched case-insensitively, are dropped, so
		// "Path=/" never becomes a cookie.
		if (key == null || "".equals(key.trim()) || isAttribute(key.trim())) {
			return;
		}
		mPending.put(key.trim(), value == null ? "" : value.trim());
	}

	/**
	 * 把put的cookie并入已保存的cookie，同名的覆盖
	 */
	public synchronized void save() {
		Map<String, String> cookies = load();
		// Pending values win over stored ones with the same name; for example, stored "A=1; B=2"
		// plus put("B", "3") saves "A=1; B=3".
		cookies.putAll(mPending);
		mPending.clear();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		SavedSharedPreferences.getInstance().setStringValue(PREF_COOKIES, sb.toString());
	}

	/**
	 * 请求头cookie的值，例如"JSESSIONID=abc"，没有时为""
	 */
	public synchronized String getCookies() {
		return SavedSharedPreferences.getInstance().getStringValue(PREF_COOKIES);
	}

	private Map<String, String> load() {
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		String saved = SavedSharedPreferences.getInstance().getStringValue(PREF_COOKIES);
		for (String pair : saved.split(";")) {
			int i = pair.indexOf('=');
			// Requires a name before '='. Pieces like "=x" or a bare flag are skipped, and a value
			// that contains '=' is kept whole because only the first '=' splits.
			if (i > 0) {
				cookies.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
			}
		}
		return cookies;
	}

	private static boolean isAttribute(String key) {
		for (String attr : ATTRIBUTES) {
			if (attr.equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}
}
