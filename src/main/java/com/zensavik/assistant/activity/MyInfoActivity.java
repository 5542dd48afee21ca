/*
 * Edits the signed-in user's profile: nickname, phone, age, height, weight, sex, drinking and
 * smoking flags, and the avatar. onCreate reads the one stored User from the local database and
 * fills the form, falling back to values kept in Tools where a stored number is missing. The
 * avatar path runs from the album or camera through a crop screen into onActivityResult, which
 * shows the cropped file at once and uploads it. submitMyInfo posts the form as JSON. Each success
 * handler writes the changed User back by clearing the table and inserting it again.
 */
package com.zensavik.assistant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.MyAvatarBean;
import com.zensavik.assistant.bean.User;
import com.zensavik.assistant.database.DBplayer;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.EditMyInfoPresenter;
import com.zensavik.assistant.util.AbFileUtil;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.PhotoUtil;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的信息编辑界面
 */
public class MyInfoActivity extends BSwipeBackActivity implements
        View.OnClickListener {

    /**
     * Codes sent as hasAvatar. Has is set only after an avatar upload succeeds on this screen.
     */
    private static final int Has = 1;
    private static final int HasNot = 0;
    /**
     * Sex codes. They equal the indexes of mGenderStrs, so a code selects the matching dialog item
     * and label directly.
     */
    private static final int MAN = 1;
    private static final int WOMAN = 0;
    Resources mRes;
    PhotoUtil mPhotoUtil;
    EditMyInfoPresenter mPresenter;

    TextView mBMITxt, mBMIDescTxt, mGenderTxt;
    EditText mNameEdit, mMobileEdit, mAgeEdit, mHeightEdit, mWeightEdit;
    ImageView mHeadImg;
    User mUser;
    DBplayer<User> mDB;

    View mPhotoMenu, mPhotoBg, mPhotoCancel, mPhotoCamera, mPhotoAlbumBn;
    ToggleButton mDrinkToggle, mSmokeToggle;
    /**
     * Form state sent on submit. Drinker and smoker use 1 for on and 0 for off, and mSex stays MAN
     * until the stored user or the dialog sets it.
     */
    int mSex = MAN, hasAvatar = HasNot, isDrinker = 0, isSmoker = 0;

    AlertDialog.Builder mGenderDialog;
    String[] mGenderStrs = new String[]{
            "女", "男"
    };

    DisplayImageOptions mOptions;// 头像显示配置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        mRes = this.getResources();
        mPhotoUtil = new PhotoUtil(this);
        mDB = new DBplayer<User>(this, User.class);
        mPresenter = new EditMyInfoPresenter(this);
        mGenderDialog = new AlertDialog.Builder(this);
        //初始化头像配置
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.mipmap.my_head_default).showImageOnFail(R.mipmap.my_head_default).showImageForEmptyUri(R.mipmap.my_head_default).displayer(new FadeInBitmapDisplayer(1000)).displayer(new RoundedBitmapDisplayer(180)).build();
        setCommonTitle();
        // The views are bound here, before setUserUI runs, because setUserUI writes into them.
        initView();
        initPhotoMenu();
        mUser = mDB.queryOne();
        //启动失效的情况下，回到主界面
        if (mUser == null) {
            // Returning here keeps setUserUI from running with a null user.
            finish();
            return;
        }
        setUserUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;
            case R.id.grey_background_layout:
            case R.id.cancel_photos_bn:
                hidePhotoMenu();
                break;
            case R.id.title_right_bn:
                submitMyInfo();
                break;
            case R.id.my_basicInfo_layout:
                // Tapping the avatar row shows the photo menu and closes the soft keyboard.
                mPhotoMenu.setVisibility(View.VISIBLE);
                Tools.closeSoftInput(this);
                break;
            case R.id.pick_photo_album_bn:
                //相册
                mPhotoUtil.pickFromAlbum();
                break;
            case R.id.take_photos_bn:
                //拍照
                mPhotoUtil.doPickPhotoAction();
                break;
            case R.id.my_gender_l:
                choiceGender();
                Tools.closeSoftInput(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The menu is hidden on every result, including cancelled ones.
        hidePhotoMenu();
        if (resultCode == RESULT_OK) {
            String path = "";
            switch (requestCode) {
                case Const.PHOTO_PICKED_WITH_DATA:
                    // An album pick takes its path from the returned Intent, while a camera shot
                    // is read from the file PhotoUtil prepared. Either path goes to the crop
                    // screen, whose result comes back as PHOTO_CROP_DATA.
                    path = mPhotoUtil.getPath(data);
                    mPhotoUtil.go2CropAty(path);
                    break;
                case Const.CAMERA_WITH_DATA:
                    path = mPhotoUtil.mCurrentPhotoFile.getPath();
                    mPhotoUtil.go2CropAty(path);
                    break;
                case Const.PHOTO_CROP_DATA:
                    // The crop screen returns the saved file path in the PATH extra.
                    String currFilePath = data.getStringExtra("PATH");
                    Lg.p("裁剪后得到的图片的路径是 ===== " + currFilePath);
                    if (StrUtil.isNotNull(currFilePath)) {
                        File file = new File(currFilePath);
                        Bitmap mBitmap = AbFileUtil.getBitmapFromSD(file);
                        if (mBitmap != null) {
                            // Shared flag set once a cropped bitmap has been decoded from the
                            // file.
                            Const.isEditAvatar = true;
                            ImageLoader.getInstance().displayImage("file://" + currFilePath, mHeadImg, mOptions);
                            //重新设置头像
                            ImageLoader.getInstance().getDiskCache().remove(mUser.getAvatar());
                            // The old avatar URL has just been removed from the disk cache, so a
                            // later load fetches the new image. The upload sends the decoded
                            // bitmap.
                            mPresenter.editAvatar(getAvatarParam(mBitmap), mEditAvatarHandler);
                        } else {
                            Lg.toast(MyInfoActivity.this, "未在存储卡中找到这个文件 ");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择性别
     */
    private void choiceGender() {
        // The dialog opens with the current mSex checked. Picking an item stores its index as the
        // new sex and updates the label.
        mGenderDialog.setTitle("选择性别").setSingleChoiceItems(mGenderStrs, mSex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSex = which;
                mGenderTxt.setText(mGenderStrs[which]);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    private void initPhotoMenu() {
        mPhotoMenu = findViewById(R.id.pick_up_photo_include);
        // The menu starts hidden and is shown only from the avatar row.
        mPhotoMenu.setVisibility(View.GONE);

        mPhotoBg = findViewById(R.id.grey_background_layout);
        mPhotoCancel = findViewById(R.id.cancel_photos_bn);

        mPhotoAlbumBn = findViewById(R.id.pick_photo_album_bn);
        mPhotoCamera = findViewById(R.id.take_photos_bn);

        mPhotoBg.setOnClickListener(this);
        mPhotoCancel.setOnClickListener(this);
        mPhotoAlbumBn.setOnClickListener(this);
        mPhotoCamera.setOnClickListener(this);
    }

    /**
     * 设置用户信息
     */
    private void setUserUI() {
        ImageLoader.getInstance().displayImage(mUser.getAvatar(), mHeadImg, mOptions);
        mNameEdit.setText("" + mUser.getNickname());
        mMobileEdit.setText("" + mUser.getPhone());
        // Each number field prefers the stored user's value and falls back to Tools. Example: a
        // stored age of "0" or "" fails isNumberValid, so the age kept in Tools is shown instead.
        if (isNumberValid(mUser.getAge())) {
            mAgeEdit.setText("" + mUser.getAge());
        } else {
            mAgeEdit.setText("" + Tools.getUserAge());
        }
        if (isNumberValid(mUser.getHeight())) {
            mHeightEdit.setText("" + mUser.getHeight());
        } else {
            mHeightEdit.setText("" + Tools.getUserHeight());
        }
        if (isNumberValid(mUser.getWeight())) {
            mWeightEdit.setText("" + mUser.getWeight());
        } else {
            mWeightEdit.setText("" + Tools.getUserWeight());
        }

        // The stored flags are strings. Only "1" turns a toggle on and sets the matching field;
        // any other value leaves the field at 0.
        if (String.valueOf(1).equals(mUser.getIsDrinker())) {
            mDrinkToggle.setToggleOn();
            isDrinker = 1;
        } else {
            mDrinkToggle.setToggleOff();
        }
        if (String.valueOf(1).equals(mUser.getIsSmoker())) {
            mSmokeToggle.setToggleOn();
            isSmoker = 1;
        } else {
            mSmokeToggle.setToggleOff();
        }
        //性别
        if (StrUtil.isNotNull(mUser.getSex())) {
            // The stored sex string is parsed and used as an index into mGenderStrs, so "1" shows
            // the second label and sets mSex to MAN.
            mGenderTxt.setText(mGenderStrs[Integer.parseInt(mUser.getSex())]);
            mSex = Integer.parseInt(mUser.getSex());
        }
        //BMI
        if (!TextUtils.isEmpty(mUser.getBMI())) {
            mBMITxt.setText(mUser.getBMI());
        }
        if (!TextUtils.isEmpty(mUser.getBMIDescribe())) {
            mBMIDescTxt.setText(mUser.getBMIDescribe());
        }
    }

    /**
     * 是数字，且 是大于0的数字
     */
    private boolean isNumberValid(String str) {

        // Empty or null text gives false without parsing. Otherwise the text is parsed as an int
        // and must be above zero, so "0" gives false and "172" gives true.
        return !TextUtils.isEmpty(str) && Integer.parseInt(str) > 0;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mHeadImg = (ImageView) findViewById(R.id.my_user_head);
        mGenderTxt = (TextView) findViewById(R.id.my_gender_txt);
        mBMITxt = (TextView) findViewById(R.id.my_BMI_txt);
        mBMIDescTxt = (TextView) findViewById(R.id.my_BMI_desc);

        mNameEdit = (EditText) findViewById(R.id.my_nickname_txt);
        mMobileEdit = (EditText) findViewById(R.id.my_phone_txt);
        mAgeEdit = (EditText) findViewById(R.id.my_age_txt);
        mHeightEdit = (EditText) findViewById(R.id.my_stature_txt);
        mWeightEdit = (EditText) findViewById(R.id.my_weight_txt);

        mDrinkToggle = (ToggleButton) findViewById(R.id.my_drinking_btn);
        mSmokeToggle = (ToggleButton) findViewById(R.id.my_somking_btn);

        //头像设置
        findViewById(R.id.my_basicInfo_layout).setOnClickListener(this);
        //性别设置
        findViewById(R.id.my_gender_l).setOnClickListener(this);

        // Tapping a field makes it focusable again after editListener has turned that off.
        mNameEdit.setOnClickListener(editClick);
        mAgeEdit.setOnClickListener(editClick);
        mHeightEdit.setOnClickListener(editClick);
        mWeightEdit.setOnClickListener(editClick);

        // Pressing done, search, go, send or Enter confirms a field.
        mNameEdit.setOnEditorActionListener(editListener);
        mAgeEdit.setOnEditorActionListener(editListener);
        mHeightEdit.setOnEditorActionListener(editListener);
        mWeightEdit.setOnEditorActionListener(editListener);

        mDrinkToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    isDrinker = 1;
                } else {
                    isDrinker = 0;
                }
            }
        });
        mSmokeToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    isSmoker = 1;
                } else {
                    isSmoker = 0;
                }
            }
        });
    }

    //对于 输入栏 获得焦点后，进行的操作
    View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
    };

    TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                // A non-empty entry locks the field by removing focusability and closes the
                // keyboard. An empty entry shows a message and stays editable. In both cases
                // returning true consumes the action.
                if (StrUtil.isNotNull(v.getText().toString())) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                    Tools.closeSoftInput(MyInfoActivity.this);
                } else {
                    Lg.toast(MyInfoActivity.this, " 请输入有效的信息.");
                }
                return true;
            }
            // All other actions fall through to the default editor handling.
            return false;
        }
    };


    private void setCommonTitle() {
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.my_info));
        // 辅助控件
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        Button mSubmitBtn = (Button) findViewById(R.id.title_right_bn);
        mSubmitBtn.setVisibility(View.VISIBLE);
        mSubmitBtn.setText(mRes.getString(R.string.complete));

        // Both title buttons and the wider left title layout share this activity's onClick.
        mBackBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);
    }

    private void hidePhotoMenu() {
        mPhotoMenu.setVisibility(View.GONE);
    }

    /**
     * Snapshot of the text fields taken at submit time. mInfoHandler writes these into the stored
     * user, so the user gets what was sent, not later edits.
     */
    String nick, age, height, weight;

    /**
     * 提交资料
     */
    private void submitMyInfo() {
        nick = mNameEdit.getText().toString();
        age = mAgeEdit.getText().toString();
        height = mHeightEdit.getText().toString();
        weight = mWeightEdit.getText().toString();

        //提交
        JSONObject obj = new JSONObject();
        try {
            obj.put("nickname", nick);
            // Age, height and weight go out as raw text strings, while sex and the flags go out as
            // ints.
            obj.put("sex", mSex);
            obj.put("age", age);
            obj.put("height", height);
            obj.put("weight", weight);
            obj.put("hasAvatar", hasAvatar);
            obj.put("isDrinker", isDrinker);
            obj.put("isSmoker", isSmoker);

            mPresenter.editInfo(obj, mInfoHandler);
        } catch (Exception e) {

        }
    }

    /**
     * 编辑头像
     */
    private JSONObject getAvatarParam(Bitmap mBitmap) {
        // Builds "w<width>h<height>-data:image/png;base64," followed by the bitmap text from
        // StrUtil.bitmaptoString, with spaces replaced by %20 and newlines removed. Example: a 200
        // by 200 bitmap gives the prefix "w200h200-data:image/png;base64,".
        String imgStr = "w" + mBitmap.getWidth() + "h" + mBitmap.getHeight() + "-data:image/png;base64,"
                + StrUtil.bitmaptoString(mBitmap).replaceAll(" ", "%20").replaceAll("\n", "");
        JSONObject obj = new JSONObject();
        try {
            obj.put("avatarBase64", imgStr);
        } catch (Exception e) {

        }
        // If put throws, the object is returned without the avatarBase64 key.
        return obj;
    }


    GetDataHandler mEditAvatarHandler = new GetDataHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            if (obj != null) {
                MyAvatarBean bean = (MyAvatarBean) obj;
                // Success needs errcode "0" and a non-empty avatar URL. Only then is the new URL
                // stored and hasAvatar set to Has.
                if ("0".equals(bean.getErrcode()) && StrUtil.isNotNull(bean.getData().getAvatarUrl())) {
                    mUser.setAvatar(bean.getData().getAvatarUrl());
                    //重新更新数据库
                    mDB.deleteAll();
                    // Clearing the table and then inserting leaves a single user row, which
                    // queryOne reads on the next visit.
                    mDB.insert(mUser);
                    hasAvatar = Has;
                } else {
                    hasAvatar = HasNot;
                    // On rejection the image goes back to the stored avatar URL, replacing the
                    // preview shown from the local file.
                    ImageLoader.getInstance().displayImage(mUser.getAvatar(), mHeadImg, mOptions);
                    Lg.toast(MyInfoActivity.this, " 编辑失败 : " + bean.getErrmsg());
                }
            }
        }

        @Override
        public void onSuccessList(List<Object> objs) {
        }

        @Override
        public void onFailure() {
            Lg.toast(MyInfoActivity.this, " 头像编辑失败，请重试 . ");
            // A failed request sets hasAvatar to HasNot, so the next submit does not report an
            // avatar.
            hasAvatar = HasNot;
        }

        @Override
        public void onFinish() {
            Tools.callGC();
        }
    };

    GetDataHandler mInfoHandler = new GetDataHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            if (obj == null) {
                // A null result is treated as a failed edit.
                Lg.toast(MyInfoActivity.this, " 编辑失败，请稍后再试 ！ ");
            } else {

                BasicBean2 bean = (BasicBean2) obj;
                if ("0".equals(bean.getErrcode())) {
                    Lg.toast(MyInfoActivity.this, " 编辑成功 ！ ");
                    //数据库编辑
                    mUser.setNickname(nick);
                    // The stored user takes the values captured in submitMyInfo, with sex and the
                    // flags turned into strings.
                    mUser.setSex("" + mSex);
                    mUser.setAge(age);
                    mUser.setHeight(height);
                    mUser.setWeight(weight);

                    mUser.setIsDrinker("" + isDrinker);
                    mUser.setIsSmoker("" + isSmoker);
                    //重新更新数据库
                    mDB.deleteAll();
                    // Same single-row rewrite as the avatar handler uses.
                    mDB.insert(mUser);
                    //存到boolean中
                    if (mSex == MAN) {//男
                        // The gender flag saved to Tools is true only for MAN.
                        Tools.saveUserGender(true);
                    } else {
                        Tools.saveUserGender(false);
                    }
                    // Numbers are saved to Tools only when the field was not empty. Example: an
                    // age of "30" saves 30, while an empty age keeps the previous value.
                    if (!TextUtils.isEmpty(age)) {
                        Tools.saveUserAge(Integer.parseInt(age));
                    }
                    if (!TextUtils.isEmpty(height)) {
                        Tools.saveUserHeight(Integer.parseInt(height));
                    }
                    if (!TextUtils.isEmpty(weight)) {
                        Tools.saveUserWeight(Integer.parseInt(weight));
                    }
                    // The screen closes only after the server has confirmed the save.
                    finish();
                } else {
                    Lg.toast(MyInfoActivity.this, "" + bean.getErrmsg());
                }
            }
        }

        @Override
        public void onSuccessList(List<Object> objs) {
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onFinish() {
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the closing transition uses the animation from Tools.
        Tools.atyFinishAnim(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.callGC();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Tools.callGC();
        // Closes the keyboard when the screen stops, since a field may still hold focus.
        Tools.closeSoftInput(MyInfoActivity.this);
    }
}
