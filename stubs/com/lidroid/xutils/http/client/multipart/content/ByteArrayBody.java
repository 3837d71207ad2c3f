// Stand-in for xUtils 2's ByteArrayBody: a thin subclass of Apache httpmime's ByteArrayBody.
package com.lidroid.xutils.http.client.multipart.content;

/** Binary file part (application/octet-stream) sent under the given file name. */
public class ByteArrayBody extends org.apache.http.entity.mime.content.ByteArrayBody {

    public ByteArrayBody(byte[] data, String filename) {
        super(data, filename);
    }
}
