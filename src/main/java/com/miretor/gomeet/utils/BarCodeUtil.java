/*
 * Encodes text with the zxing writer into a bit matrix and paints it into an opaque bitmap;
 * encoding failures reach the caller as WriterException.
 */
package com.miretor.gomeet.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码和一维码图片（zxing）
 */
public class BarCodeUtil {

	/** 二维码，边长size像素，内容按UTF-8编码（可含中文） */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		return toBitmap(new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints));
	}

	/** 一维码（Code 128） */
	public static Bitmap CreateOneDCode(String content) throws WriterException {
		// Uses a fixed 500 by 200 size and no hints, so no character set is given as it is for QR
		// codes.
		return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, 500, 200));
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Fills row by row: set modules become opaque black and the rest opaque white.
				// With width 500, x 3 and y 2 land at index 1003.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
