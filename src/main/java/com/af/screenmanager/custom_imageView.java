/*
 * ImageView subclass that adds no behaviour and exposes only the three-argument styled
 * constructor.
 */
package com.af.screenmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class custom_imageView extends ImageView {

	public custom_imageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
