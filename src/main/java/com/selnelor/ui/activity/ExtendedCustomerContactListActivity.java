/*
 * Shows a contact list screen: it builds a custom title bar, loads contacts from a bundled JSON
 * file, adds a pinyin string to each contact, and gives the list to an adapter behind a ListView.
 * A side letter bar scrolls the list to the first row of the touched letter. The search box
 * filters a copy of the loaded list by name or pinyin and refreshes the adapter. initUi must
 * assign mListView before doHttp runs, because parser sets the adapter on it. datas holds the full
 * unfiltered list that parsing fills and searching reads.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.ExtendedCustomerContactListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.FileUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.introduce.ExtendedCustomerContact;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.SideBar;
import com.selnelor.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 拓展客户列表
 */
public class ExtendedCustomerContactListActivity extends BaseActivity implements View.OnClickListener,
        IBaseView.InitUI, BaseActivity.BtnErrorClickListenr,
        SideBar.OnTouchingLetterChangedListener, TextWatcher,
        ExtendedCustomerContactListAdapter.OnItemClickListener {
    private static final int SDK_PAY_FLAG = 1;
    private static String TAG = "ExtendedCustomerContactListActivity";
    private ListView mListView;// 列表
    private ExtendedCustomerContactListAdapter mAdapter;// 适配器
    /**
     * Keeps the complete parsed list; searching copies it and never removes from it, so clearing
     * the search text shows every contact again.
     */
    private ArrayList<ExtendedCustomerContact> datas;//临时数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View titleView = initTitleBar();
        setTitleView(titleView);
        // Passes this as the InitUI callback, so initUi sets up the list, side bar and search box
        // for this layout.
        showContentView(R.layout.activity_extendedcustomer_list,this);
        initEmptyView();
        initErrorView(this);
        initLoadingView();
    }


    @Override
    protected void configBar() {
        // 只需要设置白色状态栏
        whiteStatus();
    }

    /**
     * 自定义的title
     *
     * @return
     */
    private View initTitleBar() {
        // The title layout has a back arrow and a right-hand icon; both clicks go to onClick.
        View titleView = View.inflate(mContext, R.layout.view_title_action,
                null);
        titleView.findViewById(R.id.page_back_arrow).setOnClickListener(this);
        ImageView mAddView = (ImageView) titleView.findViewById(R.id.iv_right);
        mAddView.setImageResource(R.drawable.img_add_person);
        mAddView.setOnClickListener(this);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title_name);
        titleTextView.setText(R.string.extendedcustomer_title);
        return titleView;
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(this);
        SideBar sideBar = finder.find(R.id.school_friend_sidrbar);// 侧边栏
        TextView dialog = finder.find(R.id.school_friend_dialog);//对话框
        EditText mSearchView = finder.find(R.id.school_friend_member_search_input);//搜索框
        mListView = finder.find(R.id.school_friend_member);//列表
        sideBar.setTextView(dialog);// 绑定view
        sideBar.setOnTouchingLetterChangedListener(this);// 监听侧边栏的变化
        mSearchView.addTextChangedListener(this);//输入框监听
        // The letter bar and search listeners are registered before the data loads, and their
        // handlers check for null data or adapter.
        doHttp();//加载数据
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right-hand add icon opens the invite template screen.
            case R.id.iv_right:
                selectTemplet();
                break;
            case R.id.page_back_arrow:
                finish();
                break;
        }
    }

    /**
     * 选择模板
     */
    private void selectTemplet() {
        Intent intent = new Intent(mContext, InviteTemplateActivity.class);
        startActivity(intent);
    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void onItemClick(int position) {
        BaseToast.showToast("onItemClick ：" + position);
        Intent intent = new Intent(mContext, ExtendedCustomerContactActivity.class);
        startActivity(intent);
    }

    @Override
    public void sendMessages(int position) {
        BaseToast.showToast("sendMessages ：" + position);
    }


    /**
     * mock Http
     */
    private void doHttp() {
        parser(null);
    }

    private void parser(String response) {
        // The response argument is ignored; the contact JSON is always read from person_list.json.
        String json = FileUtils.getJson(this, "person_list.json");
        try {
            // The empty anonymous subclass keeps the generic list type available at runtime for
            // GsonUtil to parse into.
            datas = new GsonUtil<ArrayList<ExtendedCustomerContact>>() {
            }.deal(json);
            // Pinyin must be filled in before the adapter is built, because both the letter bar
            // lookup and the search filter use it.
            for (ExtendedCustomerContact person : datas) {
                person.setPinyin(PinyinUtils.getPinYin(person.getName()));
            }
            mAdapter = new ExtendedCustomerContactListAdapter(UIUtils.getContext(), this, datas);
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            LogUtils.e("wwz_log", "解析异常" + e.getMessage());
        }
    }

    /**
     * 侧边栏
     *
     * @param s
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // Starts at 0, so with no adapter the list jumps to the top. The adapter returns -1 when
        // no row starts with that letter. In that case "#" scrolls to the top and any other
        // missing letter leaves the list where it is.
        int position = 0;
        if (mAdapter != null) {
            position = mAdapter.getPositionForSection(s.charAt(0));
        }
        if (position != -1) {
            mListView.setSelection(position);
        } else if (s.contains("#")) {
            mListView.setSelection(0);
        }
    }

    /*
 * 搜索框的输入监听
 *
 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke filters a fresh copy of the full list, so deleting characters widens the
        // results again. For example, typing "zh" keeps only contacts whose name or pinyin
        // contains "zh", and the match is case-sensitive.
        if (s == null || datas == null) return;
        ArrayList<ExtendedCustomerContact> result = new ArrayList<>(datas);
        Iterator<ExtendedCustomerContact> iterator = result.iterator();
        while (iterator.hasNext()) {
            ExtendedCustomerContact next = iterator.next();
            if (!next.getName().contains(s) && !next.getPinyin().contains(s)) {
                iterator.remove();
            }
        }
        if (mAdapter != null) {
            mAdapter.refresh(result);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
