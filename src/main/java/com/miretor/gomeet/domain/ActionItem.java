/*
 * Holds one popup menu entry and loads its icon from a drawable resource id once, when the item is
 * built.
 */
package com.miretor.gomeet.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹窗菜单的一项：文字和图标
 */
public class ActionItem {
	public CharSequence mTitle;
	public Drawable mDrawable;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
