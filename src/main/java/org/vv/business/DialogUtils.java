/*
 * Static helpers that build and show an AlertDialog in one call, with one, two or three buttons.
 * Each button's listener only forwards the tap to the matching method of the callback passed in,
 * so the caller decides what a choice does; nothing is returned and the dialog is not kept.
 */
package org.vv.business;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框工具类
 */
public class DialogUtils {

	/**
	 * Callback for showConfirmDialog: the OK method answers the positive button, the cancel method
	 * the negative one.
	 */
	public interface IButtonClick {
		void doOKButton();

		void doCancelButton();
	}

	public interface IThreeButtonClick {
		void firstButton();

		void secondButton();

		void thirdButton();
	}

	/**
	 * 提示信息，只有一个确定按钮
	 */
	public static void showMsgDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
				.show();
	}

	/**
	 * 确定、取消
	 */
	public static void showConfirmDialog(Context context, String title, String msg, IButtonClick click) {
		// click is only read when a button is tapped, so a null callback fails then, not here.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> click.doOKButton())
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> click.doCancelButton())
				.show();
	}

	/**
	 * Three buttons: the first is the positive one, the second the neutral one, the third the
	 * negative one.
	 */
	public static void showThreeConfirmDialog(Context context, String title, String msg, String first,
			String second, String third, IThreeButtonClick click) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(first, (dialog, which) -> click.firstButton())
				.setNeutralButton(second, (dialog, which) -> click.secondButton())
				.setNegativeButton(third, (dialog, which) -> click.thirdButton())
				.show();
	}
}
