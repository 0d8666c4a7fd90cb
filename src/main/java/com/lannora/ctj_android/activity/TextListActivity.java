/*
 * Shows a list of TextListBean items received in the TEXTLISTBEAN extra and returns the user's
 * pick to the caller under RESULT with RESULT_OK. Tapping an item that has its own non-empty item
 * list opens another TextListActivity for that item with ITEMREQUESTCODE. When that child finishes
 * with RESULT_OK, this activity passes the child's bean up and finishes too, so a chain of nested
 * menus collapses back to the first caller. When the bean's value equals the select_school string,
 * a substring search bar and a manual-entry box are also shown; manual entry returns plain text
 * with BYHAND set to true.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.TextAdapter;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本选择列表activity
 */
public class TextListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * 接受的bean传值名
     */
    public static final String TEXTLISTBEAN = "textListBean";

    /**
     * activity返回时的返回值名
     */
    public static final String RESULT = "result";

    /**
     * 手输标识
     */
    public static final String BYHAND = "byhand";

    /**
     * 二级菜单返回码
     */
    public static final int ITEMREQUESTCODE = 1;

    private Button bt_schoolname;
    private EditText et_schoolname;
    private LinearLayout schoolname_by_hand;

    private TextAdapter adapter;
    private ListView lv_text;
    private LinearLayout ll_searchtop;
    private EditText et_search;
    private ImageButton ibtn_search;

    private List<TextListBean> allTlbDate; // 全部数据
    private List<TextListBean> curTlbs; // 当前数据
    /**
     * Bean from the caller: its value is both the title and the switch for school mode, and its
     * item list is the data shown; loadLayout replaces a missing one with an empty bean, so it is
     * never null afterwards.
     */
    private TextListBean bean;

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        // Handles the manual-entry confirm button and the search button, both of which setListener
        // points at this activity.
        switch (v.getId()) {
            case R.id.bt_schoolname:
                // 自己填写学校名称-确定按钮
                if (!CommonUtil.isNullString(et_schoolname)) {
                    // A typed name is returned as a String under RESULT, while list picks return a
                    // TextListBean under the same key, so callers must read BYHAND to know which
                    // type to expect.
                    Intent intent = new Intent();
                    intent.putExtra(RESULT, et_schoolname.getText().toString());
                    intent.putExtra(BYHAND, true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // With empty input the activity stays open and only a toast is shown.
                    CommonUtil.showShortToast(TextListActivity.this, "");
                }
                break;
            case R.id.ibtn_search:
                // 搜索
                searchSchool();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索
     */
    private void searchSchool() {
        // 获取查询条件
        String key = et_search.getText().toString();
        L.v("TextListActivity-->>", "key:::" + key);
        // A blank key restores the full list. Otherwise items are kept by case-sensitive substring
        // match on getValue: the key "North" keeps "North High" and drops "north lake".
        if (!TextUtils.isEmpty(key)) {
            // 查询条件不为空，开始查询
            List<TextListBean> partTlbs = new ArrayList<TextListBean>();
            for (TextListBean tbl : allTlbDate) {
                if (tbl.getValue().contains(key)) {
                    partTlbs.add(tbl);
                }
            }
            // curTlbs must always be the list the adapter shows, because onItemClick resolves the
            // tapped position with curTlbs.get(position).
            curTlbs = partTlbs;
            adapter.setList(curTlbs);
        } else {
            // 查询条件为空，显示全部数据
            curTlbs = allTlbDate;
            adapter.setList(curTlbs);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#setTitleTextOrBgImage(android.widget.Button,
     * android.widget.Button, android.widget.ImageButton, android.widget.ImageButton)
     */
    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView,
                                         ImageButton rightImgButtonView) {
        // Only the left arrow image button is shown and given its icon; the other title controls
        // are left as they are.
        leftImgButtonView.setVisibility(View.VISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#loadLayout()
     */
    @Override
    protected void loadLayout() {
        // bean is read here because doLogic relies on it; its value becomes the screen title.
        setContentView(R.layout.activity_text_list);

        // 获取上一个activity传的bean
        bean = (TextListBean) getIntent().getSerializableExtra(TEXTLISTBEAN);
        if (bean == null) {
            bean = new TextListBean();
        }
        setTitle(bean.getValue());
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#findView()
     */
    @Override
    protected void findView() {
        lv_text = (ListView) findViewById(R.id.lv_text);

        ll_searchtop = (LinearLayout) findViewById(R.id.ll_searchtop);
        schoolname_by_hand = (LinearLayout) findViewById(R.id.schoolname_by_hand);

        et_search = (EditText) findViewById(R.id.et_search);
        et_schoolname = (EditText) findViewById(R.id.et_schoolname);

        bt_schoolname = (Button) findViewById(R.id.bt_schoolname);

        ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);

    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#setListener()
     */
    @Override
    protected void setListener() {
        // List taps arrive in onItemClick, and button taps arrive in onClick.
        lv_text.setOnItemClickListener(this);

        ibtn_search.setOnClickListener(this);

        bt_schoolname.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#doLogic()
     */
    @Override
    protected void doLogic() {
        // School mode is chosen only when the value equals the select_school string exactly. Any
        // other value hides the search bar and manual entry, so the list is then the only way to
        // produce a result.
        if (getString(R.string.select_school).equals(bean.getValue())) {
            // 选择学校控件显示，手写显示
            ll_searchtop.setVisibility(View.VISIBLE);
            schoolname_by_hand.setVisibility(View.VISIBLE);
        } else {
            // 选择学校控件隐藏，手写隐藏
            ll_searchtop.setVisibility(View.GONE);
            schoolname_by_hand.setVisibility(View.GONE);
        }

        // curTlbs starts as the same list object as allTlbDate; searches swap curTlbs for a new
        // filtered list and never modify allTlbDate.
        allTlbDate = bean.getItemList();
        curTlbs = allTlbDate;
        adapter = new TextAdapter(this);
        adapter.setList(curTlbs);
        lv_text.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the nested-menu request is forwarded; a cancelled child leaves
        // this list open for another pick. The forwarded intent carries only the RESULT bean, with
        // no BYHAND extra.
        if (resultCode == RESULT_OK && requestCode == ITEMREQUESTCODE) {
            Intent intent = new Intent();
            intent.putExtra(RESULT, (TextListBean) data.getSerializableExtra(RESULT));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextListBean textListBean = curTlbs.get(position);
        // An item with a non-null, non-empty item list acts as a submenu: it becomes the bean of a
        // new instance of this activity, and that instance's answer comes back through
        // onActivityResult.
        if (textListBean.getItemList() != null && textListBean.getItemList().size() > 0) {
            // 有二级选项，启动下一个activity
            Intent intent = new Intent(TextListActivity.this, TextListActivity.class);
            intent.putExtra(TEXTLISTBEAN, textListBean);
            startActivityForResult(intent, ITEMREQUESTCODE);

        } else {
            // 没有二级选项，返回上一个activity
            Intent intent = new Intent();
            // A leaf item is returned as the whole TextListBean, with BYHAND set to false.
            intent.putExtra(RESULT, textListBean);
            intent.putExtra(BYHAND, false);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
