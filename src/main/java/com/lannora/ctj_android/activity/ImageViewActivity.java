/*
 * Pages full-screen through the image paths passed as IMAGEPATHLIST, starting at POSITION. Tapping
 * an image toggles a small popup whose delete button removes the shown path. The path list,
 * possibly shortened, is returned as IMAGEPATHLIST with RESULT_OK when back is pressed or when the
 * last image is deleted.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.PicFlowAdapter;
import com.lannora.ctj_android.utils.Density;
import com.lannora.ctj_android.view.CircleFlowIndicator;
import com.lannora.ctj_android.view.ViewFlow;

import java.util.ArrayList;

/**大图显示*/
public class ImageViewActivity extends BaseActivity {
	
	public static final String POSITION="position";
	public static final String IMAGEPATHLIST="real_Path_list";
	public static final String ISCHANGED="is_changed";
	private ViewFlow viewFlow;
	private CircleFlowIndicator ci_indicator;
	private PicFlowAdapter adapter;
	protected ArrayList<String> pathList;
	/**
	 * Index of the shown page. It starts from the intent, and the switch listener updates it.
	 * Delete removes the path at this index.
	 */
	private int position;
	private PopupWindow popupWindow;
	
	private void goBack(){
		Intent intent = new Intent();
		intent.putStringArrayListExtra(IMAGEPATHLIST, pathList);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current list before the superclass handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_image);
		pathList=getIntent().getStringArrayListExtra(IMAGEPATHLIST);
		position=getIntent().getIntExtra(POSITION, 0);
	}

	@Override
	protected void findView() {
		this.viewFlow=(ViewFlow)findViewById(R.id.viewflow);
		adapter=new PicFlowAdapter(this,new PicFlowAdapter.ClickListener() {
			
			@Override
			public void onClick(View view) {
				// The popup is built on the first tap and reused. Its delete handler reads
				// position at click time, so it removes whichever page is shown then.
				if(popupWindow==null){
					View popView=LayoutInflater.from(ImageViewActivity.this).inflate(R.layout.pop_del, null);
					Button btn_del=(Button)popView.findViewById(R.id.btn_del);
					btn_del.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							pathList.remove(position);
							// Deleting the last remaining image returns the empty list to the
							// caller.
							if(pathList.size()<=0){
								goBack();
							}else{
								adapter.notifyDataSetChanged();
								viewFlow.setFlowIndicator(ci_indicator);
								ci_indicator.requestLayout();
								// Selects the next page, which now sits at the removed index, and wraps
								// to the start. With 3 paths, deleting index 2 leaves 2 and selects 0,
								// while deleting index 0 selects 0, the former index 1.
								viewFlow.setSelection(position>=pathList.size()?0:position);
							}
						}
					});
					// PopupWindow takes width and height in pixels here.
					popupWindow=new PopupWindow(popView, 150, 70);
				}
				
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					// The vertical offset first lifts the popup by the tapped view's height and
					// then lowers it by Density.of(75).
					popupWindow.showAsDropDown(view,Density.of(5), -view.getHeight()+Density.of(50+25));
				}
			}
		});
		adapter.setList(pathList);
		viewFlow.setAdapter(adapter);
		ci_indicator=(CircleFlowIndicator)findViewById(R.id.ci_indicator);
		viewFlow.setFlowIndicator(ci_indicator);
		viewFlow.setSelection(position);
		
	}
	
	@Override
	public void finish() {
		// Dismisses an open popup so it does not stay attached while the activity closes.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.finish();
	}

	@Override
	protected void setListener() {
		this.viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				ImageViewActivity.this.position=position;
			}
		});

	}

	@Override
	protected void doLogic() {

	}

}
