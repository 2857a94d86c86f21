/*
 * Shows a list of icon-and-name items in a PopupWindow below an anchor view, with an arrow view
 * placed to point at the anchor's center. Items collect in itemList, which the inner adapter reads
 * directly for every row. A tap on a row reports its position to the IPopMenuListener and then
 * dismisses the window. showAsDropDown recomputes the arrow layout and the horizontal offset from
 * the anchor's screen position on each call.
 */
package org.vv.gameCell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class PopMenu {
	
	/**
	 * Screen width in pixels, supplied by the caller; showAsDropDown compares the anchor's center
	 * against it to decide whether the arrow hugs the right edge.
	 */
	private int screenWidth;
	
	private Context context;
	
	private PopupWindow popupWindow;

	private ListView listView;
	
	private ArrayList<PopMenuItem> itemList;
	
	private IPopMenuListener listener;
	
	/** 指向上箭头的视图 */
	private View vCenter;
	
	public PopMenu(Context context, IPopMenuListener listener, int screenWidth) {
		this.context = context;
		this.listener = listener;
		this.screenWidth = screenWidth;
		itemList = new ArrayList<PopMenuItem>();
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		vCenter = view.findViewById(R.id.v_center);
		listView = view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		// 让listView 获取焦点后才有反应
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position equals the item's index in itemList, since getItemId and
				// getItem both map positions straight to that list.
				listener.itemClick(position);
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				WindowManager.LayoutParams.WRAP_CONTENT
				);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Replaces the listener set in the constructor, so IPopMenuListener is no longer called and
	 * rows stop dismissing the window unless the new listener does that itself.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * PopAdapter sends no change notification, so added items appear only when the list next lays
	 * out.
	 */
	public void addItems(ArrayList<PopMenuItem> list) {
		itemList.addAll(list);
	}
	
	public void addItem(PopMenuItem item) {
		itemList.add(item);
	}
	
	public void showAsDropDown(View anchor) {
		int anchorWidth = anchor.getWidth();
		int popupWidth = context.getResources().getDimensionPixelSize(R.dimen.popmenu_width);
		
		// 获取箭头指示符宽度、高度
		int arrowWidth = context.getResources().getDimensionPixelSize(R.dimen.arrow_width);
		int arrowHeight = context.getResources().getDimensionPixelSize(R.dimen.arrow_height);
		
		// 设置箭头指向位置
		// 获取锚点的位置
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int x = location[0];
		// 计算锚点的中间位置
		int xCenter = x + anchorWidth / 2; 
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
		// Example: with popupWidth 300, xCenter 100 is under 150, so the arrow goes left; with
		// screenWidth 1080 and xCenter 1000, the gap of 80 is under 150, so the arrow goes right
		// with a right margin of 80 - arrowWidth / 2, placing its center 80 px from the popup's
		// right edge.
		if (xCenter < popupWidth / 2) { // 当中线的位置在弹出窗左侧，即弹出窗的左边位于屏幕左边
			params.gravity = Gravity.LEFT;
		} else if (screenWidth - xCenter < popupWidth / 2) { // 当锚点中线位置到达屏幕右边缘
			System.out.println(screenWidth - xCenter);
			params.gravity = Gravity.RIGHT; 
			params.setMargins(0, 0, screenWidth - xCenter - arrowWidth / 2, 0);
		} else {
			params.gravity = Gravity.CENTER;
		}
		// 使布局生效
		vCenter.setLayoutParams(params);
		
		// Shifting the popup left by half the width difference centers it under the anchor:
		// popupWidth 300 and anchorWidth 100 give xOffset 100.
		int xOffset = (popupWidth - anchorWidth) / 2; // 箭头居锚点中心
		System.out.println("xOffset = " + xOffset);
		
		popupWindow.showAsDropDown(anchor, -xOffset, 0);
		// These flags change after the window is shown, so update() is needed to apply them to the
		// open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	/**
	 * Divides by display density and rounds half up: 45 px at density 2.0 gives 22.5 + 0.5, cast
	 * to 23.
	 */
	public int px2dip(float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	private final class PopAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when convertView is null; its ViewHolder, stored as the tag,
			// keeps the two child views so recycled rows skip findViewById.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.ivLogo = convertView.findViewById(R.id.iv_logo);
				holder.tvName = convertView.findViewById(R.id.tv_name);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.ivLogo.setImageResource(itemList.get(position).getImageId());
			holder.tvName.setText(itemList.get(position).getName());
			return convertView;
		}
		
		private final class ViewHolder {
			ImageView ivLogo;
			TextView tvName;
		}
				
	}
	
	public interface IPopMenuListener {
		void itemClick(int index);
	}
	
}
