// Stand-in for xUtils 2's MultipartEntity: collects parts and hands them on to Apache httpmime.
package com.lidroid.xutils.http.client.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * multipart/form-data entity. The httpmime entity is built on first use from the parts added so
 * far (field names and headers in UTF-8) and rebuilt if more parts are added afterwards.
 */
public class MultipartEntity implements HttpEntity {

    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();
    private HttpEntity built;

    public MultipartEntity() {
    }

    public void addPart(String name, ContentBody body) {
        names.add(name);
        bodies.add(body);
        built = null;
    }

    private HttpEntity entity() {
        if (built == null) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.RFC6532)
                    .setCharset(StandardCharsets.UTF_8);
            for (int i = 0; i < names.size(); i++) {
                builder.addPart(names.get(i), bodies.get(i));
            }
            built = builder.build();
        }
        return built;
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        entity().writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    /**
     * Always returns without doing anything in this stub, while xUtils' MultipartEntity throws
     * UnsupportedOperationException here when the entity is streaming, that is, when it is not
     * repeatable.
     */
    @Override
    @Deprecated
    public void consumeContent() throws IOException {
    }
}
