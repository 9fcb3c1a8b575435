package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.about.SettingsTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.HouseStore;

/** Helpers of the house tests: the loaded list's rows, a pick in the latest picker, the house state. */
public abstract class HouseTestBase extends AppTestBase {
	static final String DEMO = "13800000000";
	static final String VERIFIED = "13900000000";

	HouseStore houses() {
		return server.state().houses;
	}

	/** The texts of each row of the screen's list, once it has rows. */
	static List<List<String>> rows(android.app.Activity a) throws Exception {
		ListView list = SettingsTest.loadedList(a);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(visibleTexts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the row showing this label in the latest dialog's option list. */
	static void pick(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.mListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no option " + label);
	}
}
