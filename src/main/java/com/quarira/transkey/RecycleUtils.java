package com.quarira.transkey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RecycleUtils {
	// drops the drawables and listeners of a view tree that is thrown away
	public static void recursiveRecycle(View root) {
		if (root == null) return;
		root.setBackground(null);
		if (root instanceof ImageView) ((ImageView) root).setImageDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) recursiveRecycle(group.getChildAt(i));
			group.removeAllViews();
		}
	}
}
