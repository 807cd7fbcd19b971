package com.ralreria.center.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreria.center.data.storage.DownloadDao;
import com.ralreria.center.model.DownloadThreadInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

	private static final String URL = "http://127.0.0.1/game.apk";

	@Test
	public void keepsEachRangeAndResumesFromItsFinishedPosition() {
		DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		dao.saveTask(new DownloadThreadInfo(0, URL, "game", "pic", "cont", "com.game", 0, 499, 0));
		dao.saveTask(new DownloadThreadInfo(1, URL, "game", "pic", "cont", "com.game", 500, 999, 0));
		dao.saveTask(new DownloadThreadInfo(0, "http://127.0.0.1/other.apk", "other", "", "", "com.other", 0, 9, 0));
		dao.updateFinished(URL, 1, 120);

		List<DownloadThreadInfo> ranges = dao.queryByUrl(URL);
		assertEquals(2, ranges.size());
		DownloadThreadInfo second = ranges.get(0).getThreadId() == 1 ? ranges.get(0) : ranges.get(1);
		assertEquals(500, second.getStart());
		assertEquals(999, second.getEnd());
		assertEquals(120, second.getFinished());
		assertEquals("com.game", second.getPackageName());

		dao.removeByUrl(URL);
		assertTrue(dao.queryByUrl(URL).isEmpty());
		assertEquals(1, dao.queryByUrl(null).size());
	}
}
