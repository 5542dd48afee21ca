/*
 * Shows the online inquiry screen: a banner that rotates through doctor responses in a ViewPager
 * with the current doctor's avatar, a popup list of doctors, and a history button. A private
 * Handler runs two loops: one refetches responses every 60 seconds, and one moves the banner on
 * every 5 seconds. Responses are cached with Hawk, so the last saved list shows at once while the
 * network request is still running. A tap that arrives before the doctor list has loaded sets
 * hasClicked, so the fetch callback opens the popup later. onPause stops the refetch loop, and
 * onResume restarts it except on the first resume.
 */
package com.zensavik.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.ConsultHistoryActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.adapter.InquiryDoctorsAdapter;
import com.zensavik.assistant.adapter.InquiryScrollAdapter;
import com.zensavik.assistant.basic.BFragment;
import com.zensavik.assistant.bean.DoctorBean;
import com.zensavik.assistant.bean.InquiryRespond;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.InquiryPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.PopupWindowView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class InquiryFragment extends BFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    LayoutInflater mInflater;

    UiHandler mHandler;
    Activity mAty;
    Resources mRes;

    PopupWindowView mPop;
    View mPopview;

    ListView mDoctorLV;
    InquiryDoctorsAdapter mAdapter;

    TextView mCommonTxt;

    ViewPager mScrollPager;
    View respondView;
    View mRespond_layout;

    InquiryScrollAdapter mScrollAdapter;

    /**
     * Set when the doctor popup is requested before mDoctors has loaded; the getDoctorList
     * callback opens the popup once and then resets the flag.
     */
    boolean hasClicked = false;

    InquiryPresenter mPresenter;

    /**
     * Null until the first successful doctor fetch; each success replaces it with a new list.
     */
    List<DoctorBean> mDoctors;
    /**
     * First loaded from the Hawk cache, then replaced by each non-empty fetch; the banner loop
     * indexes it with curPosRespond.
     */
    List<InquiryRespond> mRespondList;

    private DisplayImageOptions mOptions;

    ImageView dotctorHead;
    TextView dotctorName;
    TextView userName;
    TextView scrollTXT;

    /**
     * Index into mRespondList and the pager page; both the loop tick and a user swipe
     * (onPageSelected) move it, so the next tick continues from the page the user swiped to.
     */
    int curPosRespond;

    /**
     * True from onCreate until the first onPause; this stops onResume from starting a second
     * refetch loop next to the one onViewCreated already started.
     */
    boolean isFirst ;

    private static final int LoopAnim_Time = 5000;        //切换展示的时间
    private static final int LoopGetData_Time = 60000;  //每多久再获取一次


    /**
     * Handler message codes; they only need to differ from each other.
     */
    private static final int LoopAnim_INT = 123;
    private static final int LoopGetData_INT = 456;

    public InquiryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InquiryFragment.
     */
    public static InquiryFragment newInstance(String param1, String param2) {
        InquiryFragment fragment = new InquiryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        mAty = getActivity();
        mHandler = new UiHandler();
        mPresenter = new InquiryPresenter(mAty);
        mRes = getResources();
        mInflater = LayoutInflater.from(mAty);
        // Shares one option set for every avatar load: it caches in memory and on disk and falls
        // back to the doctor portrait when the URI is empty or loading fails.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.doctor_portrait)
                .showImageForEmptyUri(R.mipmap.doctor_portrait)
                .displayer(new FadeInBitmapDisplayer(1000))
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

        isFirst = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_inquiry, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        respondView = view.findViewById(R.id.inquiry_doctor_respond);
        // Both response areas stay hidden until setRespondUI2 has at least one response to show.
        respondView.setVisibility(View.GONE);
        dotctorHead = (ImageView) view.findViewById(R.id.inquiry_doctor_head);
        dotctorName = (TextView) view.findViewById(R.id.inquiry_doctor_name);
        userName = (TextView) view.findViewById(R.id.inquiry_patient_name);
        scrollTXT = (TextView) view.findViewById(R.id.inquiry_scroll_txt);
        mRespond_layout = view.findViewById(R.id.inquiry_respond_layout);
        mRespond_layout.setVisibility(View.INVISIBLE);
        mScrollPager = (ViewPager) view.findViewById(R.id.inquiry_scroll_pager);
        mScrollPager.setOnPageChangeListener(this);

        mCommonTxt = (TextView) view.findViewById(R.id.title_center_txt);
        mCommonTxt.setText(mRes.getString(R.string.online_inquiry));

        // Inflated with no parent because the PopupWindowView hosts it, not the fragment layout.
        mPopview = LayoutInflater.from(mAty).inflate(R.layout.inquiry_doctors_layout,null);

        mPop = new PopupWindowView(view,mPopview);
        mDoctorLV = (ListView) mPopview.findViewById(R.id.inquiry_doctors_list);

        RippleView rv = (RippleView) view.findViewById(R.id.inquiry_ripple_view);

        rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // If the doctors are already loaded, the popup opens and is rebound at once;
                // otherwise the flag defers opening to the fetch callback.
                if(mDoctors!=null&&mDoctors.size()>0){
                    mPop.showPopupWindow();
                    setDoctorList();
                }else{
                    hasClicked = true;
                    getDoctorList();
                }
            }
        });

        view.findViewById(R.id.inquiry_history_btn).setOnClickListener(this);

        initListener();

        // The first refetch message runs immediately and schedules the next one 60 seconds later;
        // setRespondFirst then shows cached responses until that fetch returns.
        mHandler.sendEmptyMessage(LoopGetData_INT);
        getDoctorList();
        setRespondFirst();

        Tools.callGC();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the refetch loop stops here; the banner loop keeps running until onDestroyView
        // removes it.
        mHandler.removeMessages(LoopGetData_INT);
        if(isFirst){
            isFirst = false;
        }

    }

    /**
     * The banner loop stops with the view; a new view restarts it once it has responses.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeMessages(LoopAnim_INT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delayed by a full period, because onViewCreated already sent the first message
        // immediately.
        if(!isFirst){
            mHandler.sendEmptyMessageDelayed(LoopGetData_INT,LoopGetData_Time);
        }
    }

    private void initListener(){
        mPopview.findViewById(R.id.inquiry_background_layout).setOnClickListener(this);
        mPopview.findViewById(R.id.inquiry_doctors_layout).setOnClickListener(this);
        mPopview.findViewById(R.id.inquiry_dismiss_button).setOnClickListener(this);

    }


    private void getDoctorList(){
        mPresenter.getDoctorList(new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onSuccessList(List<Object> objs) {
                // A null result or a failure leaves mDoctors unchanged, and a pending hasClicked
                // stays set until a later success.
                if(objs != null){
                    mDoctors = new ArrayList<>();
                    for(Object doc : objs){
                        mDoctors.add((DoctorBean)doc);
                    }
                    if(hasClicked == true){
                        hasClicked = false;
                        mPop.showPopupWindow();
                        setDoctorList();
                    }
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * A new adapter is built each time the popup opens, so it always shows the current mDoctors.
     */
    private void setDoctorList(){
        mAdapter = new InquiryDoctorsAdapter(mAty,mDoctors);
        mDoctorLV.setAdapter(mAdapter);
    }

    private void getRespondList(){
        mPresenter.getRespondList(new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                Lg.p("onSuccess  1");
            }

            @Override
            public void onSuccessList(List<Object> objs) {
                Lg.p("onSuccess");
                // Null or empty results keep the previous list and banner as they are.
                if(objs!=null&&objs.size()>=1){

                    if(mRespondList!=null){
                        mRespondList.clear();
                    }

                    mRespondList = new ArrayList<>();
                    for(Object respond:objs){
                        mRespondList.add((InquiryRespond)respond);
                    }
                    // Cached so the next view creation can show these responses before its own
                    // fetch finishes.
                    Hawk.put(Const.InquiryScrollKey,mRespondList);
                    setRespondUI2();
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setRespondFirst(){
        // When nothing is cached, or the cached list is empty, setRespondUI2 does nothing and the
        // banner stays hidden.
        mRespondList = Hawk.get(Const.InquiryScrollKey);
        setRespondUI2();
    }

    private void setRespondUI2(){

        if(mRespondList!=null&&mRespondList.size()>=1){
            // Removes any pending tick before the rebuild so only one banner loop runs; a new one
            // is scheduled 5 seconds later at the end.
            mHandler.removeMessages(LoopAnim_INT);
            // Inflates one page view per response, so the page count matches mRespondList.size().
            ArrayList<View> mViews = new ArrayList<>();
            for(int i=0;i<mRespondList.size();i++){
                View v = mInflater.inflate(R.layout.inquiry_scroll_layout,null);
                mViews.add(v);
            }
            mScrollAdapter = new InquiryScrollAdapter(mAty,mViews,mRespondList);
            mScrollPager.setAdapter(mScrollAdapter);
            curPosRespond = 0;
            setRespondUI();
            mRespond_layout.setVisibility(View.VISIBLE);
            respondView.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(LoopAnim_INT,LoopAnim_Time);
        }
    }


    private void setRespondUI(){
        // The avatar lives outside the pager and is reloaded for each index. Index 0 jumps without
        // animation because it is reached by wrapping around; for example, with 3 responses the
        // step from 2 to 0 jumps instead of scrolling back.
        ImageLoader.getInstance().displayImage(mRespondList.get(curPosRespond).getDoctorAvatar(),dotctorHead,mOptions);
        if(curPosRespond == 0){
            mScrollPager.setCurrentItem(curPosRespond,false);
        }else{
            mScrollPager.setCurrentItem(curPosRespond,true);
        }
    }

    @Override
    public void onClick(View v) {
        // inquiry_btn follows the same path as the ripple view's completion listener.
        switch (v.getId()){
            case R.id.inquiry_btn:
                if(mDoctors!=null&&mDoctors.size()>0){
                    mPop.showPopupWindow();
                    setDoctorList();
                }else{
                    hasClicked = true;
                    getDoctorList();
                }
                break;

            // inquiry_doctors_layout also has this listener but no case, so taps inside the list
            // area are consumed without closing the popup.
            case R.id.inquiry_dismiss_button:
            case R.id.inquiry_background_layout:
                mPop.dismissPopupWindow();
                break;

            case R.id.inquiry_history_btn:
                Intent itt;
                // A user who is not logged in is sent to the login screen instead of the consult
                // history.
                if(!Tools.isLogin()){
                    itt = new Intent(mAty, MyLoginActivity.class);
                }else{
                    itt = new Intent(mAty, ConsultHistoryActivity.class);
                }
                startActivity(itt);
                Tools.aty2anotherAnim(mAty);
                break;

        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the loop in step with manual swipes.
        curPosRespond = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Created in onCreate on the main thread, so it uses the main looper and both loops update
     * views on the UI thread.
     */
    private class UiHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                // Only setRespondUI2 starts this loop, and it does so only for a non-empty list.
                // With 3 responses the index goes 2, then 3, which wraps to 0.
                case LoopAnim_INT:
                    curPosRespond++;
                    if(curPosRespond >= mRespondList.size()){
                        curPosRespond = 0;
                    }
                    setRespondUI();
                    sendLoopAnim();
                    break;

                // The next fetch is scheduled whatever the result of this one, so the loop keeps
                // going after failures until onPause removes it.
                case LoopGetData_INT:
                    getRespondList();
                    getLoopData();
                    break;

            }
        }

        /**
         * Each banner tick schedules the next one, which keeps the 5-second loop running.
         */
        public void sendLoopAnim(){
            sendEmptyMessageDelayed(LoopAnim_INT,LoopAnim_Time);
        }

        /**
         * Schedules the next response fetch 60 seconds from now.
         */
        public void getLoopData(){
            sendEmptyMessageDelayed(LoopGetData_INT,LoopGetData_Time);
        }
    }



}
