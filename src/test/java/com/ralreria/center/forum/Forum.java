package com.ralreria.center.forum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.dialog.AgreementDialog;

import java.net.URLEncoder;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the forum tests: lay out a list, find a row by a text, add server data as another user would. */
final class Forum {

	private Forum() {
	}

	static RecyclerView laidOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** The laid-out row holding a text view with this text under the given id, or null. */
	static View row(RecyclerView list, int textId, String text) {
		laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String call(String path, String... params) throws Exception {
		StringBuilder url = new StringBuilder("/api2/gamecircle/").append(path).append('?');
		for (int i = 0; i < params.length; i += 2) {
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		return new String(TestServer.get(url.toString()), "UTF-8");
	}

	/** Publishes a text post as the account would from the editor; returns the new post's id. */
	static String publish(String account, String title) throws Exception {
		String answer = call("publishPost", "login_account", account, "title", title, "content", "[{\"txt\":\"" + title + "\"}]");
		return answer.replaceAll("(?s).*\"postId\":(\\d+).*", "$1");
	}

	/** Agrees to the forum rules in the AgreementDialog that is showing, as a user scrolls down and taps agree. */
	static void agree() throws Exception {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AgreementDialog);
		View agreeButton = dialog.findViewById(R.id.bt_agree);
		assertFalse(agreeButton.isEnabled());
		dialog.findViewById(R.id.webView).scrollTo(0, 1);
		assertTrue(agreeButton.isEnabled());
		agreeButton.performClick();
		assertTrue(TestServer.waitFor(() -> !dialog.isShowing()));
	}
}
