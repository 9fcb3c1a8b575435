/*
 * Tests the place picker used to search for agents on the map. Opened at a coordinate, it lists
 * the places around that pin, nearest first, and leaves out a place farther away. Typing a keyword
 * into its popup searches for places; picking a result finishes the screen and broadcasts the
 * chosen place with its name and coordinates.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick a place for finding agents: the places around the pin, or one found by keyword, go back to the map tab. */
public class SearchAgentInMapTest extends AppTestBase {

	@Test
	public void placesAroundThePinAndByKeyword() throws Exception {
		// The device location is overridden to the same coordinates as the intent extras, so the
		// pin and any location lookup agree.
		ShadowSystemProperties.override("persist.env.location", "30.5105,114.4035");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchAgentInMapActivity.class)
				.putExtra("Latitude", 30.5105).putExtra("Longitude", 114.4035);
		SearchAgentInMapActivity a = Robolectric.buildActivity(SearchAgentInMapActivity.class, in).setup().get();
		ListView around = (ListView) a.findViewById(R.id.lv);
		waitUntil(() -> visibleTexts(around).contains("鲁巷广场"));
		List<String> near = visibleTexts(around);
		// The first row must be the place at the pin itself, 光谷广场.
		assertEquals("光谷广场", near.get(0));
		assertTrue(!near.contains("楚河汉街"));

		// by keyword: the suggestion is geocoded and sent back
		a.findViewById(R.id.input_area).performClick();
		// The keyword search runs in a PopupWindow, so its views come from the popup's content,
		// not from the activity.
		View root = latestPopupContent();
		((TextView) root.findViewById(R.id.txt_keyword)).setText("汉街");
		ListView result = (ListView) root.findViewById(R.id.listview_result);
		waitUntil(() -> visibleTexts(result).contains("楚河汉街"));
		// Position 0 with id 0 picks the first suggestion, which must be the one just waited for.
		result.performItemClick(result.getChildAt(0), 0, 0);
		waitUntil(a::isFinishing);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The chosen place is sent as the most recent application broadcast.
		Intent place = sent.get(sent.size() - 1);
		assertEquals("com.ixvenor.zcf.mmz.getAgentLocation", place.getAction());
		assertEquals("楚河汉街", place.getStringExtra("name"));
		// The latitude must match the geocoded point to within 1e-6 degrees.
		assertEquals(30.5594, place.getDoubleExtra("latitude", 0), 1e-6);
	}

	private static View latestPopupContent() {
		// Only the popup shown last is returned.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}
}
