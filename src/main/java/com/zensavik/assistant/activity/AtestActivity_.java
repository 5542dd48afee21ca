/*
 * Test screen that fills two title bars through TitleBuilder and shows a banner slider loaded from
 * HomePresenter. onCreate sets up both bars, looks up the banner views, then requests banner data
 * with mBannerHandler as the callback. A non-empty result is copied into mImgList as HomeScroll
 * items, and setBanner adds one slide per item and starts cycling. Null or empty results go to
 * onFailure, which does nothing, so the slider stays empty.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.HomePresenter;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.view.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class AtestActivity_  extends FragmentActivity{

    private SliderLayout mBannerSlider;
    View mBannerBgImg;

    List<HomeScroll> mImgList;
    HomePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atest);
        // Each TitleBuilder is bound to the included layout whose id it is given, so the two
        // builders set up separate bars. Each setter returns the builder, which lets the calls
        // chain.
        TitleBuilder titleBuilder=new TitleBuilder(this,R.id.include);
        titleBuilder.setTitleBgRes(R.color.text_blue).setTitleText("测试ing").setRightBnText("点我").setRightBnTextColor(getResources().getColor(R.color.text_pink)).setLeftBnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lg.toast(AtestActivity_.this,"left");
            }
        }).setRightBnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lg.toast(AtestActivity_.this,"oo^^^");
            }
        });
        TitleBuilder titleBuilder_new=new TitleBuilder(this,R.id.include_new);
        titleBuilder_new.setTitleBgRes(R.color.text_green).setTitleText("我是新的标题栏").setRightBnText("点··我").setRightBnTextColor(getResources().getColor(R.color.text_peach)).setLeftBnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lg.toast(AtestActivity_.this,"left");
            }
        }).setRightBnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lg.toast(AtestActivity_.this,"ok");
            }
        });
        mPresenter=new HomePresenter(this);
        // initBanner runs before getBanner so that mBannerSlider is already assigned whenever the
        // handler calls setBanner.
        initBanner();
        mPresenter.getBanner(mBannerHandler);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Lg.p("onStart() ******** "+this.toString());
    }

    //设置banner
    private void initBanner() {
        mBannerBgImg = this.findViewById(R.id.bg_img);
        mBannerSlider = (SliderLayout) this.findViewById(R.id.slider);
    }
    private void setBanner() {
        // Each HomeScroll becomes one TextSliderView that loads its image URL, is center-cropped,
        // and carries the item itself in its bundle under "extra".
        for (HomeScroll b : mImgList) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(b.getImgurl())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putSerializable("extra", b);
            mBannerSlider.addSlider(textSliderView);
        }
        mBannerSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mBannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mBannerSlider.setCustomAnimation(new DescriptionAnimation());
        // Both timing arguments are 5000 ms.
        mBannerSlider.startAutoCycle(5000, 5000, true);// 设置自动切换的时间
        Lg.p("setBanner0() ********");

    }
    /**
     * Callback for the banner request. Only onSuccessList acts; the other hooks are empty.
     */
    GetDataHandler mBannerHandler = new GetDataHandler() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object o) {

        }

        @Override
        public void onSuccessList(List<Object> lists) {
            // A null or empty list is routed to onFailure, which is empty here, so no slides are
            // added.
            if (lists == null || lists.size() < 1) {
                this.onFailure();
            } else {
                // A fresh list replaces any earlier one. Each element is cast to HomeScroll, so an
                // element of any other type throws ClassCastException.
                mImgList=new ArrayList<HomeScroll>();
                for (Object obj:lists){
                    mImgList.add((HomeScroll)obj);
                }
                setBanner();
            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onFinish() {

        }
    };
}
