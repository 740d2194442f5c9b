/*
 * Opens the studio's notice tab, waits for the notice text to arrive, and then compares the notice
 * and the risk text with their expected strings.
 */
package com.cydalin.deyu.live.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The studio's notice tab. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	@Test
	public void noticeTabShowsTheNoticeAndTheRiskText() throws Exception {
		StudioActivity studio = (StudioActivity) AppHost.openStudio(AppHost.launch(MainActivity.class));
		AppHost.click(studio, R.id.studio_viewpager_top_notice_lin);
		TextView notice = (TextView) studio.findViewById(R.id.studio_notic_notic_text);
		// The notice fills in after the tab opens, so the test waits for any text before comparing
		// the full string.
		assertTrue(AppHost.waitFor(() -> notice.length() > 0, 20000));
		assertEquals("本周五晚 20:30 非农数据公布，直播间全程解读，欢迎准时收看。", notice.getText().toString());
		assertEquals("投资有风险，入市需谨慎。市场价格波动可能导致本金损失，请根据自身情况理性决策。",
				AppHost.text(studio.findViewById(R.id.studio_notic_risk_text)));
	}
}
