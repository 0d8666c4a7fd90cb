/*
 * Bottom popup offering five actions on a wrong-answer entry. A subclass supplies one callback per
 * button, and onClick routes each click to the matching callback by view id. onCreate inflates the
 * layout, makes this dialog the listener of all five buttons, lets an outside touch dismiss it,
 * and pins the window to the bottom edge at full screen width.
 */
package com.lannora.ctj_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.Density;

/**
 * 错题编辑的底部弹框: 没掌握, 模糊, 已掌握, 完善答案, 删除。
 * 按钮不自动关闭弹框, 由各事件自己dismiss()(请求失败时保持打开)。
 */
public abstract class PopProblemEditDialog extends Dialog implements View.OnClickListener {

	public PopProblemEditDialog(Context context) {
		// The theme comes from R.style.pop. Layout and window placement wait until onCreate, which
		// runs on the first show().
		super(context, R.style.pop);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_problem_edit_dialog);
		findViewById(R.id.btn_no_master).setOnClickListener(this);
		findViewById(R.id.btn_mistiness_master).setOnClickListener(this);
		findViewById(R.id.btn_already_master).setOnClickListener(this);
		findViewById(R.id.btn_finish_answer).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		setCanceledOnTouchOutside(true);

		// getAttributes hands back the window's parameters, but changing lp alone does not resize
		// the window; setAttributes must be called for the screen width from Density to take
		// effect.
		Window w = getWindow();
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = Density.getSceenWidth();
		w.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Each case calls exactly one callback, and any other view id falls through to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.btn_no_master:
			setNoMasterListener();
			break;
		case R.id.btn_mistiness_master:
			setMistinessMasterListener();
			break;
		case R.id.btn_already_master:
			setAlreadyMasterListener();
			break;
		case R.id.btn_finish_answer:
			setFinishAnswerListener();
			break;
		case R.id.btn_delete:
			setDeleteListener();
			break;
		default:
			break;
		}
	}

	/**
	 * 没掌握
	 */
	protected abstract void setNoMasterListener();

	/**
	 * 模糊
	 */
	protected abstract void setMistinessMasterListener();

	/**
	 * 已掌握
	 */
	protected abstract void setAlreadyMasterListener();

	/**
	 * 完善答案
	 */
	protected abstract void setFinishAnswerListener();

	/**
	 * 删除
	 */
	protected abstract void setDeleteListener();

}
