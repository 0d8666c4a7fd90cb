/*
 * Collects a new exam or practice entry for a subject and posts it to the server. loadLayout fixes
 * the two type labels in list. doLogic binds them to a ClassficationAdapter and selects the first,
 * and the item callback switches the form between the exam layout, which has a rank row, and the
 * practice layout, which does not. Tapping the date view writes the chosen day into examCalendar,
 * which is formatted later for the request. The finish button runs isContentNull and, if it
 * passes, addClassfication sends the form, then returns the parsed subject types to the caller as
 * the result and closes.
 */
package com.lannora.ctj_android.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.ClassficationAdapter;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.SubjectTypeBean;
import com.lannora.ctj_android.parser.ClassficationAddParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.DateUtil;
import com.lannora.ctj_android.view.SelfAdaptionGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 分类页面
 * 
 */
public class ClassficationActivity extends BaseActivity
{
    /**
     * 添加分类字符串
     */
    public static final String CLASSFICATION = "str_classfication";
    /**
     * 需要跟新数据的标示
     */
    public static final String NEEDUPDATE = "need_update";
    /**
     * 分类展示
     */
    private SelfAdaptionGridView gv_classficaiton;
    /**
     * 分类标题
     */
    private EditText et_title;
    /**
     * 分类时间
     */
    private TextView tv_date;
    /**
     * 考试分数
     */
    private EditText et_score;
    /**
     * 考试排名
     */
    private TextView et_rank;
    /**
     * 分类适配器
     */
    private ClassficationAdapter adapter;
    /**
     * 分类数据对象
     */
    private List<String> list;
    /**
     * 考试日历
     */
    private Calendar examCalendar;
    /**
     * 判断是否有分类
     */
    private boolean isContainClassfication;

    /**
     * Only makes both title text buttons visible; the image buttons are left as they are.
     */
    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView,
            Button rightButtonView, ImageButton leftImgButtonView,
            ImageButton rightImgButtonView)
    {
        leftButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_hand2);
        setTitle(R.string.m_add_classfication);
        // examCalendar starts at the current moment, so a save without picking a date sends the
        // current date as formatted by DateUtil.
        examCalendar = Calendar.getInstance();
        // Position in this list is the type index used throughout: 0 is the exam entry with a rank
        // and 1 is practice, and addClassfication sends the label at the selected position as
        // testType.
        list = new ArrayList<String>();
        list.add("考试");
        list.add("练习");
    }

    @Override
    protected void findView()
    {
        gv_classficaiton = (SelfAdaptionGridView) findViewById(R.id.gv_classfication);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        et_score = (EditText) findViewById(R.id.et_score);
        et_rank = (TextView) findViewById(R.id.et_rank);
    }

    /**
     * @return true 为空 false 不为空
     */
    private boolean isContentNull()
    {
        // A getSelectedItem of -1 means no type is chosen; the adapter is created in doLogic, so
        // this check needs doLogic to have run first.
        if (-1 == adapter.getSelectedItem())
        {
            CommonUtil.showShortToast(this, "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd");
            return true;
        }
        else if (et_title.getText().toString().equals(""))
        {
            // Only an exactly empty title is rejected; a title of only spaces passes this check.
            CommonUtil.showShortToast(this, R.string.str_input_title);
            return true;
        }
        return false;
    }

    @Override
    protected void setListener()
    {
        findViewById(R.id.btn_finishe).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 判断数据是否为空
                if (!isContentNull())
                {
                    // false is passed as isHand, which returns to the caller as the NEEDUPDATE
                    // extra.
                    addClassfication(false);
                }
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 日期选择控件
                CommonUtil.showDatePicker(ClassficationActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // The picked day replaces only year, month and day; the hour and minute
                        // taken from getInstance are kept.
                        examCalendar.set(Calendar.YEAR, year);
                        examCalendar.set(Calendar.MONTH, monthOfYear);
                        examCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // monthOfYear is zero based, so it is shifted for display: a picked month
                        // value of 2 shows as 3, while the calendar keeps the raw 2.
                        tv_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, examCalendar);
            }
        });
    }

    @Override
    protected void doLogic()
    {
        // 如果传入了分类 则标记
        if (null != getIntent().getExtras()
                && !TextUtils.isEmpty(getIntent().getExtras().getString(CLASSFICATION)))
        {
            // A non-empty CLASSFICATION extra sets this flag, and its inverse is passed as the
            // adapter's second argument.
            isContainClassfication = true;
        }
        adapter = new ClassficationAdapter(this, !isContainClassfication, new ClassficationAdapter.ItemOnClickListner()
        {
            @Override
            public void classficationOnClickListener(int position)
            {
                // Position 0 shows the rank row and the exam hints, and position 1 hides the row
                // and sets the practice hints. Both also overwrite the date text, so a picked date
                // stays in examCalendar but is no longer shown.
                if (position == 0)
                {
                    findViewById(R.id.ll_rank).setVisibility(View.VISIBLE);
                    et_title.setHint("\ufffd\ufffd\ufffd\ufffd\ufffd\ubffc\ufffd\ufffd\ufffd\ufffd\ufffd");
                    tv_date.setText("\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd");
                    et_score.setHint("\ufffd\ufffd\ufffd\ufffd\ufffd\ubffc\ufffd\u0537\ufffd\ufffd\ufffd");
                }
                else if (position == 1)
                {
                    findViewById(R.id.ll_rank).setVisibility(View.GONE);
                    et_title.setHint("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f0\ufffd\ufffd\ufffd");
                    tv_date.setText("\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\u03f0\u02b1\ufffd\ufffd");
                    et_score.setHint("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f0\ufffd\ufffd\ufffd\ufffd");
                }
            }

            // Left empty, so the adapter's add action does nothing on this screen.
            @Override
            public void addOnClickListener()
            {
            }
        });
        adapter.setList(list);
        gv_classficaiton.setAdapter(adapter);
        gv_classficaiton.setSelection(0);
        // The first entry is marked selected only when the list has items, so isContentNull does
        // not see -1 straight after loading.
        if (list.size() > 0)
            adapter.setSelectedItem(0);
    }

    /**
     * 添加分类
     */
    private void addClassfication(final boolean isHand)
    {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
        // subject_id comes from the launching intent; the map keys are the request field names.
        hashMap.put("subjectId", getIntent().getStringExtra("subject_id"));
        hashMap.put("testTitle", et_title.getText().toString());
        // The selected index is valid here because isContentNull has already rejected -1.
        hashMap.put("testType", list.get(adapter.getSelectedItem()));
        hashMap.put("testScore", et_score.getText().toString());
        hashMap.put("testDate", DateUtil.formatDate(examCalendar));
        // rank is sent only for the exam type, matching the row that position 0 shows.
        if (adapter.getSelectedItem() == 0)
        {
            hashMap.put("rank", et_rank.getText().toString()
            );
        }

        RequestVo reqVo = new RequestVo();
        reqVo.requestUrl = R.string.url_add_new_subject_type;
        reqVo.requestDataMap = hashMap;
        reqVo.jsonParser = new ClassficationAddParser();

        // When processData runs, a toast reports success and the parsed list goes back to the
        // caller under subject_type_list.
        getDataFromServer(reqVo, new DataCallback<List<SubjectTypeBean>>()
        {
            @Override
            public void processData(List<SubjectTypeBean> subjectTypes, boolean success)
            {
                CommonUtil.showShortToast(ClassficationActivity.this, R.string.add_subject_type_sucess);
                Intent data = new Intent();
                data.putExtra(ClassficationActivity.NEEDUPDATE, isHand);
                data.putExtra("subject_type_list", (Serializable) subjectTypes);
                setResult(RESULT_OK, data);
                finish();
            }
        }, R.string.add_subject_loading);
    }
}
