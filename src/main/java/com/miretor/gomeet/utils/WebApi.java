/*
 * Provides a small HTTP layer over the Apache client bundled with Android. GET helpers return a
 * stream, bytes or text, and POST helpers send form fields or multipart images and return the body
 * as text. Each call builds its own DefaultHttpClient, so connections are not pooled between
 * requests. Session state lives in CookieContiner: getRslAndCookiesWithPost copies Set-Cookie
 * values into it, and most other helpers send its combined string back in a cookie header. Some
 * helpers return null on a non-200 status, while others read the body whatever the status.
 */
package com.miretor.gomeet.utils;

import android.accounts.NetworkErrorException;
import android.graphics.Bitmap;
import android.util.Log;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.miretor.gomeet.global.CookieContiner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebApi {

	/**
	 * 获取url流
	 * 
	 * @param url
	 * @return
	 * @throws NetworkErrorException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static InputStream getInputStreamFromUrl(String url) throws NetworkErrorException, ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		// The connection timeout is given in milliseconds, so 1000 * 20 allows 20 seconds to
		// connect.
		httpclient.getParams().setParameter("http.connection.timeout", 1000 * 20);
		// No cookie header is sent here, so this only reaches resources that need no session.
		HttpResponse response = httpclient.execute(new HttpGet(url));
		int code = response.getStatusLine().getStatusCode();

		// The stream is taken before the status check. On a non-200 code it is closed and null is
		// returned; otherwise the caller owns it and must close it.
		InputStream is = response.getEntity().getContent();

		if (code != 200) {
			is.close();
			is = null;
		}
		return is;
	}

	public static byte[] getByteEntityFromUrl(String url) throws NetworkErrorException, ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 1000 * 20);

		// The status code is not checked, so a failed request's body is returned like any other.
		HttpResponse response = httpclient.execute(new HttpGet(url));
		InputStream is = response.getEntity().getContent();
		byte[] datas = WebApi.getBytes(is);

		is.close();
		return datas;
	}

	/**
	 * When idImage is null, nothing is sent and null is returned. Otherwise the image is posted as
	 * JPEG at quality 100 in the idImage part, named android.jpg, with imageType as a UTF-8 text
	 * part, and the body is returned only on status 200.
	 */
	public static String getRsltWithPostImage(String url, Bitmap idImage, String imageType) throws ParseException, IOException {
		url = "https://app.service.example/gomeet/webapi/" + url;
		String rslt = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		httpPost.addHeader("cookie", getCookies());
		if (idImage != null) {
			ByteArrayOutputStream baos = compressImage(idImage);
			ByteArrayBody fileBody = new ByteArrayBody(baos.toByteArray(), "android.jpg");
			entity.addPart("idImage", fileBody);
			entity.addPart("imageType", new StringBody(imageType, Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				rslt = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		}
		return rslt;
	}

	public static String getRsltWithPostImageReg(String url, Bitmap imagePath, Map<String, String> nameValuePairs) throws ParseException,
			IOException {
		url = "https://app.service.example/gomeet/webapi/" + url;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		httpPost.addHeader("cookie", getCookies());

		if (imagePath == null) {
			return null;
		} else {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// compress returns false when the bitmap cannot be encoded; in that case null is
			// returned and no request is made.
			boolean result = imagePath.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			if (result) {
				ByteArrayBody fileBody = new ByteArrayBody(baos.toByteArray(), "android.jpg");

				// The bitmap is recycled as soon as its bytes are copied, so the caller must not
				// draw or reuse it after this call, even if the request later fails.
				imagePath.recycle();

				// Text fields are added in the map's iteration order, all before the image part.
				Iterator<Map.Entry<String, String>> iter = nameValuePairs.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					System.out.println("map:" + entry.getKey() + "~~~~~~~~" + entry.getValue());
					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}

				entity.addPart("idImage", fileBody);
				httpPost.setEntity(entity);

				HttpResponse response = client.execute(httpPost);
				return response.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
			} else {
				return null;
			}
		}
	}

	private static ByteArrayOutputStream compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		return baos;
	}

	/**
	 * 获取url请求结果
	 * 
	 * @param url
	 * @return
	 * @throws NetworkErrorException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getStringFromUrl(String url) throws NetworkErrorException, ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 1000 * 20);

		// The URL is turned into bytes with the platform charset and read back as UTF-8. The
		// status is never checked, and the body is decoded with the platform default charset.
		byte[] ToByte = url.getBytes();
		String trsUrl = new String(ToByte, "UTF-8");
		HttpGet httpGet = new HttpGet(trsUrl);
		httpGet.addHeader("cookie", getCookies());

		HttpResponse response = httpclient.execute(httpGet);
		InputStream is = response.getEntity().getContent();
		byte[] datas = WebApi.getBytes(is);
		String back = new String(datas);
		Log.i("bcd", back);
		is.close();

		return back;
	}

	public static String getRsltWithPost(String url) throws ParseException, IOException {
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("cookie", getCookies());
		HttpResponse response = client.execute(httpPost);
		return response.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
	}

	public static String getRsltWithPost(String url, List<NameValuePair> params) throws ParseException, IOException {
		System.out.println(url + "?" +  params);
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("cookie", getCookies());
		// Fields are form-encoded as UTF-8, so a value such as "a b" travels as a+b.
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = client.execute(httpPost);
		System.out.println(response);
		System.out.println(response.getStatusLine().getStatusCode());

		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println(response.getEntity());
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} else {
			return null;
		}
	}

	/**
	 * Sends no cookie header. On status 200 it saves every Set-Cookie value before reading the
	 * body; any other status returns null and leaves the stored cookies unchanged.
	 */
	public static String getRslAndCookiesWithPost(String url, List<NameValuePair> params) throws ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = client.execute(httpPost);
		if (response.getStatusLine().getStatusCode() == 200) {
			Log.e("123", "cookies:" + response + "");
			saveCookies(response);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} else {
			return null;
		}
	}

	public static byte[] getBytes(InputStream is) throws IOException {
		int len;
		int size = 1024;
		byte[] buf;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		buf = new byte[size];
		// Reads 1024 bytes at a time until read returns -1, and closes the given input stream
		// itself before returning.
		while ((len = is.read(buf, 0, size)) != -1)
			bos.write(buf, 0, len);
		bos.close();
		is.close();
		buf = bos.toByteArray();
		return buf;
	}

	public static void saveCookies(HttpResponse httpResponse) {
		// 获取cookie
		Header[] headers = httpResponse.getHeaders("Set-Cookie");
		// Each header is split on ";" and each piece on its first "=", so cookie attributes are
		// stored as keys too. For example, "sid=abc; Path=/" puts sid→abc and Path→/, "a=b=c"
		// keeps b=c as the value, and a bare flag such as HttpOnly is stored with an empty value.
		if (headers != null && headers.length > 0) {
			for (int k = 0; k < headers.length; k++) {
				String cookievalue = headers[k].getValue();
				String[] cookievalues = cookievalue.split(";");
				for (int i = 0; i < cookievalues.length; i++) {
					String[] keyPair = cookievalues[i].split("=", 2);
					String key = keyPair[0].trim();
					String value = "";
					if (keyPair.length > 1) {
						value = keyPair[1].trim();
					}
					Log.e("123", "CooKie的Key:" + key);
					CookieContiner.getInstance().put(key, value);
				}
			}
			// Persists once, after all headers are merged; nothing is saved when the response has
			// no Set-Cookie header.
			CookieContiner.getInstance().save();
		}
	}

	public static String getCookies() {
		return CookieContiner.getInstance().getCookies();
	}

}
