/*
 * Android screen for entering a medical record (name, conclusion, visit content, visit date, sex,
 * age and up to four photos) and sending it to the server through MedicalRecordPresenter. onCreate
 * seeds age and sex from Tools, then builds each section with an init method. Only after those
 * views exist does it fill the date, check login and insert any photo passed in the launching
 * Intent. Photos picked from the album or camera come back through onActivityResult into
 * insertPhoto. That method shows a compressed thumbnail in mPhotoLayout and records the source
 * file in mImgFiles, which submitMyRecord later sends along with the validated text fields. The
 * age panel, date panel and photo menu are in-layout views toggled between VISIBLE and GONE, and
 * the back key closes them before leaving the screen.
 */
package com.zensavik.assistant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.MedicalRecordPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.PhotoUtil;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.json.JSONObject;

public class CreateRecordActivity extends BSwipeBackActivity implements View.OnClickListener {

    View mPhotoBg; // 背景板

    AlertDialog.Builder mGenderDialog;

    MedicalRecordPresenter mPresenter; // 网络请求  presenter

    EditText mNameEdit, mConculsionEdit, mDescEdit; // 姓名、就诊结论、就诊内容 文本框

    PhotoUtil mPhotoUtil;

    LinearLayout mPhotoLayout;

    /**
     * Source files of the inserted photos, in insertion order; submitMyRecord sends them as
     * imgFiles[0], imgFiles[1] and so on, and finish() clears the list.
     */
    List<File> mImgFiles = new ArrayList<File>();

    View mPhotoAlbumBn; // 从相册选取图片按钮

    View mPhotoCammara; // 拍照按钮

    View mPhotoCancel; // 取消按钮

    /**
     * Age sent on submit: set from Tools.getUserAge() in onCreate and replaced when the age
     * panel's OK button is pressed.
     */
    int mAge;

    NumberPicker mAgePicker;

    TextView mAgeTxt; // 年龄

    View mAgeView; // 年龄输入布局

    TextView mGenderTxt; // 性别

    /**
     * Index order matters: index 0 is 女 and index 1 is 男, matching WOMAN = 0 and MAN = 1, so a
     * dialog choice index can be stored straight into mSex.
     */
    String[] mGenderStrs = new String[]{"女", "男"};

    /**
     * Always overwritten in onCreate from Tools.getUserGender(), so MAN here only holds until
     * then.
     */
    int mSex = MAN; // 性别

    private static final int MAN = 1;

    private static final int WOMAN = 0;

    View mAgelayout;

    Dialog.Builder mDateBuilder = null; // 时间 选择控件

    DatePickerDialog mDateDialog = null;

    TextView mDateTxt; // 时间显示

    DatePicker mDatePicker;

    View mDateMenu;

    View mAddPhotoBn; // 添加图片按钮

    View mPhotoMenu; // 图片选择menu

    Resources mRes;

    /**
     * Restores focusability on a text field tapped after editListener turned it off, so the user
     * can edit it again.
     */
    View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
    };

    /**
     * 监听 软件盘上 的 搜索按钮键
     */
    TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            // 2, 3, 4 and 6 are the EditorInfo action ids for Go, Search, Send and Done; any other
            // action is left unhandled (returns false) so the system applies its default.
            if ((actionId == 3) || (actionId == 4) || (actionId == 6) || (actionId == 2)) {
                // A non-empty field loses focus and the soft keyboard closes; an empty one only
                // shows a toast and keeps focus. Either way the action counts as consumed.
                if (StrUtil.isNotNull(v.getText().toString())) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                    Tools.closeSoftInput(CreateRecordActivity.this);
                } else {
                    Lg.toast(CreateRecordActivity.this, " 请输入有效的信息.");
                }
                flag = true;
            }
            return flag;
        }
    };

    /**
     * 提交 用户输入 的 档案信息  的 httpHandler
     */
    GetDataHandler mSubmitHandler = new GetDataHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(Object bean) {
            // A null bean is ignored silently, as is onFailure, so the user gets no message in
            // those cases.
            if (bean != null) {
                BasicBean2 bb2 = (BasicBean2) bean;
                // Error code "0" means the server accepted the record; any other code shows the
                // server's errmsg and leaves the form as it is.
                if ("0".equals(bb2.getErrcode())) {
                    Lg.toast(CreateRecordActivity.this, "您的病历已提交 ！");
                    // Raises the shared Const.shallGetArchives flag before opening the history
                    // screen, then this screen finishes so the back stack does not return to a
                    // submitted form.
                    Const.shallGetArchives = true;
                    Intent it = new Intent(CreateRecordActivity.this, RecordHistoryActivity.class);
                    startActivity(it);
                    Tools.aty2anotherAnim(CreateRecordActivity.this);
                    Tools.callGC();
                    finish();
                } else {
                    Lg.toast(CreateRecordActivity.this, "" + bb2.getErrmsg());
                }
            }
        }

        @Override
        public void onSuccessList(List<Object> list) {
        }

        @Override
        public void onFailure() {
        }
    };

    String mContent; // 就诊详情

    String mConculsion; // Record Conclusion 就诊结论

    String mName; // name 姓名

    String mDateStr; // Date  日期

    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record);
        mRes = getResources();
        mPhotoUtil = new PhotoUtil(this);
        mGenderDialog = new AlertDialog.Builder(this);
        mPresenter = new MedicalRecordPresenter(this);
        mHandler = new Handler();
        /** 获取 用户 年龄 */
        mAge = Tools.getUserAge();
        /** 用户 性别  */
        if (Tools.getUserGender()) {
            mSex = MAN;
        } else {
            mSex = WOMAN;
        }

        setCommonTitle();
        initPhotoView();
        initAgeView();
        initDateView();
        initGenderView();
        initEditTexts();
        // DatePicker months are zero-based, so 1 is added; with no padding, month index 2 and day
        // 5 display as year-3-5. This text is later parsed by StrUtil.dateFormatLong on submit.
        mDateTxt.setText(mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth());
        // A user who is not logged in is sent to the login screen, but this activity is not
        // finished and stays beneath it.
        if (!Tools.isLogin()) {
            Intent itt = new Intent(this, MyLoginActivity.class);
            startActivity(itt);
            Tools.aty2anotherAnim(CreateRecordActivity.this);
        }
        /** Intent */
        if (getIntent() != null) {
            // A caller can pass a picked photo as the parcelable extra "Intent" plus its file path
            // as "path"; the photo is only inserted when the Intent extra is present.
            Intent data = getIntent().getParcelableExtra("Intent");
            String photoPath = getIntent().getStringExtra("path");
            if (data != null) {
                /** 图库得来的 图片要经过转换！ */
                insertPhoto(photoPath, data);
                Lg.p("从相册得到的url转换为SD卡中图片路径-", "" + photoPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dimmed background behind the age panel dismisses it like Cancel does.
            case R.id.pop_background_layout:
            case R.id.age_cancel_bn:
                hideAgeView();
                break;
            case R.id.age_ok_bn:
                // Only OK copies the picker value into both the label and mAge; Cancel or the
                // background leave the previous age unchanged.
                mAgeTxt.setText("" + mAgePicker.getValue());
                mAge = mAgePicker.getValue();
                hideAgeView();
                break;
            case R.id.title_left_bn:
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.title_right_bn:
                if (!Tools.isLogin()) {
                    Intent itt = new Intent(this, MyLoginActivity.class);
                    startActivity(itt);
                    Tools.aty2anotherAnim(CreateRecordActivity.this);
                } else {
                    // The submit button is disabled for 2222 ms after any press, even when
                    // validation fails, so quick repeat taps cannot send the record twice.
                    submitMyRecord();
                    // 短时间内禁止重复提交
                    final View titleView = v;
                    titleView.setClickable(false);
                    titleView.setFocusable(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleView.setClickable(true);
                            titleView.setFocusable(true);
                        }
                    }, 2222);
                }
                break;
            case R.id.grey_background_layout:  // 暗色 背景布局
            case R.id.cancel_photos_bn: // 取消按钮
                hidePhotoMenu();
                break;
            case R.id.pick_photo_album_bn: // 点击 相册 的图标
                Tools.callGC();
                mPhotoUtil.pickFromAlbum();
                break;
            case R.id.take_photos_bn: // 点击 相机 的图标
                Tools.callGC();
                mPhotoUtil.doPickPhotoAction2();
                break;
            case R.id.user_add_photo_btn: // 添加图片 的加号
                Tools.closeSoftInput(this);
                // No menu opens once the photo row already holds four children, matching the limit
                // addPhoto enforces by hiding the add button.
                if (mPhotoLayout.getChildCount() < 4) {
                    mPhotoMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.date_background_layout:
            case R.id.date_cancel_bn:
                hideDateView();
                break;
            case R.id.date_ok_bn:
                mDateTxt.setText(mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth());
                hideDateView();
                break;
            case R.id.my_date_l:
                // The date row opens the material DatePickerDialog built in initDateView, not the
                // in-layout mDateMenu panel.
                DialogFragment fragment = DialogFragment.newInstance(mDateBuilder);
                fragment.show(getSupportFragmentManager(), null);
                Tools.closeSoftInput(this);
                break;
            case R.id.my_gender_l:
                choiceGender();
                Tools.closeSoftInput(this);
                break;
            case R.id.my_age_l:
                mAgeView.setVisibility(View.VISIBLE);
                Tools.closeSoftInput(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo menu is hidden on every result, including a cancelled pick, before the result
        // code is checked.
        hidePhotoMenu();
        if (resultCode == Activity.RESULT_OK) {
            // PhotoUtil converts the result into a file path for the request code; insertPhoto
            // falls back to the Intent's extras when that path cannot be decoded.
            String currFilePath = mPhotoUtil.onActivityResult2(requestCode, data); // 返回 选中的 图片  照片框中返回的是 应 转换为 SD 卡 中图片的路径
            insertPhoto(currFilePath, data);
            Tools.callGC();
        }
    }

    /**
     * '提交'病历到服务器
     */
    private void submitMyRecord() {
        mName = mNameEdit.getText().toString();
        // The three text fields are checked in order (name, conclusion, content), and submission
        // stops at the first empty one with a toast naming it.
        if (TextUtils.isEmpty(mName)) {
            Lg.toast(this, "请输入姓名");
            return;
        }
        mConculsion = mConculsionEdit.getText().toString();
        if (TextUtils.isEmpty(mConculsion)) {
            Lg.toast(this, "请输入就诊结论");
            return;
        }

        mContent = mDescEdit.getText().toString();
        if (TextUtils.isEmpty(mContent)) {
            Lg.toast(this, "请输入就诊内容");
            return;
        }
        mDateStr = mDateTxt.getText().toString();
        JSONObject param = new JSONObject();

        try {
            for (int i = 0; i < mImgFiles.size(); i++) {
                param.put("imgFiles[" + i + "]", mImgFiles.get(i));
            }
            // The displayed date text, such as year-3-5, is converted by StrUtil.dateFormatLong
            // before being sent as seeDoctorDate.
            param.put("seeDoctorDate", StrUtil.dateFormatLong(mDateStr));
            param.put("sex", mSex);
            param.put("age", mAge);
            param.put("name", mName);
            param.put("content", mContent);
            param.put("conclusion", mConculsion);
            // The result comes back asynchronously through mSubmitHandler; exceptions and
            // OutOfMemoryError raised while building or sending the request are only logged, so
            // the user sees nothing.
            mPresenter.insertRecord(param, mSubmitHandler);
        } catch (OutOfMemoryError oomError) {
            Lg.p("OutOfMemoryError   " + oomError);
        } catch (Exception e) {
            Lg.p("insertRecord   " + e);
        }
    }

    /**
     * 插入 图片
     *
     * @param currFilePath
     * @param data
     */
    private void insertPhoto(String currFilePath, Intent data) {
        Bitmap mBitmap = null;
        String path = null;
        // First tries to decode the given path; path keeps a value only when that decode succeeds.
        if (StrUtil.isNotNull(currFilePath)) {
            mBitmap = BitmapFactory.decodeFile(currFilePath);
            if (mBitmap != null) {
                path = currFilePath;
            }
        }
        // Fallback when no usable file was found: the bitmap stored under "data" in the extras is
        // written out by PhotoUtil.getFile, whose path is then used.
        if (mBitmap == null) {
            // 从data里面取
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mBitmap = (Bitmap) bundle.get("data");
                if (mBitmap != null) {
                    path = mPhotoUtil.getFile(mBitmap);
                }
            } else {
                Lg.toast(this, "未在存储卡中找到这个文件 ");
            }
        }
        /** 压缩并添加图片 */
        if (mBitmap != null) {
            // The compressed copy is shown and the full bitmap is recycled right after. The file
            // is recorded only when a path is known, so a thumbnail can appear without a matching
            // entry in mImgFiles.
            addPhoto(StrUtil.compressImage(mBitmap));
            if (path != null) {
                mImgFiles.add(new File(path));
            }
            mBitmap.recycle();
        }
    }

    /**
     * 添加图片
     */
    private void addPhoto(Bitmap mBitmap) {
        ImageView img = new ImageView(this);
        img.setImageBitmap(mBitmap);
        LinearLayout.LayoutParams paramsBn = (LinearLayout.LayoutParams) mAddPhotoBn.getLayoutParams(); // 添加图片的按钮的 params
        // Each thumbnail copies the add button's width and height, with a 10 px right margin and
        // weight 1, so images share the row evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramsBn.width, paramsBn.height);
        params.rightMargin = 10;
        params.weight = 1;
        img.setLayoutParams(params); // 设置 宽高等 param
        img.setScaleType(ImageView.ScaleType.FIT_XY); // 设置缩放 类型
        mPhotoLayout.setVisibility(View.VISIBLE); // 设置 显示
        mPhotoLayout.addView(img); // 渐渐 添加进入 视图

        // Once the row holds four or more children the add button is hidden; with the check in
        // onClick, no further photos can be added.
        if (mPhotoLayout.getChildCount() >= 4) { // 最多 四个 图片
            // 隐藏  加图 按钮
            mAddPhotoBn.setVisibility(View.GONE);
        }
    }

    private void initGenderView() {
        mGenderTxt = (TextView) findViewById(R.id.my_gender_txt);
        findViewById(R.id.my_gender_l).setOnClickListener(this);
    }

    private void choiceGender() {
        mGenderDialog
                .setTitle("选择性别")
                .setSingleChoiceItems(mGenderStrs, mSex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 or 1 and maps directly onto WOMAN or MAN through the order of
                        // mGenderStrs; the current mSex is preselected in the list.
                        mSex = which;
                        mGenderTxt.setText(mGenderStrs[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void initDateView() {
        mDateTxt = (TextView) findViewById(R.id.my_date_txt);
        findViewById(R.id.my_date_l).setOnClickListener(this);
        mDateMenu = findViewById(R.id.include_date);
        // This panel starts hidden and is closed by its Cancel, OK and background views and by the
        // back key.
        mDateMenu.setVisibility(View.GONE);
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        findViewById(R.id.date_ok_bn).setOnClickListener(this);
        findViewById(R.id.date_cancel_bn).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.date_background_layout).setOnClickListener(this);
        /** 时间 选择控件 初始化 build */
        mDateBuilder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                mDateDialog = (DatePickerDialog) fragment.getDialog();
                // Writes the chosen date in the same unpadded year-month-day form as onCreate;
                // month is again zero-based, hence the +1.
                mDateTxt.setText(mDateDialog.getYear() + "-" + (mDateDialog.getMonth() + 1) + "-" + mDateDialog.getDay());
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        mDateBuilder.positiveAction("确定").negativeAction("取消 ");
    }

    /**
     * 初始化 edithText 绑定 点击  监听器 和 软件盘上的 点击 事件
     */
    private void initEditTexts() {
        // All three fields share editClick and editListener, so each unlocks focus on tap and
        // locks it again on a keyboard action.
        mNameEdit = (EditText) findViewById(R.id.my_nickname_txt);
        mConculsionEdit = (EditText) findViewById(R.id.my_conclusion_txt);
        mDescEdit = (EditText) findViewById(R.id.user_consulting_edit);
        mNameEdit.setOnClickListener(editClick);
        mNameEdit.setOnEditorActionListener(editListener);
        mConculsionEdit.setOnClickListener(editClick);
        mConculsionEdit.setOnEditorActionListener(editListener);
        mDescEdit.setOnClickListener(editClick);
        mDescEdit.setOnEditorActionListener(editListener);
    }

    private void initAgeView() {
        mAgelayout = findViewById(R.id.my_age_l);
        mAgeTxt = (TextView) findViewById(R.id.my_age_txt);
        mAgeView = findViewById(R.id.include_age);
        // The age panel starts hidden and is shown only by tapping the age row (my_age_l).
        hideAgeView();
        mAgePicker = (NumberPicker) findViewById(R.id.numberPicker);
        iniNumberPicker();
        findViewById(R.id.pop_background_layout).setOnClickListener(this);
        // pop_layout is registered but has no case in onClick, so taps on the panel itself do
        // nothing instead of reaching the background that closes it.
        findViewById(R.id.pop_layout).setOnClickListener(this);
        findViewById(R.id.age_ok_bn).setOnClickListener(this);
        findViewById(R.id.age_cancel_bn).setOnClickListener(this);
        mAgelayout.setOnClickListener(this);
    }

    private void iniNumberPicker() {
        mAgePicker.setMaxValue(100);
        mAgePicker.setMinValue(0);
        mAgePicker.setFocusable(true);
        mAgePicker.setFocusableInTouchMode(true);
        // Picker range is 0 to 100 and it starts at the age read in onCreate, which must already
        // be set when initAgeView runs.
        mAgePicker.setValue(mAge);
    }

    /**
     * 设置 头部按钮
     */
    private void setCommonTitle() {
        TextView commonTitle = (TextView) findViewById(R.id.title_center_txt);
        commonTitle.setText(mRes.getString(R.string.record_create));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        Button mSubmitBtn = (Button) findViewById(R.id.title_right_bn); // 提交按钮
        mSubmitBtn.setText(mRes.getString(R.string.save));
        mSubmitBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        // The whole left half of the title bar closes the screen, not only the back button.
        findViewById(R.id.title_left_layout).setOnClickListener(this); // 让头部左半部分的 layout 也有了 finish 的功能 ！
        mSubmitBtn.setOnClickListener(this);

    }

    private void initPhotoView() { // 初始化 选择图片
        mPhotoMenu = findViewById(R.id.pick_up_photo_include);
        mPhotoMenu.setVisibility(View.GONE);
        mPhotoBg = findViewById(R.id.grey_background_layout);
        mPhotoCancel = findViewById(R.id.cancel_photos_bn);
        mPhotoAlbumBn = findViewById(R.id.pick_photo_album_bn);
        mPhotoCammara = findViewById(R.id.take_photos_bn);
        mPhotoBg.setOnClickListener(this);
        mPhotoCancel.setOnClickListener(this);
        mPhotoAlbumBn.setOnClickListener(this);
        mPhotoCammara.setOnClickListener(this);
        mPhotoLayout = (LinearLayout) findViewById(R.id.users_photos); // 上传图片  布局框
        mAddPhotoBn = findViewById(R.id.user_add_photo_btn);// 添加照片
        mAddPhotoBn.setOnClickListener(this);
    }

    /**
     * 隐藏 图片选择 菜单
     */
    private void hidePhotoMenu() {
        mPhotoMenu.setVisibility(View.GONE);
    }

    private void hideAgeView() {
        mAgeView.setVisibility(View.GONE);
    }

    private void hideDateView() {
        mDateMenu.setVisibility(View.GONE);
    }

    /**
     * Clears the thumbnails and the file list before finishing, then plays the exit animation
     * after super.finish(). Both the title back control and a successful submit go through here.
     */
    @Override
    public void finish() {
        mPhotoLayout.removeAllViewsInLayout();
        mImgFiles.clear();
        Tools.callGC();
        super.finish();
        Tools.atyFinishAnim(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the first visible overlay in the order age panel, photo menu, date panel and
        // does not leave the screen. Only when none is open does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAgeView.getVisibility() == View.VISIBLE) {
                hideAgeView();
                return false;
            }
            if (mPhotoMenu.getVisibility() == View.VISIBLE) {
                hidePhotoMenu();
                return false;
            }
            if (mDateMenu.getVisibility() == View.VISIBLE) {
                hideDateView();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
