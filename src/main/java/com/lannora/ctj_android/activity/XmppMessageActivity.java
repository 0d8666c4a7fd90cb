/*
 * Lists the stored push messages. doLogic reads every message through a new XmppMessageDao and
 * hands the list to an XmppMessageAdapter, which is bound to the ListView found in findView. The
 * list is read only once, when doLogic runs, so messages stored while the screen is open appear
 * only after it is rebuilt. No listeners are set, and the title bar controls are left unchanged.
 */
package com.lannora.ctj_android.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.XmppMessageAdapter;
import com.lannora.ctj_android.bean.XmppMessage;
import com.lannora.ctj_android.db.XmppMessageDao;

import java.util.List;

/**
 * 推送消息列表activity
 * 
 */
public class XmppMessageActivity extends BaseActivity {

    // 消息列表
    private ListView lv_xppmessages;
    // 消息数据适配器
    private XmppMessageAdapter adapter;

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#setTitleTextOrBgImage(android.widget.Button,
     * android.widget.Button, android.widget.ImageButton, android.widget.ImageButton)
     */
    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView,
                                         ImageButton rightImgButtonView) {

    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#loadLayout()
     */
    @Override
    protected void loadLayout() {
        setTitle(getString(R.string.str_message));
        setContentView(R.layout.activity_xmppmessage);
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#findView()
     */
    @Override
    protected void findView() {
        lv_xppmessages = (ListView) findViewById(R.id.lv_xppmessages);
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#setListener()
     */
    @Override
    protected void setListener() {

    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#doLogic()
     */
    @Override
    protected void doLogic() {
        // data
        XmppMessageDao dao = new XmppMessageDao();
        List<XmppMessage> allXmppMessages = dao.getAllXmppMessages();

        adapter = new XmppMessageAdapter(this, allXmppMessages);
        // lv_xppmessages is assigned in findView, so findView has to have run before this point.
        lv_xppmessages.setAdapter(adapter);

    }
}
