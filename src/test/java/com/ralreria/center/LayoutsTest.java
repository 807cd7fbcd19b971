/*
 * Walks the layout folder by file name and resolves each name to its R.layout id by reflection.
 * Each layout gets one full inflate, measure, layout and draw pass on a fixed 720 by 1280 px
 * surface. Failures are collected instead of stopping at the first.
 */
package com.ralreria.center;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Inflates every layout of src/main/res/layout with the custom views it names, in an activity under
 * the app theme of the manifest, then measures, lays out and draws it; fails once with every layout
 * that throws.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflatesAndDraws() {
		Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
		// A relative path, so the test must run with the module folder as its working directory.
		String[] files = new File("src/main/res/layout").list();
		// Sorted so failures are listed in a stable order.
		Arrays.sort(files);
		List<String> failures = new ArrayList<String>();
		for (String file : files) {
			String name = file.substring(0, file.lastIndexOf('.'));
			try {
				int id = R.layout.class.getField(name).getInt(null);
				FrameLayout parent = new FrameLayout(activity);
				activity.getLayoutInflater().inflate(id, parent, true);
				parent.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
				parent.layout(0, 0, 720, 1280);
				parent.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
			} catch (Throwable e) {
				e.printStackTrace();
				// Reports the outer error and, when it has causes, the innermost one after an
				// arrow.
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failures.add(name + ": " + e + (cause == e ? "" : " <- " + cause));
			}
		}
		assertTrue(failures.size() + " of " + files.length + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
	}
}
