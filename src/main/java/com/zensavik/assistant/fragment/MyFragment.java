/*
 * Shows the user's profile screen: name, phone and avatar from a locally cached User row. It
 * routes taps on menu rows to other screens, handles logout, and checks for a newer app version
 * with a download dialog. Requests go through UserPresenter, whose results arrive in the
 * GetDataHandler fields below; those store or clear the cached user and redraw the header. Login
 * state is read from Tools and compared in onResume with the isLogin field, to notice logins or
 * profile edits made in other activities. onCreate must build the presenter, database and image
 * options before onViewCreated uses them. initDownLoadDialog must have run before the version
 * handler touches the dialog views.
 */
package com.zensavik.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.AboutUSActivity;
import com.zensavik.assistant.activity.HealthArchivesActivity;
import com.zensavik.assistant.activity.MyCollectionActivity;
import com.zensavik.assistant.activity.MyInfoActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.activity.MyPwdModifyActivity;
import com.zensavik.assistant.activity.MySuggestionActivity;
import com.zensavik.assistant.activity.RecordHistoryActivity;
import com.zensavik.assistant.basic.BFragment;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.User;
import com.zensavik.assistant.bean.VersionBean;
import com.zensavik.assistant.database.DBplayer;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.UserPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.DownLoadUtil;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

public class MyFragment extends BFragment implements View.OnClickListener {
    /**
     * Log tag used by the lifecycle logging in this fragment.
     */
    String TAG = "my";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    Button mloginBn;
    Resources mRes;
    Activity mAty;
    TextView mNameTxt;
    TextView mTitleTxt;
    TextView mAccountTxt;
    /**
     * Last login state this fragment has rendered: refreshed in onViewCreated and set false by a
     * successful logout, so onResume can spot a login that happened in another activity.
     */
    boolean isLogin = true;
    /**
     * Set when the profile info screen is opened, so the next onResume re-renders from the
     * database once and setUserUI can decide whether the avatar needs reloading.
     */
    boolean isEdit = false;
    ImageView mHeadImg;

    /**
     * Views of the update dialog; all are created together in initDownLoadDialog and reused for
     * every version check.
     */
    NumberProgressBar mNumberProgressBar;
    DialogPlus mDialog;
    TextView mDownLoadTxt;
    ProgressBar mDownLoadprogressBar;
    View mDownLoadBn;
    View mDialogView;

    UserPresenter mPresenter;
    DBplayer<User> mDB;
    DisplayImageOptions mOptions;

    /**
     * Stores the two strings in the arguments bundle, so they survive fragment recreation;
     * onCreate reads them back.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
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
        // Resources, activity, presenter and the User table accessor are created here because
        // onViewCreated, onClick and the handlers all depend on them.
        mRes = getResources();
        mAty = getActivity();
        mPresenter = new UserPresenter(mAty);
        mDB = new DBplayer<>(mAty, User.class);
        // Avatar options: memory and disk caching, with the same placeholder for loading, failure
        // and an empty URI, shown rounded.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.my_head_02)
                .showImageOnFail(R.mipmap.my_head_02)
                .showImageForEmptyUri(R.mipmap.my_head_02)
                .displayer(new FadeInBitmapDisplayer(1000))
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_my2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mCommonTxt = (TextView) view.findViewById(R.id.title_center_txt);
        mCommonTxt.setText(mRes.getString(R.string.my));
        // Runs before the header views are looked up; it labels the red button as logout by
        // default, which onResume later overrides via setLogoutUI when nobody is logged in.
        initListener(view);
        mNameTxt = (TextView) view.findViewById(R.id.my_user_name);
        mTitleTxt = (TextView) view.findViewById(R.id.my_user_title);
        mAccountTxt = (TextView) view.findViewById(R.id.my_user_desc);
        mHeadImg = (ImageView) view.findViewById(R.id.my_user_head);
        // A cached user row is shown at once; if logged in without a row, the profile is fetched
        // and mUserInfoHandler stores and renders it. When logged out nothing is drawn here,
        // because onResume follows and calls setLogoutUI.
        isLogin = Tools.isLogin();
        if (isLogin && mDB.queryOne() != null) {
            setUserUI();
        } else if (isLogin) {
            getUserInfo();
        }
        // Built now so the version handler can enable mDownLoadBn and show the dialog without
        // further setup.
        initDownLoadDialog();
    }

    private void initListener(View view) {
        mloginBn = (Button) view.findViewById(R.id.my_red_bn);
        mloginBn.setText(mRes.getString(R.string.logout));
        mloginBn.setOnClickListener(this);
        view.findViewById(R.id.my_aboutUs_layout).setOnClickListener(this);
        view.findViewById(R.id.my_basicInfo_layout).setOnClickListener(this);
        view.findViewById(R.id.my_collect_layout).setOnClickListener(this);
        view.findViewById(R.id.my_passwd_layout).setOnClickListener(this);
        view.findViewById(R.id.my_suggestion_layout).setOnClickListener(this);
        view.findViewById(R.id.my_version_layout).setOnClickListener(this);
        view.findViewById(R.id.my_archives_layout).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Lg.p(TAG, "onActivityCreated");
    }

    @Override
    public void onClick(View v) {
        Intent it;
        // Basic info, archives and password rows require login and open the login screen
        // otherwise; suggestion, about and collection rows open without a check.
        switch (v.getId()) {
            case R.id.my_basicInfo_layout:
                if (!Tools.isLogin()) {
                    go2LoginAty();
                    return;
                }
                it = new Intent(mAty, MyInfoActivity.class);
                startActivity(it);
                Tools.aty2anotherAnim(mAty);
                // Makes the next onResume reload the header from the database after the user
                // returns from editing.
                isEdit = true;
                break;
            case R.id.my_version_layout:
                // Asynchronous; the outcome is handled in mVersionHandler.
                mPresenter.checkVersion(mVersionHandler);
                break;
            case R.id.my_suggestion_layout:
                it = new Intent(mAty, MySuggestionActivity.class);
                startActivity(it);
                Tools.aty2anotherAnim(mAty);
                break;
            case R.id.my_aboutUs_layout:
                it = new Intent(mAty, AboutUSActivity.class);
                startActivity(it);
                Tools.aty2anotherAnim(mAty);
                break;
            case R.id.my_collect_layout:
                it = new Intent(mAty, MyCollectionActivity.class);
                startActivity(it);
                Tools.aty2anotherAnim(mAty);
                break;
            case R.id.my_archives_layout:
                if (!Tools.isLogin()) {
                    go2LoginAty();
                    return;
                }
                // Before the record guide has been shown the archives entry screen opens,
                // afterwards the history screen; unlike the other rows, no transition animation is
                // applied.
                if (!Tools.isRecordGuideShown()) {
                    it = new Intent(mAty, HealthArchivesActivity.class);
                } else {
                    it = new Intent(mAty, RecordHistoryActivity.class);
                }
                startActivity(it);
                break;
            case R.id.my_passwd_layout:
                if (!Tools.isLogin()) {
                    go2LoginAty();
                    return;
                }
                it = new Intent(mAty, MyPwdModifyActivity.class);
                startActivity(it);
                Tools.aty2anotherAnim(mAty);
                break;
            // The red button doubles as login and logout; its label is kept in step by setUserUI
            // and setLogoutUI.
            case R.id.my_red_bn:
                Lg.p("logout");
                if (Tools.isLogin()) {
                    mPresenter.logout(mLogoutHandler);
                } else {
                    go2LoginAty();
                }
                break;
        }
    }

    /**
     * Opens the login screen with the shared transition; the result is picked up in onResume when
     * this fragment becomes visible again.
     */
    private void go2LoginAty() {
        Intent itt = new Intent(mAty, MyLoginActivity.class);
        startActivity(itt);
        Tools.aty2anotherAnim(mAty);
    }

    @Override
    public void onResume() {
        super.onResume();
        Lg.p(TAG, "onResume :isLogin(): " + Tools.isLogin());
        // Example: after a logout isLogin is false; the user signs in elsewhere, and on return
        // Tools.isLogin() is true, so the header is filled from the stored name and mobile and the
        // full profile is fetched if Tools holds no user object.
        if (Tools.isLogin() && !isLogin) {
            mloginBn.setText(mRes.getString(R.string.logout));
            mNameTxt.setText(Tools.getUserName());
            mAccountTxt.setText(Tools.getUserMobile());
            mTitleTxt.setText(mRes.getString(R.string.phone_num));
            if (Tools.getUserObj() == null) {
                getUserInfo();
            }
            isLogin = true;
        }
        // setUserUI runs before isEdit and Const.isEditAvatar are cleared, because it reads both
        // to decide whether the avatar must be reloaded.
        if (!Tools.isLogin()) {
            setLogoutUI();
        } else if (isEdit) {
            setUserUI();
            isEdit = false;
            if (Const.isEditAvatar) {
                Const.isEditAvatar = false;
            }
        }
    }

    private void getUserInfo() {
        mPresenter.getUserInfo(mUserInfoHandler);
    }


    /**
     * Renders the single cached user; with no row it returns and leaves the views unchanged. An
     * empty phone hides both the phone label and the value. The avatar loads on a normal render,
     * or after editing only when the avatar changed: isEdit true with isEditAvatar false keeps the
     * current bitmap.
     */
    private void setUserUI() {
        User user = mDB.queryOne();
        if (null == user) {
            return;
        }
        mloginBn.setText(mRes.getString(R.string.logout));
        mNameTxt.setText(user.getNickname() + "");
        if (TextUtils.isEmpty(user.getPhone())) {
            mAccountTxt.setVisibility(View.GONE);
            mTitleTxt.setVisibility (View.GONE);
        } else {
            mAccountTxt.setVisibility(View.VISIBLE);
            mTitleTxt.setVisibility(View.VISIBLE);
            mAccountTxt.setText(user.getPhone() + "");
            mTitleTxt.setText(mRes.getString(R.string.phone_num));
        }

        if ((isEdit && Const.isEditAvatar)||!isEdit) {
            ImageLoader.getInstance().displayImage(user.getAvatar(), mHeadImg, mOptions);
        }
        mHeadImg.setVisibility(View.VISIBLE);


    }

    /**
     * Resets the header to the placeholder avatar and a sign-in prompt; the cached user row is
     * cleared by the logout handler, not here.
     */
    private void setLogoutUI() {
        mloginBn.setText(mRes.getString(R.string.login));
        mNameTxt.setText("您还没有登录，请先登录~");
        mAccountTxt.setText("");
        mTitleTxt.setText("");
        mHeadImg.setVisibility(View.VISIBLE);
        mHeadImg.setImageResource(R.mipmap.my_head_02);
    }

    /**
     * Replaces the cached user with the server copy (delete all, then insert), so queryOne reads
     * the fresh record, then redraws the header. Null results and failures are ignored.
     */
    GetDataHandler mUserInfoHandler = new GetDataHandler() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccessList(List<Object> datas) {

        }

        @Override
        public void onSuccess(Object obj) {
            if (obj != null) {
                User user = (User) obj;
                mDB.deleteAll();
                mDB.insert(user);
                setUserUI();

            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onStart() {

        }
    };
    /**
     * errcode "0" means success: the persisted login flag, user id ("0") and token (empty), their
     * in-memory copies in Const and the cached user are all cleared before the logged-out header
     * is drawn. isLogin becomes false so a later login is detected in onResume.
     */
    GetDataHandler mLogoutHandler = new GetDataHandler() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccessList(List<Object> datas) {

        }

        @Override
        public void onSuccess(Object obj) {
            if (obj != null) {
                BasicBean2 bean = (BasicBean2) obj;
                if ("0".equals(bean.getErrcode())) {
                    Tools.saveLoginStatus(false);
                    isLogin = false;
                    Const.UID = "0";
                    Const.Token = "";
                    Tools.saveUserID("0");
                    Tools.saveToken("");
                    mDB.deleteAll();
                    setLogoutUI();
                } else {
                    Lg.toast(mAty, bean.getErrmsg() + " ");
                }
            }
        }

        @Override
        public void onFailure() {
            // Network failure only shows a retry toast; login state stays unchanged.
            Lg.toast(mAty, "  " + "网络开小差了，请重试 ");
        }

        @Override
        public void onStart() {

        }
    };
    /**
     * Compares the server version number with the installed one. Example: server 12 and installed
     * 11 opens the dialog, while 11 or lower shows an up-to-date toast. A non-zero errcode or a
     * failure shows nothing.
     */
    GetDataHandler mVersionHandler = new GetDataHandler() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccessList(List<Object> datas) {

        }

        @Override
        public void onSuccess(Object obj) {
            if (obj != null) {
                final VersionBean v = (VersionBean) obj;
                if ("0".equals(v.getErrcode())) {
                    if (v.getVersionNumber() <= Tools.getVersionNum(mAty)) {
                        Lg.toast(mAty, " " + "您的应用是最新版本！ ");
                    } else {
                        // The OK button is disabled once a download starts, and the same view is
                        // reused, so it is re-enabled before showing the dialog again.
                        mDownLoadBn.setClickable(true);
                        mDownLoadBn.setFocusable(true);
                        mDownLoadBn.setFocusableInTouchMode(true);
                        showDownLoadDialog(v);
                    }

                }
            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onStart() {

        }
    };

    /**
     * No download URL means no dialog. The info text replaces the message only when non-empty. The
     * shared DownLoadUtil.fileName is set before any download starts, e.g. version 12 gives
     * "12_EHealth.apk". Each call installs a new listener bound to this VersionBean.
     */
    private void showDownLoadDialog(final VersionBean vb) {
        if (TextUtils.isEmpty(vb.getDownloadUrl()))
            return;
        if (!TextUtils.isEmpty(vb.getInfo())) {
            mDownLoadTxt.setText(vb.getInfo());
        }
        DownLoadUtil.fileName = vb.getVersionNumber() + "_EHealth.apk";
        mDownLoadBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download, reveals the numeric progress bar and disables the button so
                // a second tap cannot start another download.
                DownLoadUtil.downLoadAapk(mAty, vb.getDownloadUrl(), mDownLoadHandler);
                mNumberProgressBar.setVisibility(View.VISIBLE);
                v.setClickable(false);
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
            }
        });
        mDialog.show();
    }

    /**
     * Receives DownLoadUtil's messages on the looper of the thread that created the fragment: what
     * 0 hides both bars and closes the dialog, what 1 copies the static DownLoadUtil.progress
     * (0–100) into the bar; other codes are ignored.
     */
    Handler mDownLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mDownLoadprogressBar.setVisibility(View.INVISIBLE);
                    mNumberProgressBar.setVisibility(View.INVISIBLE);
                    mDialog.dismiss();
                    break;
                case 1:
                    mNumberProgressBar.setProgress(DownLoadUtil.progress);
                    break;
            }
        }
    };

    /**
     * The dialog is inflated without a parent and can be cancelled; both bars use a 0–100 range,
     * and the numeric bar stays hidden until a download starts. Cancel only dismisses the dialog.
     */
    private void initDownLoadDialog() {
        mDialogView = mAty.getLayoutInflater().inflate(R.layout.down_load_layout, null);
        mDialog = DialogPlus.newDialog(mAty).setContentHolder(new ViewHolder(mDialogView)).setGravity(Gravity.CENTER)
                .setCancelable(true).create();
        mDownLoadTxt = (TextView) mDialogView.findViewById(R.id.update_Txt);
        mDownLoadprogressBar = (ProgressBar) mDialogView.findViewById(R.id.update_progress);
        mDownLoadprogressBar.setMax(100);
        mNumberProgressBar = (NumberProgressBar) mDialogView.findViewById(R.id.update_number_progress);
        mNumberProgressBar.setVisibility(View.INVISIBLE);
        mNumberProgressBar.setMax(100);
        mDownLoadBn = mDialogView.findViewById(R.id.ok);
        mDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Only logs; the dialog and handlers need no cleanup here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Lg.p(TAG, "onDestroy");
    }
}
