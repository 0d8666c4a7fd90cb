/*
 * Lets the user pick one question type from a list passed in the intent, narrowing it by prefix as
 * they type into the search field. The full list stays in list, while templist holds the current
 * matches shown by the adapter. A tap returns the chosen string as the "result" extra with
 * RESULT_OK and closes the screen.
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
import android.widget.ListView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.QuestionTypeAdapter;

import java.util.ArrayList;

public class QuestionTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the ArrayList<String> of types to choose from.
     */
    public static final String TYPELIST = "type_list";
    private EditText et_search;
    private QuestionTypeAdapter questionTypeAdapter;
    private ListView lv_text;
    /**
     * list is the full set and is not changed after findView; templist is what the adapter shows
     * and what item positions refer to.
     */
    private ArrayList<String> list, templist;

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView,
            ImageButton rightImgButtonView) {
        leftImgButtonView.setVisibility(View.VISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_question_type);
        setTitle(R.string.str_error_type2);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void findView() {
        et_search = (EditText) findViewById(R.id.et_search);
        // A missing extra gives an empty list, so filtering and the adapter still work.
        list = (ArrayList<String>) getIntent().getSerializableExtra(TYPELIST);
        if (list == null) {
            list = new ArrayList<String>();
        }
        templist = new ArrayList<String>();
        // A copy keeps the adapter's list separate from the full list.
        templist.addAll(list);
        lv_text = (ListView) findViewById(R.id.lv_text);
        questionTypeAdapter = new QuestionTypeAdapter(this);
        questionTypeAdapter.setList(templist);
        lv_text.setAdapter(questionTypeAdapter);

    }

    @Override
    protected void setListener() {
        lv_text.setOnItemClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters from the full list, so deleting characters brings
                // entries back.
                templist = getNeedList(s.toString(), list);
                questionTypeAdapter.setList(templist);
                // The first match is pre-selected only for a non-empty query; an empty query
                // matches everything and clears the selection with -1.
                if (templist.size() > 0 && !s.toString().equals("")) {
                    questionTypeAdapter.setSelectedItem(0);
                } else {
                    questionTypeAdapter.setSelectedItem(-1);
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
    protected void doLogic() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lv_text) {
            Intent data = new Intent();
            // position indexes templist, which is the same list the adapter was last given.
            data.putExtra("result", templist.get(position));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Case-sensitive prefix match that keeps the original order: "ab" keeps "abc" but not "cab" or
     * "Abc", and an empty prefix keeps every entry.
     */
    private ArrayList<String> getNeedList(String begin, ArrayList<String> targetList) {
        ArrayList<String> needList = new ArrayList<String>();
        for (String temp : targetList) {
            if (temp.startsWith(begin)) {
                needList.add(temp);
            }
        }
        return needList;
    }
}
