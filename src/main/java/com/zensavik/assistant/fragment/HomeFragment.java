/*
 * Shows the home screen: a title bar, a set of shortcut buttons and an auto-cycling image banner
 * built with SliderLayout. Banner entries come from the Hawk cache key "HomeBanner", which is read
 * in onCreate. Only when that cache is empty does onViewCreated ask HomePresenter for entries, and
 * a successful reply both fills the slider and rewrites the cache. Each slide keeps its HomeScroll
 * in its bundle so onSliderClick can open either an article or a web page. The shortcut buttons
 * either switch MainActivity's selected item or open a health-record activity.
 */
package com.zensavik.assistant.fragment;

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
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.activity.HealthArchivesActivity;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.activity.RecordHistoryActivity;
import com.zensavik.assistant.activity.WebViewActivity;
import com.zensavik.assistant.basic.BFragment;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.HomePresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BFragment implements View.OnClickListener ,ViewPager.OnPageChangeListener,BaseSliderView.OnSliderClickListener{

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    Resources mRes;
    MainActivity mAty;
    HomePresenter mPresenter;
    View rootView;

    TextView mCommonTitle;
    View mCommonTitleLine;
    View mBannerBgImg;
    private SliderLayout mBannerSlider;

    LayoutInflater mInflater;

    boolean isFirstIn = true;

    /**
     * Banner entries; null while neither the cache nor a successful reply has supplied any.
     */
    List<HomeScroll> mImgList;

    /**
     * Receives the presenter's banner reply; only onSuccessList acts, and the other callbacks are
     * empty.
     */
    GetDataHandler mBannerHandler = new GetDataHandler() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {

        }

        @Override
        public void onSuccessList(List<Object> objs) {
            // A null or empty reply goes to onFailure, which does nothing, so the slider stays
            // empty.
            if(objs!=null && objs.size()>=1){
                // A fresh list replaces any earlier one; each element is cast to HomeScroll, so a
                // reply holding any other type throws ClassCastException.
                mImgList = new ArrayList<>();

                for (Object obj : objs) {
                    mImgList.add((HomeScroll)obj);
                }
                setBanner1();
                // Cached after the slider is built, so the next onCreate here or in HomeFragment2
                // finds the entries without a request.
                Hawk.put("HomeBanner", mImgList);
            }else{
                onFailure();
            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * The framework re-creates fragments through this no-argument constructor, so arguments must
     * travel in the Bundle set by newInstance.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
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

        // Casts the host, so attaching this fragment to any activity other than MainActivity
        // throws ClassCastException here; onClick relies on mAty being MainActivity.
        mAty = (MainActivity) getActivity();
        mRes = getResources();

        mPresenter =new HomePresenter(mAty);

        mInflater = LayoutInflater.from(mAty);
        // May be null when nothing has been cached yet; onViewCreated checks for that.
        mImgList = Hawk.get("HomeBanner");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCommonTitle = (TextView) view.findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.app_name));

        mCommonTitleLine = view.findViewById(R.id.title_bottom_line);
        mCommonTitleLine.setVisibility(View.VISIBLE);

        mBannerBgImg = view.findViewById(R.id.bg_img);

        mBannerSlider = (SliderLayout) view.findViewById(R.id.slider);


        mBannerSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mBannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);

        mBannerSlider.setCustomAnimation(new DescriptionAnimation());

        rootView=view;

        initViewsListener(view);

        loopHandler = new LoopHandler();

        // Cached entries are shown without any network request; only a missing or empty cache
        // triggers getBanner, whose reply arrives in mBannerHandler.
        if(mImgList!=null && mImgList.size()>0){
            setBanner();
        }else{
            mPresenter.getBanner(mBannerHandler);
        }

    }

    /**
     * Adds one TextSliderView per entry, in list order, and starts automatic cycling with 5000 ms
     * timings; mImgList must be non-null here.
     */
    private void setBanner0(){
        mBannerSlider.startAutoCycle(5000, 5000, true);
        for (HomeScroll b : mImgList) {

            TextSliderView textSliderView = new TextSliderView(mAty);
            textSliderView
                    .image(b.getImgurl())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // The HomeScroll is stored under "extra" so onSliderClick can read back which entry
            // was tapped.
            textSliderView.getBundle()
                    .putSerializable("extra",b);

            mBannerSlider.addSlider(textSliderView);
        }

        Lg.p("setBanner0() ********");
    }

    private void setBanner(){

        setBanner0();

    }

   /**
    * Used for entries fetched from the network: the slider is hidden right after the slides are
    * added and shown again 1000 ms later.
    */
   private void setBanner1(){

       setBanner0();

       mBannerSlider.setVisibility(View.INVISIBLE);


       mBannerSlider.postDelayed(new Runnable() {
           @Override
           public void run() {
               mBannerSlider.setVisibility(View.VISIBLE);
           }
       },1000);

   }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the automatic cycling started in setBanner0 once the view is gone.
        mBannerSlider.stopAutoCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isFirstIn) {
            isFirstIn = false;
        }

        Tools.callGC();
    }

    private void initViewsListener(View v){
        v.findViewById(R.id.askDotBn).setOnClickListener(this);

        v.findViewById(R.id.home_inquiry).setOnClickListener(this);
        v.findViewById(R.id.home_news).setOnClickListener(this);
        v.findViewById(R.id.home_detect).setOnClickListener(this);
        v.findViewById(R.id.home_archives).setOnClickListener(this);

    }

    /**
     * askDotBn and home_inquiry share one branch, so both select item 3 in MainActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.askDotBn:
            case R.id.home_inquiry:
                mAty.setChoiceItem(3);
                break;
            case R.id.home_news:
                mAty.setChoiceItem(0);
                break;
            case R.id.home_detect:
                mAty.setChoiceItem(1);
                break;
            case R.id.home_archives:
               go2archivesAty();
                break;
        }
    }

    /**
     * Opens HealthArchivesActivity while Tools.isRecordGuideShown() returns false and
     * RecordHistoryActivity once it returns true.
     */
    private void go2archivesAty(){
        Intent i=null;
        if(!Tools.isRecordGuideShown()){//没有查看过健康档案说明
            i=new Intent(mAty,HealthArchivesActivity.class);
        }else{
            i=new Intent(mAty,RecordHistoryActivity.class);
        }
        startActivity(i);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reads back the HomeScroll stored by setBanner0. Type "0" opens the article with its aid; any
     * other type opens its url in WebViewActivity when StrUtil.isNotNull accepts it, and otherwise
     * the tap is ignored.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        HomeScroll h = (HomeScroll) slider.getBundle().get("extra");

        if(h!=null) {
            if("0".equals(h.getType())) {
                Intent it = new Intent(mAty, ArticleDetailActivity.class);
                it.putExtra(Const.ArticleID, h.getAid());
                mAty.startActivity(it);
                // Called right after the article activity starts; the web-page branch does not
                // call it.
                Tools.aty2anotherAnim(mAty);
            }else{
                if(StrUtil.isNotNull(h.getUrl())) {
                    Intent it = new Intent(mAty, WebViewActivity.class);
                    it.putExtra("url", h.getUrl());
                    startActivity(it);
                }
            }
        }

    }

    LoopHandler loopHandler;

    /**
     * Handler bound to the thread that creates it in onViewCreated; message 123 only queues
     * another 123 message 5000 ms later.
     */
    class LoopHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123: {
                    runDelay(5000);
                    break;
                }

                default:


            }
        }

        /**
         * @param delayMillis 启动延迟
         */
        public void runDelay(long delayMillis) {
            // Removing pending 123 messages first keeps at most one tick queued, however often
            // runDelay is called.
            removeMessages(123);
            sendMessageDelayed(obtainMessage(123), delayMillis);
        }
    }

}
