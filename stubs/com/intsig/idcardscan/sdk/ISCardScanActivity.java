// Stand-in for the intsig ID-card scan SDK's ISCardScanActivity: instead of camera and OCR it
// reads a prepared card description (card.properties) from the image folder.
package com.intsig.idcardscan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads EXTRA_KEY_IMAGE_FOLDER/card.properties (UTF-8) and finishes at once with RESULT_OK and a
 * {@link ResultData} under EXTRA_KEY_RESULT, or with RESULT_CANCELED when the folder extra or the
 * file is missing or unreadable.
 *
 * Keys: side (front|back, default front), name, sex, national, birthday, address, id,
 * issueauthority, validity, image (card picture), trim (trimmed card picture, defaults to image),
 * avatar (portrait). Picture names are resolved against the folder unless absolute.
 */
public class ISCardScanActivity extends Activity {

    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";

    public static final String CARD_FILE = "card.properties";

    private static final String TAG = "ISCardScanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = getIntent().getStringExtra(EXTRA_KEY_IMAGE_FOLDER);
        ResultData result = folder == null ? null : read(new File(folder));
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_KEY_RESULT, result);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static ResultData read(File folder) {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, CARD_FILE)),
                StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            Log.w(TAG, "no card description in " + folder, e);
            return null;
        }
        ResultData r = new ResultData();
        r.front = !"back".equalsIgnoreCase(p.getProperty("side", "front").trim());
        r.name = p.getProperty("name");
        r.sex = p.getProperty("sex");
        r.national = p.getProperty("national");
        r.birthday = p.getProperty("birthday");
        r.address = p.getProperty("address");
        r.id = p.getProperty("id");
        r.issueauthority = p.getProperty("issueauthority");
        r.validity = p.getProperty("validity");
        r.oriImagePath = path(folder, p.getProperty("image"));
        r.trimImagePath = path(folder, p.getProperty("trim", p.getProperty("image")));
        r.avatarPath = path(folder, p.getProperty("avatar"));
        return r;
    }

    private static String path(File folder, String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        File f = new File(name.trim());
        return (f.isAbsolute() ? f : new File(folder, name.trim())).getAbsolutePath();
    }
}
