/*
 * Robolectric checks that the square views copy their measured width into their height, and that
 * PopMenu picks its arrow gravity from where the anchor sits, then reports and closes on a row
 * tap.
 */
package org.vv.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.vv.gameCell.PopMenu;
import org.vv.gameCell.PopMenuItem;
import org.vv.gameCell.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Test
	public void squareViewsTakeTheirWidthAsHeight() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Width 300 and height 500 are both exact, yet both views measure 300x300.
		int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
		for (View view : new View[]{new SquareImageView(activity), new SquareRelativeLayout(activity)}) {
			view.measure(width, height);
			assertEquals(300, view.getMeasuredWidth());
			assertEquals(300, view.getMeasuredHeight());
		}
	}

	@Test
	public void popMenuPointsItsArrowAtTheAnchorAndReportsTheTappedRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int arrowWidth = activity.getResources().getDimensionPixelSize(R.dimen.arrow_width);
		List<Integer> tapped = new ArrayList<>();
		// The menu is given the screen width, against which the anchor's position is judged.
		PopMenu menu = new PopMenu(activity, tapped::add, screenWidth);
		menu.addItem(new PopMenuItem(R.drawable.ic_menu_delete, "a"));
		menu.addItem(new PopMenuItem(R.drawable.ic_menu_star, "b"));
		// Each anchor is 40 px wide: at the left edge, centred on screenWidth / 2, or flush with
		// the right edge, paired with the expected gravity.
		int[][] cases = {{0, Gravity.LEFT}, {screenWidth / 2 - 20, Gravity.CENTER}, {screenWidth - 40, Gravity.RIGHT}};
		for (int[] c : cases) {
			View anchor = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40);
			params.leftMargin = c[0];
			root.addView(anchor, params);
			// Idling lets the new anchor be laid out so its position is known before the menu is
			// shown.
			shadowOf(Looper.getMainLooper()).idle();
			menu.showAsDropDown(anchor);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			FrameLayout.LayoutParams arrow = (FrameLayout.LayoutParams) popup.getContentView().findViewById(R.id.v_center).getLayoutParams();
			assertEquals(c[1], arrow.gravity);
			if (c[1] == Gravity.RIGHT) {
				// The right margin puts the arrow's centre under the anchor's centre: for the
				// right case that is 20 - arrowWidth / 2.
				assertEquals(screenWidth - (c[0] + 20) - arrowWidth / 2, arrow.rightMargin);
			}
			assertTrue(popup.isShowing());
			ListView list = popup.getContentView().findViewById(R.id.listView);
			// Tapping row 1 must report 1 and dismiss the popup.
			list.performItemClick(null, 1, 1);
			assertFalse(popup.isShowing());
		}
		assertEquals(List.of(1, 1, 1), tapped);
	}
}
