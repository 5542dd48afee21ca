package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zensavik.assistant.activity.AboutUSActivity;
import com.zensavik.assistant.activity.ManagerCustomerListActivity;
import com.zensavik.assistant.activity.MySuggestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.MyApi;

public class MyTest extends AppTestCase {

    @Test
    public void feedbackReachesTheServer() {
        JSONObject user = login("13700000001");
        MySuggestionActivity aty = Robolectric.setupActivity(MySuggestionActivity.class);
        EditText msg = aty.findViewById(R.id.my_suggestion_msg);
        ((EditText) aty.findViewById(R.id.my_contact_info)).setText("me@example.com");
        msg.setText("希望增加用药提醒");
        int before = MyApi.feedbacks.size();
        aty.findViewById(R.id.my_red_bn).performClick();
        waitUntil(() -> MyApi.feedbacks.size() > before);
        JSONObject sent = MyApi.feedbacks.get(before);
        assertEquals("希望增加用药提醒", sent.getString("feedback"));
        assertEquals("me@example.com", sent.getString("contact"));
        assertEquals(user.getString("uid"), sent.getString("owner"));
        waitUntil(() -> msg.getText().length() == 0);
        assertEquals("产品经理已收到您的建议，感谢您的反馈!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        login("13700000001");
        MySuggestionActivity aty = Robolectric.setupActivity(MySuggestionActivity.class);
        int before = MyApi.feedbacks.size();
        aty.findViewById(R.id.my_red_bn).performClick();
        assertEquals("请输入您的宝贵建议", ShadowToast.getTextOfLatestToast());
        assertEquals(before, MyApi.feedbacks.size());
    }

    @Test
    public void aboutShowsTheVersionAndALongPressListsTheOtherUsers() {
        server.newUser("13700000002", "123456");
        JSONObject me = login("13700000003");
        AboutUSActivity about = Robolectric.setupActivity(AboutUSActivity.class);
        assertEquals("V1.2", ((TextView) about.findViewById(R.id.about_Version)).getText().toString());
        about.findViewById(R.id.about_logo).performLongClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(ManagerCustomerListActivity.class.getName(), next.getComponent().getClassName());

        ManagerCustomerListActivity list = Robolectric.buildActivity(ManagerCustomerListActivity.class, next).setup().get();
        ListView listView = list.findViewById(R.id.customer_list);
        waitUntil(() -> listView.getAdapter().getCount() == server.usersByPhone.size() - 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            TextView name = listView.getAdapter().getView(i, null, listView).findViewById(R.id.customer_name);
            names.add(name.getText().toString());
        }
        assertTrue(names.contains(server.usersByPhone.get("13700000002").getString("nickname")));
        assertTrue(!names.contains(me.getString("nickname")));
    }
}
