/*
 * A plain Button subclass with no added behaviour; its three constructors pass their arguments
 * straight to Button, so it can be used in code or inflated from XML.
 */
package com.garlevel.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 栏目按钮
 */
public class CategoryButton extends Button {

	public CategoryButton(Context context) {
		super(context);
	}

	public CategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
