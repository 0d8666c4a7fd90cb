/*
 * Binds a list of SubjectTypeBean tests to rows. Each row shows the test title with its question
 * count and holds a nested SelfAdaptionListview fed by a new SubjectItemAdapter over the test's
 * questions, which is shown only when the bean's showDetail is set. Add, delete, question-tap and
 * check-change events all go to the single ControlListener given at construction. The
 * checkbox-mode flag hides the add and delete buttons, gives delete zero width and is passed to
 * every nested adapter; it takes effect from the next getView.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.SubjectTypeBean;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;
import com.lannora.ctj_android.utils.DateUtil;
import com.lannora.ctj_android.view.SelfAdaptionListview;

import java.util.List;

/**
 * Relies on activity and list from the ListAdapter base; getView reads list.get(position), so the
 * list must be set before any row is bound.
 */
public class TypeAdapter extends ListAdapter<SubjectTypeBean> {
	
	/**
	 * Checkbox mode; the setter only stores it and getView reads it on each bind, so only rows
	 * bound after a change use the new value.
	 */
	private boolean isShowItemCheckbox;
	private ControlListener controlListener;
	/**
	 * Width in pixels given to the delete button outside checkbox mode.
	 */
	private int mRightWidth = 0;
	
	/**
	 * Delete and add report the outer row position, question taps report the tapped question
	 * together with its test, and check changes are relayed from the nested adapter.
	 */
	public interface ControlListener{
		void onDeleteItemClick(View view, int position);
		void onAddClickListener(int position);
		void onitemClickListener(SubjectTypeItemBean item, SubjectTypeBean type);
		void checkChangedListener(boolean isChecked);
	}
	
	
	public TypeAdapter(Activity activity, int rightWidth, ControlListener controlListener) {
		super(activity);
		this.controlListener=controlListener;
		this.mRightWidth=rightWidth;
	}
	
	public void setShowItemCheckbox(boolean isShowItemCheckbox) {
		this.isShowItemCheckbox = isShowItemCheckbox;
	}
	
	/**
	 * Replaces the data, then hides nodata when the list has at least one test and shows it when
	 * the list is null or empty; nodata must not be null.
	 */
	public void setList(List<SubjectTypeBean> list, final View nodata) {
		super.setList(list);
		if (list != null && list.size() > 0) {
			nodata.setVisibility(View.GONE);
		}else {
			nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder=null;
		// A row is inflated once and its child views are cached in a ViewHolder stored as the tag;
		// recycled rows reuse that holder instead of searching the views again.
		if (converView == null) {
			holder=new ViewHolder();
			converView=LayoutInflater.from(activity).inflate(R.layout.type_item, null);
			holder.tv_title=(TextView) converView.findViewById(R.id.tv_title);
			holder.btn_add=(Button) converView.findViewById(R.id.btn_add);
			holder.arrow=(ImageButton) converView.findViewById(R.id.arrowIm);
			holder.slv_lv=(SelfAdaptionListview) converView.findViewById(R.id.slv_lv);
			holder.item_left=(LinearLayout) converView.findViewById(R.id.item_left);
			holder.btn_del=(Button) converView.findViewById(R.id.btn_del);
			converView.setTag(holder);
		}else {
			holder=(ViewHolder) converView.getTag();
		}
		/// 勾选模式下隐藏2个按钮 (a recycled row may come from the other mode)
		holder.btn_add.setVisibility(isShowItemCheckbox ? View.GONE : View.VISIBLE);
		/// 左滑删除的按钮
		holder.btn_del.setVisibility(isShowItemCheckbox ? View.GONE : View.VISIBLE);
		// Final copy of the row view, so the delete callback can hand the row back to the
		// listener.
		final View tempView=converView;
		/// 动态调整每个item的长度
		final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.item_left.setLayoutParams(lp1);
		
		/// 侧滑删除按钮的宽度，勾选模式下为0
		if (!isShowItemCheckbox) {
			// Height comes from R.dimen.button_height in both modes; getDimension returns pixels
			// as a float, and the int cast truncates them.
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mRightWidth, (int)activity.getResources().getDimension(R.dimen.button_height));
			holder.btn_del.setLayoutParams(lp);
		}else {
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0, (int)activity.getResources().getDimension(R.dimen.button_height));
			holder.btn_del.setLayoutParams(lp);
		}
		// Listeners are attached again on every bind so the captured position matches this row
		// even when the view was recycled from another position.
		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controlListener.onDeleteItemClick(tempView, position);
			}
		});
		
		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onAddClickListener(position);
			}

		});
		final SubjectTypeBean bean = list.get(position);
		// item数据
		final List<SubjectTypeItemBean> itemList = bean.getTdTopicMainList();
		// 先列出所有题目
		if (itemList != null && itemList.size() > 0) {
			ListView listView = holder.slv_lv;
			/// 设置简略界面的数据
			String score=null;
			// Absent score or rank becomes an empty string; for example, testScore "95" gives
			// "95分" and rank "3" gives "第3名".
			if (bean.getTestScore() == null) {
				score = "";
			}else {
				score = bean.getTestScore() + "分";
			}
			String rank=null;
			if (bean.getRank() == null) {
				rank="";
			}else {
				rank="第"+bean.getRank()+"名";
			}
			// A new nested adapter is built on every bind with the checkbox mode, score, rank and
			// the test date from DateUtil.getChinese; its check changes are relayed to
			// controlListener.
			SubjectItemAdapter listAdatper = new SubjectItemAdapter(activity, isShowItemCheckbox, new SubjectItemAdapter.CheckChangedListener() {
				
				@Override
				public void changedListener(boolean isChecked) {
					controlListener.checkChangedListener(isChecked);
				}
			}, score, rank, DateUtil.getChinese(bean.getTestDate()));
			listView.setAdapter(listAdatper);
			listAdatper.setList(itemList);
			
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Nested rows are offset by one: row 0 maps to no question and row n maps to
					// itemList.get(n - 1), so tapping row 3 reports the third question.
					if (position != 0 && controlListener != null) {
						controlListener.onitemClickListener(itemList.get(position-1),bean);
					}
				}
			});
			// For example, title "Algebra" with 5 questions reads "Algebra    5道题".
			holder.tv_title.setText(changeTitleColor(bean.getTestTitle(),itemList.size()+"道题"));
		} else {
			// A null or empty question list still gets a title with count 0; the nested list keeps
			// whatever adapter a recycled row had but is hidden below.
			holder.tv_title.setText(changeTitleColor(bean.getTestTitle(),"0道题"));
		}
		
		// Expanded only when showDetail is true and at least one question exists, so a test marked
		// expanded but with no questions stays collapsed.
		if (bean.isShowDetail() && itemList != null && itemList.size() > 0) {
			holder.slv_lv.setVisibility(View.VISIBLE);
		}else {
			holder.slv_lv.setVisibility(View.GONE);
		}
		return converView;
	}
	
	/**
	 * Styles the title black at normal size and the four-space gap plus the count grey at 90%
	 * size. title must not be null, since its length sets the span bounds.
	 */
	private SpannableString changeTitleColor(String title, String count) {
	     final SpannableString sp = new SpannableString(title + "    " + count);  
	  
	     sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	     sp.setSpan(new RelativeSizeSpan(1.0f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	  
	     // For "Math" and "3道题" the string is 11 chars long: the black span covers 0 to 4 and the
	     // grey span covers 4 to 11.
	     sp.setSpan(new ForegroundColorSpan(Color.GRAY), title.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	     sp.setSpan(new RelativeSizeSpan(0.9f), title.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return sp;
	}
	
	/**
	 * Child views looked up once per inflated row and kept as that row's tag.
	 */
	class ViewHolder {
		TextView tv_title;
		// /展开列表
		SelfAdaptionListview slv_lv;
		Button btn_del;
		Button btn_add;
		ImageButton arrow;
		LinearLayout item_left;
	}
}
