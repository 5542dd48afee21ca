/*
 * Shows the home screen with a hand-built looping ViewPager banner instead of a slider library.
 * Entries come from the Hawk key "HomeBanner", or start as an empty list if nothing is cached.
 * They are fetched again through HomePresenter on the first onResume, or on any resume while the
 * list is empty. initViewPager builds size+2 pages and one dot per real entry, then starts
 * LoopHandler, which advances one page every 5000 ms. onPageSelected maps the two padding pages
 * back onto real ones and keeps currentPos and the dots in step.
 */
package com.zensavik.assistant.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.HealthArchivesActivity;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.adapter.HomePagerAdapter;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.HomePresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment2 extends Fragment implements View.OnClickListener ,ViewPager.OnPageChangeListener{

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

    TextView mCommonTitle;
    View mCommonTitleLine;

    LayoutInflater mInflater;
    LinearLayout mDotsLayout;

    boolean isFirstIn = true;

    List<HomeScroll> mImgList;
    ViewPager mPager;
    HomePagerAdapter mAdapter;
    SimpleDraweeView view1;

    ImageView dot1;

    /**
     * All pager pages, including one padding page at each end.
     */
    ArrayList<SimpleDraweeView> mViews = new ArrayList<>();

    /**
     * One dot per real entry; dot j belongs to pager page j+1.
     */
    ArrayList<ImageView> mDots = new ArrayList<>();

    /**
     * Pager index of the shown page; 1 is the first real entry because page 0 is a padding page.
     */
    int currentPos = 1;

    GetDataHandler mBannerHandler = new GetDataHandler() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {

        }

        @Override
        public void onSuccessList(List<Object> objs) {
            if(objs!=null && objs.size()>=1){
                // The list is cleared in place, since onCreate makes it non-null; unlike
                // HomeFragment, this reply is not written back to Hawk.
                mImgList.clear();

                for (Object obj : objs) {
                    mImgList.add((HomeScroll)obj);
                }
                // Rebuilds all pages and dots and restarts the loop from page 1.
                initViewPager();
            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onFinish() {

        }
    };

    public HomeFragment2() {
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

        // Casts the host, so this fragment works only inside MainActivity; onClick calls
        // setChoiceItem on it.
        mAty = (MainActivity) getActivity();
        mRes = getResources();

        mPresenter =new HomePresenter(mAty);

        mInflater = LayoutInflater.from(mAty);
        mImgList = Hawk.get("HomeBanner");

        // A missing cache becomes an empty list, so later size() checks need no null test.
        if(mImgList==null){
            mImgList=new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home2, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCommonTitle = (TextView) view.findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.app_name));

        mCommonTitleLine = view.findViewById(R.id.title_bottom_line);
        mCommonTitleLine.setVisibility(View.VISIBLE);

        mPager = (ViewPager) view.findViewById(R.id.home_viewpager);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.homePager_dotsGroup);

        initViewsListener(view);

        loopHandler = new LoopHandler();

        // With cached entries the pager is built at once; otherwise it waits for the reply
        // requested in onResume.
        if(mImgList.size()>0){
            initViewPager();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view starts its own loop, so this view's loop stops with it.
        loopHandler.removeMessages(123);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always refetches, even when cached entries are already shown; later
        // resumes fetch only while the list is empty.
        if(mImgList.size()<=0 ||isFirstIn) {
            mPresenter.getBanner(mBannerHandler);
            isFirstIn = false;
        }

        Tools.callGC();
    }

    private void initViewPager(){
        currentPos = 1;

        initData();

        // With an empty list the adapter is still set, but no page is selected and the loop does
        // not start.
        if(mImgList.size()>0) {
            mPager.setCurrentItem(currentPos);
            loopHandler.runDelay(5000);
        }

        mPager.setOnPageChangeListener(this);
    }

    private void initData() {
        // Example: 3 entries give 5 pages, indices 0 to 4; pages 0 and 4 are padding pages and
        // pages 1 to 3 hold the entries.
        final int length = mImgList.size()+2;

        mViews.clear();
        mDots.clear();

        // Old dots are removed so a reload does not add new dots beside them.
        mDotsLayout.removeAllViewsInLayout();

        for (int i = 0; i < length; i++) {
            view1 = new SimpleDraweeView(mAty);
            ViewPager.LayoutParams p=new ViewPager.LayoutParams();
            // Sizes are in pixels: height 125 px, and width the screen width stored in Const.
            p.height=125;
            p.width= Const.ScreenWIDTHpx;
            view1.setLayoutParams(p);
            mViews.add(view1);

            // Dots are made only for pages 1 to length-2, giving exactly mImgList.size() dots,
            // which setDotsColor relies on.
            if(i>0&& i<length-1) {
                dot1 = new ImageView(mAty);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        12,
                        12
                );
                params.rightMargin = 15;

                dot1.setLayoutParams(params);

                mDotsLayout.addView(dot1);
                mDots.add(dot1);
            }

        }

        mAdapter = new HomePagerAdapter(mAty,mViews,mImgList);
        mPager.setAdapter(mAdapter);
        // Marks the first dot, matching page 1, which initViewPager selects.
        setDotsColor(0);

    }

    private void initViewsListener(View v){
        v.findViewById(R.id.askDotBn).setOnClickListener(this);

        v.findViewById(R.id.home_inquiry).setOnClickListener(this);
        v.findViewById(R.id.home_news).setOnClickListener(this);
        v.findViewById(R.id.home_detect).setOnClickListener(this);
        v.findViewById(R.id.home_archives).setOnClickListener(this);

    }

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

    private void go2archivesAty(){
        // Always opens HealthArchivesActivity, unlike HomeFragment, which may open the history
        // screen.
        Intent i=new Intent(mAty,HealthArchivesActivity.class);
        startActivity(i);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * With 3 entries, landing on padding page 0 jumps to page 3 and landing on page 4 jumps to
     * page 1, both without animation, so swiping past either end appears to loop.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            position = mImgList.size();
        } else if (position == mImgList.size()+1) {
            // The expression reduces to 1, the first real page.
            position = mImgList.size()+1 - (mImgList.size() +2 - 2);
        }
        mPager.setCurrentItem(position, false);
        // Pages 1 to size map to dots 0 to size-1.
        setDotsColor(position-1);
        currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置小点颜色
     *
     * @param index
     */
    public void setDotsColor(int index) {
        // An index outside 0 to size-1 leaves every dot unselected.
        final int length = mImgList.size();

        for (int i = 0; i < length; i++) {
            if (index == i) {
                mDots.get(i).setImageResource(R.mipmap.switching_selected);
            } else {
                mDots.get(i).setImageResource(R.mipmap.switching);
            }
        }
    }

    LoopHandler loopHandler;

    /**
     * Each 123 message moves one page forward and queues the next one 5000 ms later, so the banner
     * keeps advancing until onDestroyView removes the pending message.
     */
    class LoopHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123: {
                    handle();
                    runDelay(5000);
                    break;
                }

                default:
                    break;

            }
        }

        /**
         * @param delayMillis 启动延迟
         */
        public void runDelay(long delayMillis) {
            // Removing pending 123 messages first keeps a single tick queued, so calling runDelay
            // again restarts the 5000 ms wait.
            removeMessages(123);
            sendMessageDelayed(obtainMessage(123), delayMillis);
        }
    }

    //显示广告
    private void handle() {
        // Animated move to the next page; from the last real page this lands on the padding page,
        // and onPageSelected wraps it to page 1.
        mPager.setCurrentItem(currentPos + 1);
    }

}
