/*
 * Builds a title bar whose back button and back area both close the screen. It points a ListView
 * at mList through CustomerAdapter, with the shared empty include shown while the list is empty.
 * The presenter is asked once, in onCreate, to deliver customers to mListHandler. Only
 * onSuccessList acts: it refills mList in place and notifies the adapter, which holds that same
 * list object. finish adds the closing step for every way out.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.CustomerAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.Customer;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.ManageCustomerPresenter;
import com.zensavik.assistant.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer list: the users who signed up, from ManageCustomerPresenter; the empty view when there are none.
 */
public class ManagerCustomerListActivity extends BSwipeBackActivity implements View.OnClickListener {

    /**
     * Shared with mAdapter by reference, so it must be changed in place and never reassigned.
     * Reassigning it would leave the adapter showing the old list.
     */
    List<Customer> mList = new ArrayList<>();
    CustomerAdapter mAdapter;
    ManageCustomerPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_customer_list);
        ((TextView) findViewById(R.id.title_center_txt)).setText(getString(R.string.customer_list));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);

        ((TextView) findViewById(R.id.no_record_txt)).setText(getString(R.string.no_customer));
        // The shared empty layout has a detect button, which this screen hides.
        findViewById(R.id.go2detect_btn).setVisibility(View.GONE);
        ListView mListView = (ListView) findViewById(R.id.customer_list);
        mListView.setEmptyView(findViewById(R.id.null_include));
        mAdapter = new CustomerAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mPresenter = new ManageCustomerPresenter(this);
        mPresenter.getCustomers(mListHandler);
    }

    /**
     * Created with the instance, so it already exists when onCreate passes it to the presenter.
     * The start, failure, finish and single-object callbacks do nothing, so a failed load leaves
     * the list unchanged.
     */
    GetDataHandler mListHandler = new GetDataHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(Object obj) {
        }

        @Override
        public void onSuccessList(List<Object> list) {
            // Clearing first makes each successful reply replace the shown rows rather than append
            // to them.
            mList.clear();
            for (Object o : list) {
                // Each element is cast to Customer, and any other type throws ClassCastException.
                mList.add((Customer) o);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the back views, runs Tools.atyFinishAnim after the base
        // finish.
        Tools.atyFinishAnim(this);
    }
}
