/*
 * Lists the knowledge points passed as KNOWLEDGELIST and narrows them by name prefix as the user
 * types. Tapping one returns that KnowledgeBean to the caller as the "result" extra with
 * RESULT_OK. list keeps the full set; templist is the filtered set that the adapter shows and
 * onItemClick indexes.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.KnowledgeAdapter;
import com.lannora.ctj_android.bean.KnowledgeBean;
import com.lannora.ctj_android.view.SelfAdaptionListview;

import java.util.ArrayList;

/**
 * 知识点
 * */
public class KnowledgetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private SelfAdaptionListview lv_text;
	private KnowledgeAdapter questionTypeAdapter;
	private ArrayList<KnowledgeBean> list;
	public static final String KNOWLEDGELIST="knowledge_list";
	private EditText et_search;
	/**
	 * This must always be the same list the adapter shows, because tapped positions are looked up
	 * in it.
	 */
	private ArrayList<KnowledgeBean> templist;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_question_type);
		setTitle(R.string.str_error_type2);
	}

	@Override
	protected void findView() {
		et_search=(EditText)findViewById(R.id.et_search);
		et_search.setHint("");
		list=(ArrayList<KnowledgeBean>)getIntent().getSerializableExtra(KNOWLEDGELIST);
		templist=new ArrayList<KnowledgeBean>();
		// Copies the entries so filtering never changes list. The extra must be present, since
		// addAll on null throws NullPointerException.
		templist.addAll(list);
		lv_text=(SelfAdaptionListview)findViewById(R.id.lv_text);
		questionTypeAdapter=new KnowledgeAdapter(this);
		questionTypeAdapter.setList(templist);
		lv_text.setAdapter(questionTypeAdapter);
	}

	@Override
	protected void doLogic() {

	}

	@Override
	protected void setListener() {
		lv_text.setOnItemClickListener(this);
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty query matches every entry, because startsWith("") is true, so clearing
				// the box restores the full list.
				templist=getNeedList(s.toString(),list);
				questionTypeAdapter.setList(templist);
				// Preselects the first match, or clears the selection with -1 when nothing
				// matches.
				if(templist.size()>0){
					questionTypeAdapter.setSelectedItem(0);
				}else{
					questionTypeAdapter .setSelectedItem(-1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent==lv_text){
			Intent data = new Intent();
			data.putExtra("result", templist.get(position));
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * Returns a new list of entries whose name starts with begin, in their original order and
	 * matched case-sensitively. For example, names "alg", "algebra" and "geo" with "al" give the
	 * first two.
	 */
	private ArrayList<KnowledgeBean> getNeedList(String begin,ArrayList<KnowledgeBean> targetList){
		ArrayList<KnowledgeBean> needList=new ArrayList<KnowledgeBean>();
		for(KnowledgeBean bean:targetList){
			if(bean.getKnowledgepointName().startsWith(begin)){
				needList.add(bean);
			}
		}
		return needList;
	}

}
