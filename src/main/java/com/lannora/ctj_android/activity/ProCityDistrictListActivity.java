/*
 * Lets the user pick a province, then a city, then a district, with one instance of this activity
 * per level. The intent's TextListBean supplies the title, the items and a type string. Tapping a
 * PROVINCE or CITY item loads that item's children from ProvCityDistrictDao, links them to it, and
 * starts the next level for a result. Tapping a DISTRICT item returns it under RESULT. Each level
 * above forwards that result and finishes, so the whole stack closes back to the first caller.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.TextAdapter;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.db.ProvCityDistrictDao;
import com.lannora.ctj_android.utils.L;

import java.util.List;

/**
 * 省、市、区列表界面
 */
public class ProCityDistrictListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_text;

    private TextListBean bean;

    public static final String TEXTLISTBEAN = "textListBean";

    private TextAdapter adapter;

    private ProvCityDistrictDao dao;
    
    public static final int ITEMREQUESTCODE = 1;
    
    public static final String RESULT = "result";

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView,
            Button rightButtonView, ImageButton leftImgButtonView,
            ImageButton rightImgButtonView) {
        leftImgButtonView.setVisibility(View.VISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_text_list);
        // A missing extra falls back to a fresh bean, so the getters below always have an object
        // to call on.
        bean = (TextListBean) getIntent().getSerializableExtra(TEXTLISTBEAN);
        if (bean == null) {
            bean = new TextListBean();
        }
        // Concatenating with "" turns the value into text; a null value is shown as "null".
        setTitle(bean.getValue() + "");
    }

    @Override
    protected void findView() {
        lv_text = (ListView) findViewById(R.id.lv_text);
        adapter = new TextAdapter(this);
        // onItemClick indexes into this same item list, so list positions match the adapter's
        // rows.
        adapter.setList(bean.getItemList());
        lv_text.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        lv_text.setOnItemClickListener(this);
    }

    @Override
    protected void doLogic() {
        // onItemClick depends on dao, so item clicks must not be handled before doLogic has run.
        dao = new ProvCityDistrictDao(this);
    }

    @Override
    public void onClick(View v) {

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a child that finished with RESULT_OK under ITEMREQUESTCODE is forwarded. A
        // cancelled child, such as one closed with back, leaves this level open so the user can
        // choose again.
        if (resultCode == RESULT_OK && requestCode == ITEMREQUESTCODE) {
            Intent intent = new Intent();
            // For example, the district level finishes with the chosen district, the city level
            // forwards it, and the province level forwards it to the original caller.
            intent.putExtra(RESULT, data.getSerializableExtra(RESULT));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        L.e("ProCityDistrict...>>", "bean.getType()::" + bean.getType());
        TextListBean textListBean = bean.getItemList().get(position);
        // Putting the constant first means a null type simply matches no branch, and the tap does
        // nothing.
        if ("PROVINCE".equals(bean.getType())) {
            List<TextListBean> cityList = dao.getCityList(textListBean.getId());
            TextListBean tlb = new TextListBean();
            tlb.setValue(getString(R.string.select_city));
            // This type string decides which branch runs when an item is tapped on the next level.
            tlb.setType("CITY");
            tlb.setItemList(cityList);
            tlb.setSuperTextListBean(textListBean);
            // Each city's parent becomes the tapped province, so a district returned later can be
            // traced back through getSuperTextListBean to its city and province.
            setSuperTlb(cityList, textListBean);
            Intent intent = new Intent(this, ProCityDistrictListActivity.class);
            intent.putExtra(TEXTLISTBEAN, tlb);
            startActivityForResult(intent, ITEMREQUESTCODE);
        } else if ("CITY".equals(bean.getType())) {
            List<TextListBean> districtList = dao.getDistrictList(textListBean.getId());
            TextListBean tlb = new TextListBean();
            tlb.setValue(getString(R.string.select_district));
            tlb.setType("DISTRICT");
            tlb.setItemList(districtList);
            tlb.setSuperTextListBean(textListBean);
            setSuperTlb(districtList, textListBean);
            Intent intent = new Intent(this, ProCityDistrictListActivity.class);
            intent.putExtra(TEXTLISTBEAN, tlb);
            startActivityForResult(intent, ITEMREQUESTCODE);
        } else if ("DISTRICT".equals(bean.getType())) {
            Intent intent = new Intent();
            intent.putExtra(RESULT, textListBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * 为列表中的每一项设置父级textListBean
     */
    public void setSuperTlb(List<TextListBean> tlbs, TextListBean superTlb) {
        // Each child gets the same parent object; an empty list leaves nothing to change.
        for (TextListBean textListBean : tlbs) {
            textListBean.setSuperTextListBean(superTlb);
        }
    }

}
