/*
 * Shows a dialog of difficulty buttons in which only the levels up to the stored difficult value
 * are enabled. Each button press goes to an IDifficultListener, and the dialog is then dismissed.
 */
package org.vv.gameCell;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 难度选择对话框
 */
public class AlertDifficult {

	private Context context;
	private int difficult;
	private IDifficultListener listener;
	AlertDialog dlg;

	public AlertDifficult(Context context, int difficult, IDifficultListener listener) {
		this.context = context;
		this.difficult = difficult;
		this.listener = listener;
	}

	public void show() {
		this.dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// default alert content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_difficult);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim); // 添加动画
		Button easy = window.findViewById(R.id.btn_easy);
		Button normal = window.findViewById(R.id.btn_normal);
		Button hard = window.findViewById(R.id.btn_hard);
		Button crazy = window.findViewById(R.id.btn_crazy);
		Button rest = window.findViewById(R.id.btn_rest);
		Button back = window.findViewById(R.id.btn_back);
		// Back only closes the dialog and calls no listener method.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		easy.setOnClickListener(clickListener);
		normal.setOnClickListener(clickListener);
		hard.setOnClickListener(clickListener);
		crazy.setOnClickListener(clickListener);
		rest.setOnClickListener(clickListener);
		// difficult acts as the highest unlocked level: 0 leaves only easy and rest enabled, 1
		// adds normal, 2 adds hard, and any other value, such as 3, enables every button.
		if (difficult == 0) {
			normal.setEnabled(false);
			hard.setEnabled(false);
			crazy.setEnabled(false);
		} else if (difficult == 1) {
			hard.setEnabled(false);
			crazy.setEnabled(false);
		} else if (difficult == 2) {
			crazy.setEnabled(false);
		} 
	}
	
	/**
	 * The five level buttons share this listener, which chooses the callback by view id and
	 * dismisses the dialog after any click.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_easy:
				listener.easy();
				break;
			case R.id.btn_normal:
				listener.normal();
				break;
			case R.id.btn_hard:
				listener.hard();
				break;
			case R.id.btn_crazy:
				listener.crazy();
				break;
			case R.id.btn_rest:
				listener.rest();
				break;
			}
			AlertDifficult.this.dlg.dismiss();
		}
	};

	/**
	 * One callback for each button handled in clickListener; rest is the only one never disabled
	 * by difficult.
	 */
	interface IDifficultListener {
		void easy();
		void normal();
		void hard();
		void crazy();
		void rest();
	}

}
