/*
 * A ListView whose header holds a search box and button and can be pulled down into view. The
 * header is measured once and hidden by a negative top padding equal to its height. Scroll
 * callbacks record the first visible row, and touch handling uses it so a drag only starts at the
 * top of the list. During a drag the header's padding follows a third of the finger distance while
 * mState moves between GONE, MOVING and RADIO. On release the padding is reset and the refresh
 * listener, if set, is called.
 */
package com.lannora.ctj_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannora.ctj_android.R;

public class HTPullListView extends ListView implements AbsListView.OnScrollListener{

	/**
	 * RADIO and VIEWABLE share the value 3, so changeStateHandle handles a release in the RADIO
	 * state as VIEWABLE and shows the whole header.
	 */
	private static final int GONE = 1;
	private static final int VIEWABLE = 3;
	private static final int MOVING = 2;
	private static final int RADIO = 3;
	
	private int mCurrentFirstVisibleItem;
	private float mStartY;
	private float mCurrentY;
	private int mHeaderHeight;
	private int mState=0;
	
	private Context mContext;
	

	private LinearLayout mHeaderLayout;
	private boolean mIsRecode;
	
	public HTPullListView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public HTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * 初始化相关
	 */
	private void init(){
		mHeaderLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.search_top, null);
		et_search = (EditText) mHeaderLayout.findViewById(R.id.et_search);
		ibtn_search = (ImageButton) mHeaderLayout.findViewById(R.id.ibtn_search);
		measureView(mHeaderLayout);
		// getHeight is still 0 here because no layout pass has run; the measured height is the one
		// used to hide the header.
		int hh = mHeaderLayout.getHeight();
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		System.out.println("hh\ufffd\u01e3\ufffd\ufffd\ufffd"+hh+"  mHeaderHeight\ufffd\u01e3\ufffd\ufffd\ufffd"+mHeaderHeight);
		mHeaderLayout.setPadding(0, -mHeaderHeight, 0, 0);
		mHeaderLayout.invalidate();
		addHeaderView(mHeaderLayout);
		setOnScrollListener(this);
		mState = GONE;
		mIsRecode = false;
	}
	private EditText et_search;
	private ImageButton ibtn_search;
	public void setSearchBtnListener(OnClickListener onClickListener){
		ibtn_search.setOnClickListener(onClickListener);
	}
	public String getSearchKey(){
		return et_search.getText().toString();
	}
	
	public EditText getEtSearch(){
		return et_search; 
	}
	
	public ImageButton getImBtnSearch(){
		return ibtn_search; 
	}
	
	/**
	 * Measures the header before it is attached, with an exact height when its layout params give
	 * a positive one and an unspecified height otherwise, so getMeasuredHeight reports its natural
	 * size.
	 */
	private void measureView(LinearLayout headerLayout){
		ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
		if(lp ==null){
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		int lpWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		
		int lpHeight ;
		if(lp.height > 0){
			lpHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}else{
			lpHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		headerLayout.measure(lpWidth, lpHeight);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mCurrentFirstVisibleItem = firstVisibleItem;
		System.out.println(mCurrentFirstVisibleItem+" .......onScroll");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts while row 0 is the first visible one records a start point,
			// and mIsRecode keeps later events from moving it until release.
			if(mCurrentFirstVisibleItem ==0 && !mIsRecode){
				mIsRecode = true;
				mStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(mState==MOVING){
				// With a 60 px header, a 240 px pull gives 240/3 = 80 > 60, so RADIO; a 120 px
				// pull gives 40, so the header is hidden again.
				if((mCurrentY-mStartY)/3 > mHeaderHeight){
					mState = RADIO;
				}else if((mCurrentY -mStartY)<0){
					mState = GONE;
				}else if((mCurrentY-mStartY)/3 < mHeaderHeight && (mCurrentY-mStartY)>0){
					mState = GONE;
				}
			}
			changeStateHandle();
			
			
			
			// The listener is called on every release, whatever state the drag ended in.
			if(refreshStateListener != null){
				refreshStateListener.onRefreshStateListen();
			}
			mIsRecode = false;
			mStartY = 0 ;
			break;
		case MotionEvent.ACTION_MOVE:
			mCurrentY = ev.getY();
			if(mCurrentFirstVisibleItem ==0 && !mIsRecode){
				mIsRecode = true;
				mStartY = ev.getY();
			}
			
			if(mState == MOVING){
				if((mCurrentY-mStartY)/3>mHeaderHeight){
					mState = RADIO; 
				}else if((mCurrentY-mStartY)<0){
					mState = GONE;
				}
			}else if(mState == RADIO){
				if((mCurrentY-mStartY)/3<mHeaderHeight && (mCurrentY-mStartY)>0){
					mState = MOVING;
				}else if((mCurrentY-mStartY)<0){
					mState = GONE;
			
				}
			}else if(mState == GONE){
				// mStartY stays 0 when no start was recorded, so without a recorded start a
				// downward move does not open the header.
				if(mStartY>0 && (mCurrentY-mStartY)>0){
					mState = MOVING;
				}
			}
			
			if(mState == MOVING || mState == RADIO){
				// Padding is drag/3 minus the header height: with a 60 px header, a 120 px drag
				// gives -20, leaving 40 px of it visible, and 240 px gives 20 px of space above
				// it.
				mHeaderLayout.setPadding(0, (int)(mCurrentY-mStartY)/3-mHeaderHeight, 0, 0);
				mHeaderLayout.invalidate();
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	private void changeStateHandle(){
		switch(mState){
		case GONE:
			mHeaderLayout.setPadding(0, -mHeaderHeight, 0, 0);
			mHeaderLayout.invalidate();
			break;
		case VIEWABLE:
			mHeaderLayout.setPadding(0, 0, 0, 0);
			mHeaderLayout.invalidate();
			break;
		}
	}
	
	private RefreshStateListener refreshStateListener;
	public void setOnRefreshStateListener(RefreshStateListener listener){
		this.refreshStateListener = listener;
	}
	
	public interface RefreshStateListener{
		void onRefreshStateListen();
	}
}
