/*
 * Builds a consultation question and submits it to a doctor whose ID, uid and talk-to guid arrive
 * in the launching intent. The form state lives in fields. Sex and age are seeded from Tools'
 * stored user profile. Age can be changed through an inline NumberPicker panel or a DialogPlus
 * picker, and privacy through a button or a ToggleButton. Up to four photos from the album or
 * camera appear as thumbnails, and their files are collected in mImgFiles. submitMyQues packs all
 * of this into a JSONObject for OnlineConsultPresenter; on a zero error code, mSubmitHandler opens
 * ConsultDetailActivity and closes this screen.
 */
package com.zensavik.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.InquiryBackBean;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.OnlineConsultPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.PhotoUtil;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.json.JSONObject;

public class OnlineConsultingActivity extends BSwipeBackActivity implements View.OnClickListener {

    /**
     * These values are sent as isPrivate and sex in the submit request.
     */
    private static final int PUBLIC = 0;
    private static final int PRIVATE = 1;
    private static final int WOMAN = 0;
    private static final int MAN = 1;
    TextView mManTxt;
    TextView mWomanTxt;
    Button mWomanBn;
    Button mManBn;
    Resources mRes;
    View mAgelayout;
    TextView mAgeTxt;
    /**
     * This default is replaced in initUserInfo by the stored gender.
     */
    int mSex = MAN;
    /**
     * Field initializers run when the activity is constructed, before onCreate, so this age seeds
     * both pickers and the age label.
     */
    int mAge = Tools.getUserAge();
    View mAgeView;
    NumberPicker mAgePicker;
    int mPrivate = PUBLIC;
    View mDialogAgeView;
    DialogPlus mDialogAge;
    NumberPicker mDialogAgeNumber;
    Button mBackBtn;
    Button mSubmitBtn;
    Button mIsPublicBn;
    View mPhotoMenu;
    View mPhotoBg;
    View mPhotoCancel;
    View mPhotoAlbumBn;
    View mPhotoCammara;
    String mContent;
    TextView mCommonTitle;
    ToggleButton mToggleButton;
    LayoutInflater mInflater;
    String mID;
    String mTalktoGuid;
    String mDoctorUid;
    EditText mQuesEdit;
    Button mAddPhotoBn;
    LinearLayout mPhotoLayout;
    /**
     * Files of attached photos in the order they were added; their indices become the imgFiles[i]
     * keys on submit.
     */
    List<File> mImgFiles = new ArrayList<>();
    PhotoUtil mPhotoUtil;
    OnlineConsultPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_consulting);
        mRes = getResources();
        mID = getIntent().getStringExtra(Const.DoctorID);
        mDoctorUid = getIntent().getStringExtra(Const.DoctorUid);
        mTalktoGuid = getIntent().getStringExtra(Const.TalkToGuid);
        mInflater = LayoutInflater.from(this);
        mPhotoUtil = new PhotoUtil(this);
        mPresenter = new OnlineConsultPresenter(this);
        // mInflater must be assigned before initAgeDialog inflates the dialog layout; the other
        // setup calls only find views and wire listeners.
        setCommonTitle();
        initUserInfo();
        initAgeView();
        initAgeDialog();
        initUserQuesView();

        Lg.p("online*consult___  doctorId" + mID + " ,mDoctorUid  " + mDoctorUid);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.user_add_photo_btn:
                // The photo strip holds at most four thumbnails; at four the menu no longer opens,
                // and addPhoto also hides this button.
                if(mPhotoLayout.getChildCount() < 4){
                    mPhotoMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.title_right_bn:
                submitMyQues();
                break;
            case R.id.cancel_photos_bn:
            case R.id.grey_background_layout:
                hidePhotoMenu();
                break;
            case R.id.woman_layout:
            case R.id.woman_btn:
                chooseWoman();
                break;
            case R.id.pick_photo_album_bn:
                Tools.callGC();
                mPhotoUtil.pickFromAlbum();
                break;
            case R.id.take_photos_bn:
                Tools.callGC();
                mPhotoUtil.doPickPhotoAction2();
                break;
            case R.id.pop_background_layout:
            case R.id.age_cancel_bn:
                hideAgeView();
                break;
            case R.id.man_layout:
            case R.id.man_btn:
                chooseMan();
                break;
            case R.id.age_layout:
                mDialogAge.show();
                break;
            case R.id.age_ok_bn:
                // Confirming the inline picker copies its value to both the label and mAge, which
                // submitMyQues sends.
                mAgeTxt.setText("" + mAgePicker.getValue());
                mAge = mAgePicker.getValue();
                hideAgeView();
                break;
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;
            case R.id.public_switch_btn:
                // Flips between PUBLIC and PRIVATE and swaps the switch image; the ToggleButton
                // listener writes the same field, so whichever control changed last decides.
                if (mPrivate == PUBLIC) {
                    mPrivate = PRIVATE;
                    mIsPublicBn.setBackgroundResource(R.mipmap.switch_off);
                    Lg.toast(OnlineConsultingActivity.this, "私密");
                } else {
                    mPrivate = PUBLIC;
                    mIsPublicBn.setBackgroundResource(R.mipmap.switch_on);
                    Lg.toast(OnlineConsultingActivity.this, "公开");
                }
                break;
            // The dialog picker confirms the same way as the inline one, then closes the dialog.
            case R.id.age_ok_bn_dialog:
                mAgeTxt.setText("" + mDialogAgeNumber.getValue());
                mAge = mDialogAgeNumber.getValue();
                mDialogAge.dismiss();
                break;
            case R.id.age_cancel_bn_dialog:
                mDialogAge.dismiss();
                break;
        }
    }

    private void chooseWoman() {
        mSex = WOMAN;
        mWomanTxt.setTextColor(mRes.getColor(R.color.text_peach));
        mManTxt.setTextColor(mRes.getColor(R.color.text_black));
        mWomanBn.setBackgroundResource(R.mipmap.women_press);
        mManBn.setBackgroundResource(R.mipmap.man);
    }

    private void chooseMan() {
        mSex = MAN;
        mManTxt.setTextColor(mRes.getColor(R.color.text_peach));
        mWomanTxt.setTextColor(mRes.getColor(R.color.text_black));
        mWomanBn.setBackgroundResource(R.mipmap.women);
        mManBn.setBackgroundResource(R.mipmap.man_press);
    }

    private void submitMyQues() {
        String msg = mQuesEdit.getText().toString();
        // Input that isNotNull rejects only shows a prompt toast, and nothing is sent.
        if(!StrUtil.isNotNull(msg)){
            Lg.toast(this,"请输入您想要咨询的问题");
        }else{
            JSONObject param = new JSONObject();
            try {
                // The question text is URL-encoded as UTF-8 before it goes into the JSON, so a
                // space, for example, becomes +.
                mContent = URLEncoder.encode(msg, "utf-8");
                for(int i = 0; i < mImgFiles.size(); i++){
                    // Each photo is stored under an indexed key, e.g. two photos give imgFiles[0]
                    // and imgFiles[1], with the File objects themselves as values.
                    param.put("imgFiles[" + i + "]", mImgFiles.get(i));
                }
                param.put("sex",mSex);
                param.put("age",mAge);
                param.put("isPrivate",mPrivate);
                param.put("content", mContent);
                param.put("doctorId",mID);
                param.put("doctorUid",mDoctorUid);
                // The result comes back through mSubmitHandler; an exception from encoding or a
                // JSON put is only logged, and in that case submit is never called.
                mPresenter.submit(param,mSubmitHandler);
            } catch (Exception e) {
              Lg.p("onlineConsult   " + e);
            }
            Lg.p("online*consult  doctorId" + mID + " ,mDoctorUid  " + mDoctorUid);
        }
    }

    private void hideAgeView() {
        mAgeView.setVisibility(View.GONE);
    }

    private void hidePhotoMenu() {
        mPhotoMenu.setVisibility(View.GONE);
    }

    private void initUserQuesView() {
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
        mIsPublicBn = (Button) findViewById(R.id.public_switch_btn);
        mAddPhotoBn = (Button) findViewById(R.id.user_add_photo_btn);
        mPhotoLayout = (LinearLayout) findViewById(R.id.users_photos);
        mIsPublicBn.setOnClickListener(this);
        mAddPhotoBn.setOnClickListener(this);
        mToggleButton = (ToggleButton) findViewById(R.id.public_toggle_btn);
        // The toggle starts on, which matches the PUBLIC default of mPrivate.
        mToggleButton.setToggleOn();

        mQuesEdit = (EditText) findViewById(R.id.user_consulting_edit);

        mToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                Lg.toast(OnlineConsultingActivity.this, "" + on);
                // On means public and off means private; the toast shows the raw boolean.
                if (on) {
                    mPrivate = PUBLIC;
                } else {
                    mPrivate = PRIVATE;
                }
            }
        });
    }

    private void initAgeDialog() {
        mDialogAgeView = mInflater.inflate(R.layout.age_dialog_layout, null);
        // Cancelable dialog that wraps the inflated age layout; its buttons use the _dialog ids,
        // which onClick handles separately from the inline panel.
        mDialogAge = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(mDialogAgeView))
                .setCancelable(true)
                .create();
        mDialogAgeNumber = (NumberPicker) mDialogAgeView.findViewById(R.id.numberPicker_dialog);
        iniNumberPicker(mDialogAgeNumber);
        mDialogAgeView.findViewById(R.id.age_ok_bn_dialog).setOnClickListener(this);
        mDialogAgeView.findViewById(R.id.age_cancel_bn_dialog).setOnClickListener(this);
    }

    private void initAgeView() {
        mAgeView = findViewById(R.id.include_age);
        hideAgeView();
        mAgePicker = (NumberPicker) findViewById(R.id.numberPicker);
        iniNumberPicker(mAgePicker);
        findViewById(R.id.pop_background_layout).setOnClickListener(this);
        findViewById(R.id.pop_layout).setOnClickListener(this);
        findViewById(R.id.age_ok_bn).setOnClickListener(this);
        findViewById(R.id.age_cancel_bn).setOnClickListener(this);
    }

    private void iniNumberPicker(NumberPicker picker) {
        // Both pickers allow ages 0 to 100 and start at the current mAge.
        picker.setMaxValue(100);
        picker.setMinValue(0);
        picker.setFocusable(true);
        picker.setFocusableInTouchMode(true);
        picker.setValue(mAge);
    }

    private void initUserInfo() {
        mWomanBn = (Button) findViewById(R.id.woman_btn);
        mManBn = (Button) findViewById(R.id.man_btn);
        mManTxt = (TextView) findViewById(R.id.man_txt);
        mWomanTxt = (TextView) findViewById(R.id.woman_txt);
        findViewById(R.id.woman_layout).setOnClickListener(this);
        findViewById(R.id.man_layout).setOnClickListener(this);
        mWomanBn.setOnClickListener(this);
        mManBn.setOnClickListener(this);
        mAgelayout = findViewById(R.id.age_layout);
        mAgeTxt = (TextView) findViewById(R.id.age_txt);
        mAgelayout.setOnClickListener(this);
        mAgeTxt.setText("" + mAge);
        // A true stored gender selects man, otherwise woman; the choose methods also set the
        // highlight colors and icons.
        if (Tools.getUserGender()) {
            chooseMan();
        } else {
            chooseWoman();
        }
    }

    private void setCommonTitle() {
        mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        mSubmitBtn = (Button) findViewById(R.id.title_right_bn);
        mSubmitBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo menu is hidden on every result, cancelled ones included.
        hidePhotoMenu();
        if (resultCode == Activity.RESULT_OK) {
            Lg.p("-相机-onActivityResult--Aty-------------------------" + System.currentTimeMillis() / 1000);
            // The file path PhotoUtil resolves for this request is tried first; if it cannot be
            // decoded, the bitmap in the intent's data extra is used, and PhotoUtil.getFile gives
            // it a file path.
            String currFilePath = mPhotoUtil.onActivityResult2(requestCode, data);
            Bitmap mBitmap = null;
            String path = null;
            if (StrUtil.isNotNull(currFilePath)) {
                mBitmap = BitmapFactory.decodeFile(currFilePath);
                if (mBitmap != null) {
                    path = currFilePath;
                }
            }
            if (mBitmap == null) {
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
            if(mBitmap != null){
                // A photo that decoded but has no path is still shown, yet no file is added for
                // upload, so thumbnails and mImgFiles can differ in count.
                Bitmap bitmap = StrUtil.compressImage(mBitmap);
                addPhoto(bitmap);
                if(path != null){
                    File file = new File(path);
                    mImgFiles.add(file);
                }

                mBitmap.recycle();
            }
            Tools.callGC();
        }
    }

    private void addPhoto(Bitmap bitmap) {
        ImageView img = new ImageView(this);
        img.setImageBitmap(bitmap);
        LinearLayout.LayoutParams paramsBn = (LinearLayout.LayoutParams) mAddPhotoBn.getLayoutParams();
        // Each thumbnail takes the add button's width and height, with a 10 px right margin and
        // weight 1 to share the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramsBn.width, paramsBn.height);
        params.rightMargin = 10;
        params.weight = 1;
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(params);
        mPhotoLayout.setVisibility(View.VISIBLE);
        mPhotoLayout.addView(img);

        // After the fourth thumbnail the add button is hidden; the same limit in onClick guards
        // the menu.
        if(mPhotoLayout.getChildCount() >= 4){
            mAddPhotoBn.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Thumbnails and the file list are released before finishing; the exit animation follows
        // super.finish.
        mPhotoLayout.removeAllViewsInLayout();
        mImgFiles.clear();
        Tools.callGC();
        super.finish();
        Tools.atyFinishAnim(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open age panel, then an open photo menu; the default key handling
        // runs only when neither panel is visible.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAgeView.getVisibility() == View.VISIBLE) {
                hideAgeView();
                return false;
            } else if (mPhotoMenu.getVisibility() == View.VISIBLE) {
                hidePhotoMenu();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    GetDataHandler mSubmitHandler = new GetDataHandler() {
        @Override
        public void onSuccess(Object obj) {
            if (obj != null) {
                InquiryBackBean bean = (InquiryBackBean) obj;
                // Success is errcode "0"; calling equals on the literal means a null errcode falls
                // to the else branch.
                if ("0".equals(bean.getErrcode())) {
                    Lg.toast(OnlineConsultingActivity.this, "您的问题已提交，医生将在15分钟内给您回复！");
                    mQuesEdit.setText("");
                    // The form is reset, then the consult detail screen receives the doctor ID and
                    // uid, the guid and, when present, the new inquiry ID.
                    mPhotoLayout.removeAllViewsInLayout();
                    mPhotoLayout.setVisibility(View.GONE);
                    Intent it = new Intent(OnlineConsultingActivity.this, ConsultDetailActivity.class);
                    it.putExtra(Const.DoctorID, mID);
                    if(bean.getData() != null){
                        it.putExtra(Const.InquiryID, bean.getData().getInquiryId());
                    }
                    it.putExtra(Const.TalkToGuid,mTalktoGuid);
                    it.putExtra(Const.DoctorUid,mDoctorUid);
                    startActivity(it);
                    Tools.aty2anotherAnim(OnlineConsultingActivity.this);
                    // finish also clears mImgFiles and the remaining thumbnails.
                    finish();
                } else {
                    // Shows the server's message; appending "" turns a null message into the text
                    // null.
                    Lg.toast(OnlineConsultingActivity.this, bean.getErrmsg() + "");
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

        @Override
        public void onStart() {

        }
    };
}
