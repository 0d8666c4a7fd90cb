/*
 * Hosts a filter panel for ReviewActivity: two radio groups write filter values into a string map,
 * and the finish button hands that map to the activity. Once the activity exists, the views are
 * found and the map is filled with the user id, the activity's subject id and blank fields. Each
 * group then starts on its last button. Later checks overwrite testTag or answerTag in the same
 * map, so the activity receives whatever the groups last held.
 */
package com.lannora.ctj_android.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.activity.ReviewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FilterFragement extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_state;
	private RadioButton rg_state_no;
	private RadioButton rg_state_yes;
	private RadioButton rg_state_all;
	private RadioGroup rg_sloved;
	private RadioButton rg_sloved_no;
	private RadioButton rg_sloved_yes;
	private RadioButton rg_sloved_all;
	
	private Button btn_finish; 
	private HashMap<String, String> requestMap;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	
		View view =  inflater.inflate(R.layout.view_filter, container, false);
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity rather than the inflated view, so this only works
		// once the fragment's layout is part of the activity's hierarchy; the activity must also
		// be a ReviewActivity or the casts below fail.
		btn_finish = (Button) getActivity().findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ReviewActivity) getActivity()).filterFinishAndToggle(requestMap, true);				
			}
		});
		
		rg_state = (RadioGroup) getActivity().findViewById(R.id.rg_state);
		rg_state_no = (RadioButton) getActivity().findViewById(R.id.rg_state_no);
		rg_state_yes = (RadioButton) getActivity().findViewById(R.id.rg_state_yes);
		rg_state_all = (RadioButton) getActivity().findViewById(R.id.rg_state_all);
		
		rg_sloved = (RadioGroup) getActivity().findViewById(R.id.rg_sloved);
		rg_sloved_no = (RadioButton) getActivity().findViewById(R.id.rg_sloved_no);
		rg_sloved_yes = (RadioButton) getActivity().findViewById(R.id.rg_sloved_yes);
		rg_sloved_all = (RadioButton) getActivity().findViewById(R.id.rg_sloved_all);
		
		rg_state.setOnCheckedChangeListener(this);
		rg_sloved.setOnCheckedChangeListener(this);
		
		// The map must exist before the setChecked calls below, because the listeners registered
		// above write into it as soon as a button is checked.
		requestMap = new HashMap<String, String>();
		requestMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		requestMap.put("subjectId", "");
		requestMap.put("testSubject", ((ReviewActivity) getActivity()).getSubjectId());
		requestMap.put("search", "");
		
		((RadioButton) rg_state.getChildAt(rg_state.getChildCount()-1)).setChecked(true);
		((RadioButton) rg_sloved.getChildAt(rg_sloved.getChildCount()-1)).setChecked(true);
		// These puts come after the initial checks, so testTag and answerTag start empty whatever
		// those checks wrote, and showTag is only ever set here.
		requestMap.put("testTag", "");
		requestMap.put("showTag", "");
		requestMap.put("answerTag", "");
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// One listener serves both groups and tells them apart by button id: the no and yes
		// buttons store "0" and "1", and the all buttons store an empty string.
		if (checkedId == rg_state_no.getId()){
			requestMap.put("testTag", "0");
		}else if(checkedId == rg_state_yes.getId()){
			requestMap.put("testTag", "1");
		}else if(checkedId == rg_state_all.getId()){
			requestMap.put("testTag", "");
		}else if(checkedId == rg_sloved_no.getId()){
			requestMap.put("answerTag", "0");
		}else if(checkedId == rg_sloved_yes.getId()){
			requestMap.put("answerTag", "1");
		}else if(checkedId == rg_sloved_all.getId()){
			requestMap.put("answerTag", "");
		}
		
	}

	
}
