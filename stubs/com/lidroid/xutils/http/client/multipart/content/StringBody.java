// Stand-in for xUtils 2's StringBody: a thin subclass of Apache httpmime's StringBody.
package com.lidroid.xutils.http.client.multipart.content;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;

/** text/plain form field in the given charset. A null text is sent as an empty field. */
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text, Charset charset) {
        super(text == null ? "" : text, ContentType.create("text/plain", charset));
    }
}
