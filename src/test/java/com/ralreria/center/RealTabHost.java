package com.ralreria.center;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run under Robolectric: their default shadows keep
 * the tabs in a list of their own and never add the indicators to the TabWidget, which MainActivity reads.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
