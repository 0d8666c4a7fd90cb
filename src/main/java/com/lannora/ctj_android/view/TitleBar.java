package com.lannora.ctj_android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 标题栏: 标题, 左右各一个文字按钮和图片按钮(默认隐藏, 页面按需显示)。
 * 左侧按钮默认返回上一页, 页面可另设监听。
 */
public class TitleBar extends RelativeLayout {

	private TextView tv_title;
	private Button btn_back;
	private Button btn_next;
	private ImageButton ibtn_back;
	private ImageButton ibtn_next;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		setBackgroundResource(R.color.home_title_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		ibtn_next = (ImageButton) findViewById(R.id.ibtn_next);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}
			}
		};
		btn_back.setOnClickListener(back);
		ibtn_back.setOnClickListener(back);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setTittleSize(int size) {
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public Button getLeftButtonView() {
		return btn_back;
	}

	public Button getRightButtonView() {
		return btn_next;
	}

	public ImageButton getLeftImgButtonView() {
		return ibtn_back;
	}

	public ImageButton getRightImgButtonView() {
		return ibtn_next;
	}
}
