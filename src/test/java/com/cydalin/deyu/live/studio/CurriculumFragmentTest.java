/*
 * Opens the studio's course tab and checks one row of the week table: its time range, and how each
 * weekday cell shows a title and a teacher. Four days cover the four combinations of an empty and
 * a filled title and teacher.
 */
package com.cydalin.deyu.live.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The studio's course tab, a week table. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/** What a cell of the row shows: its visible title and teacher. */
	private static String cell(View row, int title, int teacher) {
		// Only visible text views count, each followed by '|'. For example, with the title hidden
		// and the teacher showing 陈老师, the result is "陈老师|". A cell with nothing filled in yields
		// just its visible placeholder.
		String shown = "";
		for (int id : new int[] { title, teacher }) {
			TextView t = (TextView) row.findViewById(id);
			shown += t.getVisibility() == View.VISIBLE ? t.getText() + "|" : "";
		}
		return shown;
	}

	@Test
	public void courseTabShowsTheWeekTable() throws Exception {
		StudioActivity studio = (StudioActivity) AppHost.openStudio(AppHost.launch(MainActivity.class));
		AppHost.click(studio, R.id.studio_viewpager_top_curr_lin);
		ListView list = (ListView) studio.findViewById(R.id.fragment_curriculum_listview);
		// Three rows mean the table has loaded. Row 1, the second, holds the four cases checked
		// below.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3, 20000));
		// The row is built straight from the adapter, whatever the ListView has laid out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("14:00-16:00", AppHost.text(row.findViewById(R.id.curriculum_start_time_one)));
		// 都空 → "空"; 只有老师 → 老师; 只有课名 → 课名; 都有 → 两个
		assertEquals("空|", cell(row, R.id.curriculum_monday_title, R.id.curriculum_monday_teacher));
		assertEquals("陈老师|", cell(row, R.id.curriculum_tuesday_title, R.id.curriculum_tuesday_teacher));
		assertEquals("技术分析|", cell(row, R.id.curriculum_wednesday_title, R.id.curriculum_wednesday_teacher));
		assertEquals("技术分析|陈老师|", cell(row, R.id.curriculum_thursday_title, R.id.curriculum_thursday_teacher));
	}
}
