/*
 * Builds the account screen: cached profile fields from UserPrefs, extended data fetched through
 * UserInfoPresenter, and entry points to payment, vouchers, orders, VIP, phone binding, password,
 * nickname and avatar changes. The presenter reports back through the UserInfoView callbacks near
 * the end of the class, which write into the views found by findViews, so initView must run before
 * initData touches any widget. A custom avatar goes from a gallery pick (request 0) to
 * onActivityResult, then to cropImage (request 2), back to onActivityResult, then uploadHeadIcon,
 * the presenter and onFileUploaded. A default avatar goes from AvatarSelectDialog to
 * updateUserInfo and onHeadIconUpdated. Most clicks are routed to the single onClick, which tells
 * views apart by reference.
 */
package com.torvenix.sdk.ui.fragment.bmHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.dialog.AccountLoginDialog;
import com.torvenix.sdk.dialog.AvatarSelectDialog;
import com.torvenix.sdk.dialog.callback.SdkListenerHolder;
import com.torvenix.sdk.bmfloat.FloatViewUtil;
import com.torvenix.sdk.bmfloat.WindowService;
import com.torvenix.sdk.event.LogoutEvent;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.bean.CommunicationBean;
import com.torvenix.sdk.http.bean.FileUpload;
import com.torvenix.sdk.http.bean.UserExtendBean;
import com.torvenix.sdk.ui.view.UserInfoView;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.ui.fragment.bmCardVoucher.BmCardVoucherFragment;
import com.torvenix.sdk.ui.fragment.bmOrderRecord.BmOrderFragment;
import com.torvenix.sdk.ui.fragment.bmUserSetting.BmBindCheckTelFragment;
import com.torvenix.sdk.ui.fragment.bmUserSetting.BmBindTelFragment;
import com.torvenix.sdk.ui.fragment.bmUserSetting.BmUpdatePwdFragment;
import com.torvenix.sdk.ui.fragment.bmUserSetting.BmUpdateUserNameFragment;
import com.torvenix.sdk.ui.fragment.bmUserSetting.BmUserSettingFragment;
import com.torvenix.sdk.ui.fragment.bmbPay.BmbPayFragment;
import com.torvenix.sdk.ui.presenter.UserInfoPresenter;
import com.torvenix.sdk.utils.NavigationUtils;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.StringUtils;
import com.torvenix.sdk.utils.ToastUtils;
import com.torvenix.sdk.widget.CircleImageView;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UserInfosFragment extends BaseFragment implements UserInfoView {
    /**
     * Same value as requestGallery and the literal used by openCamera, so every pick result
     * arrives in case 0 of onActivityResult.
     */
    protected static final int REQUEST_PICK = 0;
    /**
     * Request code that pickImageFromGallery passes to startActivityForResult; it is zero, so the
     * gallery result is handled by case 0.
     */
    private static int requestGallery = 0;
    private final int defaultMode = 1;
    private InputMethodManager imm;
    private UserInfoPresenter presenter;
    private Dialog normalDialog;
    private CircleImageView icon_iv;
    /**
     * Read once in getLayoutId and used as the key for most UserPrefs lookups. initData and the
     * callbacks also call UserPrefs.getUserId again directly.
     */
    private long userId;
    private RelativeLayout home;
    private ImageButton editButton;
    private LinearLayout layout_display;
    private LinearLayout layout_edit;
    private TextView tv_name;
    private EditText ed_name;
    private Button bt_change;
    private ImageView vipLevel;
    private Button pay,card,order,vip;
    private TextView bmbBalance;
    private ImageView vipImage;
    private TableRow tr_username, tr_bindphone, tr_modifypwd, tr_qq, tr_qqgroup;
    private TextView serviceQQ, tv_tel, tv_username, playerGroup;
    private ImageView img_tel;
    /**
     * Set when the bind-phone flow starts; onResume uses it to re-read the stored phone once and
     * then clears it.
     */
    private boolean isPause;
    private Button btn_camera, btn_img;
    private Button open;
    private TextView account;
    private LinearLayout change_user;
    private TextView tv_changeuser;
    /**
     * Must match the literal case 2 in onActivityResult, which receives the cropped bitmap.
     */
    private static final int REQUEST_CROP = 2;

    @Override
    protected int getLayoutId() {
        // userId is filled here, before any view exists, because this is the first method of the
        // class that the code relies on.
        userId = UserPrefs.getUserId(context);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ResourceUtils.getLayoutId("bm_fragment_cashflow_home_ver");
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ResourceUtils.getLayoutId("bm_fragment_cashflow_home_hor");
        }
        // Fallback for ORIENTATION_UNDEFINED or any other value, so the landscape layout is the
        // default.
        return ResourceUtils.getLayoutId("bm_fragment_cashflow_home_hor");
    }

    @Override
    protected void initData() {
        // A global SDK switch decides whether the switch-account row is shown at all.
        if(BMApi.CLOSE_CHANGEUSER){
            change_user.setVisibility(View.GONE);
        }else{
            change_user.setVisibility(View.VISIBLE);
        }
        // Clears any background resource before Glide loads the avatar into the image view.
        icon_iv.setBackgroundResource(0);
        // With no uploaded icon URL stored, shows a bundled drawable named after the stored
        // portrait index; for example, index "3" loads "header_3". Otherwise the remote URL is
        // loaded.
        if (TextUtils.isEmpty(UserPrefs.getHeadIconUrl(context, UserPrefs.getUserId(context)))) {
            int imageId = ResourceUtils.getDrawableId("header_" + UserPrefs.getHeadPortrait(context, UserPrefs.getUserId(context)));
            Glide.with(context).load(imageId).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(icon_iv);
        } else {
            Glide.with(context).load(UserPrefs.getHeadIconUrl(context, UserPrefs.getUserId(context))).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(icon_iv);
        }
        // Created after the views are bound; loadUserInfo checks for null because it can be called
        // before this point.
        presenter = new UserInfoPresenter(context, this);
        String username = StringUtils.nullToEmpty(UserPrefs.getUsername(context, userId));
        account.setText(username);
        // The placeholder text set here is compared literally in the editButton branch of onClick,
        // so the two strings must stay identical.
        tv_name.setText("".equals(StringUtils.nullToEmpty(UserPrefs.getNickname(context, UserPrefs.getUserId(context)))) ? "您还未设置昵称" : StringUtils.nullToEmpty(UserPrefs.getNickname(context, userId)));
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_username.setText(StringUtils.nullToEmpty(UserPrefs.getUsername(context, userId)));
        if (!TextUtils.isEmpty(UserPrefs.getPhone(context, userId))) {
            // Masks characters 3 to 6 of the stored phone: "13812345678" gives substring "1234",
            // which is shown as "138****5678". The stored number needs at least 7 characters, or
            // substring throws.
            tv_tel.setText(UserPrefs.getPhone(context, userId).substring(0, 3) + "****" + UserPrefs.getPhone(context, userId).substring(7));
        } else {
            img_tel.setVisibility(View.VISIBLE);
            tv_tel.setText("未绑定");
        }
        // The username can be changed only once. Flag 1 detaches the row's listener so taps do
        // nothing; otherwise clicks go to onClick.
        if (UserPrefs.getUsernameChangedFlag(context) == 1) {
            tr_username.setOnClickListener(null);
        } else {
            tr_username.setOnClickListener(this);
        }
        // Binds the QQ rows immediately with the layout's current text and an empty group key, so
        // they respond before any data arrives.
        setupServiceItems(serviceQQ.getText().toString(), "");
        // Cached contact data is used when present. Otherwise the presenter fetches it and calls
        // onCommunicationLoaded, which rebinds the same rows.
        if (TextUtils.isEmpty(UserPrefs.getCustomerServiceQQ(context))) {
            presenter.loadCommunication();
        } else {
            serviceQQ.setText(UserPrefs.getCustomerServiceQQ(context));
            playerGroup.setText(UserPrefs.getPlayerGroupQQ(context));
            setupServiceItems(UserPrefs.getCustomerServiceQQ(context), UserPrefs.getPlayerGroupKey(context));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released together with the view hierarchy its callbacks write into.
        presenter.detach();
    }

    @Override
    protected void initView() {
        // Order matters: setListeners dereferences the fields that findViews assigns.
        findViews();
        setListeners();
    }

    private void setListeners() {
        // The avatar has its own anonymous listener instead of going through onClick.
        icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(context, "我的页面条目", "头像");
                showSelectDialog();
            }
        });
        pay.setOnClickListener(this);
        card.setOnClickListener(this);
        order.setOnClickListener(this);
        vip.setOnClickListener(this);

        // All of these share this fragment as listener; onClick tells them apart by comparing the
        // clicked view with each field. tr_username is bound conditionally in initData instead.
        home.setOnClickListener(this);
        editButton.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        tr_bindphone.setOnClickListener(this);
        tr_modifypwd.setOnClickListener(this);
        open.setOnClickListener(this);

        tv_changeuser.setOnClickListener(this);
    }

    private void findViews() {
        // IDs are resolved by resource name through ResourceUtils, not through generated R
        // constants.
        icon_iv = (CircleImageView) rootView.findViewById(ResourceUtils.getId("userinfos_icon"));
        pay = (Button) rootView.findViewById(ResourceUtils.getId("userinfos_pay"));
        card = (Button) rootView.findViewById(ResourceUtils.getId("userinfos_card"));
        order = (Button) rootView.findViewById(ResourceUtils.getId("userinfos_order"));
        vip = (Button) rootView.findViewById(ResourceUtils.getId("userinfos_vip"));
        account = (TextView)rootView.findViewById(ResourceUtils.getId("bm_user_info_account"));
        vipLevel = (ImageView)rootView.findViewById(ResourceUtils.getId("bm_user_vip_level_ib"));
        bmbBalance = (TextView)rootView.findViewById(ResourceUtils.getId("bm_user_bmb"));
        vipImage = (ImageView)rootView.findViewById(ResourceUtils.getId("bm_user_info_isvip"));

        home = (RelativeLayout) rootView.findViewById(ResourceUtils.getId("user_info_home"));
        editButton = (ImageButton) rootView.findViewById(ResourceUtils.getId("upUserName"));
        layout_display = (LinearLayout) rootView.findViewById(ResourceUtils.getId("linear_userName"));
        layout_edit = (LinearLayout) rootView.findViewById(ResourceUtils.getId("linear_UpUserName"));
        tv_name = (TextView) rootView.findViewById(ResourceUtils.getId("tv_nikeName"));
        ed_name = (EditText) rootView.findViewById(ResourceUtils.getId("ed_upUserName"));
        bt_change = (Button) rootView.findViewById(ResourceUtils.getId("bt_upUserName"));
        tr_username = (TableRow) rootView.findViewById(ResourceUtils.getId("bm_user_info_username"));
        tr_bindphone = (TableRow) rootView.findViewById(ResourceUtils.getId("bm_user_info_bindphone"));
        tr_modifypwd = (TableRow) rootView.findViewById(ResourceUtils.getId("bm_user_info_modifypwd"));
        tr_qq = (TableRow) rootView.findViewById(ResourceUtils.getId("bm_user_info_qq"));
        tr_qqgroup = (TableRow) rootView.findViewById(ResourceUtils.getId("bm_user_info_qqgroup"));
        serviceQQ = (TextView) rootView.findViewById(ResourceUtils.getId("bm_kefu_qq"));
        tv_tel = (TextView) rootView.findViewById(ResourceUtils.getId("bm_user_info_modify_tel"));
        img_tel = (ImageView) rootView.findViewById(ResourceUtils.getId("bm_user_info_modify_tel_red"));
        tv_username = (TextView) rootView.findViewById(ResourceUtils.getId("bm_user_info_modify_username"));
        open = (Button) rootView.findViewById(ResourceUtils.getId("bm_user_info_openbm"));
        playerGroup = (TextView) rootView.findViewById(ResourceUtils.getId("bm_player_QQgroup"));
        tv_changeuser = (TextView) rootView.findViewById(ResourceUtils.getId("bm_change_user"));
        change_user = (LinearLayout)rootView.findViewById(ResourceUtils.getId("bm_change_user_LLT"));
    }

    /**
     * A new dialog is built on every avatar tap. btn_camera and btn_img are reassigned each time,
     * so onClick compares against the buttons of the latest dialog.
     */
    private void showSelectDialog() {
        normalDialog = new Dialog(context, ResourceUtils.getStyle("switchPhoto"));
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId("bm_layout_select_control"), null);
        btn_camera = (Button) layout.findViewById(ResourceUtils.getId("btn_select_camera"));
        btn_camera.setOnClickListener(this);

        btn_img = (Button) layout.findViewById(ResourceUtils.getId("btn_select_img"));
        btn_img.setOnClickListener(this);

        normalDialog.setContentView(layout);
        final Window window = normalDialog.getWindow();
        //设置背景变暗程度
        final WindowManager.LayoutParams params = window.getAttributes();
        // Dims the activity behind the dialog to 60 percent; FLAG_DIM_BEHIND below enables the
        // effect.
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Writes alpha 1.0 back through the same params object captured from the dialog window
        // when it closes.
        normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //还原屏幕透明度
                params.alpha = 1.0F;
                window.setAttributes(params);
            }
        });
        normalDialog.show();
    }

    //修改使用默认头像
    private void showDefaultAvatarPicker() {
        // The listener receives a zero-based index, but the server value is one-based: index 0 is
        // sent as "1". Mode 1 tells updateUserInfo this is an avatar change; the nickname path
        // uses mode 2.
        final AvatarSelectDialog dialog = new AvatarSelectDialog(context);
        dialog.setOnAvatarSelectedListener(new AvatarSelectDialog.OnAvatarSelectedListener() {
            @Override
            public void onAvatarSelected(int index) {
                icon_iv.setBackgroundResource(0);
                HashMap<String, String> map = new HashMap<>();
                map.put("headPortrait", index + 1 + "");
                presenter.updateUserInfo(map, defaultMode, index + 1 + "");
            }
        });
        dialog.show();
    }

    /**
     * resolveActivity guards startActivityForResult, which would throw ActivityNotFoundException
     * when no app handles ACTION_PICK; instead a toast is shown.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//选择图片

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(intent, requestGallery);
        } else {
            showToast("未找到图片查看器");
        }
    }

    /**
     * Checks only that an image-capture handler exists, then launches an ACTION_PICK gallery
     * intent with request code 0, so its result takes the same crop path as pickImageFromGallery.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        } else {
            showToast("无法启动相机");
        }
    }

    /**
     * 获取图片路径
     */
    public static String getPathFromUri(Uri uri, Context context) {
        // Returns the DATA column of the first row for the given Uri, or null when the query
        // yields no cursor.
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(
                uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor
                    .getColumnIndex(projection[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }

    /**
     * 根据filePath路径压缩图片
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth,
                                             int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixel memory;
        // calculateInSampleSize reads those fields.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second pass decodes real pixels at the reduced sample size.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算图片压缩的最佳采样值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that fits within both requested dimensions keeps sample size 1, meaning full
        // resolution.
        if (height > reqHeight || width > reqWidth) {
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            // Takes the smaller rounded ratio so neither side drops far below the request. For
            // 1200x800 with 150x150 requested, the width ratio is 8 and the height ratio is
            // round(5.33)=5, so 5 is used, giving 240x160.
            inSampleSize = widthRadio < heightRadio ? widthRadio : heightRadio;
        }
        return inSampleSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are ignored, so picturePath keeps its value until the next
        // crop result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Gallery or "camera" pick result: the chosen content Uri is handed straight to
                // the crop step.
                case REQUEST_PICK:  //相机相册选取后回来
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case REQUEST_CROP:
                    // cropImage requests return-data, so the cropped 150x150 bitmap comes back
                    // in the "data" extra.
                    Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
                    // MediaStore.Images.Media.insertImage将bitmap转换为Uri路径; null when it cannot be stored
                    String mUri = bitmap != null ? MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null) : null;
                    if (mUri != null) {
                        uploadHeadIcon("", Uri.parse(mUri));
                    } else {
                        // Without a stored crop, the file path that cropImage recorded from the
                        // original pick is uploaded instead.
                        if (!TextUtils.isEmpty(picturePath)) {
                            uploadHeadIcon(picturePath, null);
                        }
                    }
                    // Cleared after every crop result so a later upload cannot reuse an earlier
                    // pick's path.
                    picturePath = null;
                    break;
            }
        }
    }

    /**
     * Written only by cropImage when the picked Uri maps to an existing file; read and cleared in
     * case 2 of onActivityResult.
     */
    private String picturePath;

    protected void cropImage(Uri uri) {
        if (uri != null) {
            // Takes the Uri's path portion as a file path. Some providers prefix it with "/raw/",
            // so "/raw//storage/a.jpg" becomes "/storage/a.jpg" after the replace.
            String realFilePath = uri.getPath();
            if (realFilePath.contains("/raw/")) {
                realFilePath = realFilePath.replace("/raw/", "");
            }
            // Records the path only if such a file really exists, which gives onActivityResult a
            // fallback when the crop returns no data.
            if (new File(realFilePath).exists()) {
                picturePath = realFilePath;
            }
            // Asks a system crop activity for a square 150x150 crop returned inline as a bitmap.
            // The result comes back with REQUEST_CROP.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);  //输出的比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);  //输出图片的尺寸
            intent.putExtra("outputY", 150);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);//是否直接返回数据
            startActivityForResult(intent, REQUEST_CROP);
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeadIcon(String path, Uri corpUri) {
        // An empty path means only a MediaStore Uri is available, so its DATA column is queried
        // for the file to upload. Otherwise the given path is used directly.
        if (TextUtils.isEmpty(path)) {
            // 获得图片的uri
            Uri originalUri = corpUri;
            ContentResolver resolver = context.getContentResolver();
            // 查询图片的文件路径
            Cursor cursor = resolver.query(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            assert cursor != null;
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String uploadFilePath = cursor.getString(columnIndex);
            cursor.close();
            // Both branches send the same fields: user id, the current icon URL, "1", and token
            // and sign with nulls turned into "". The presenter reports the outcome through
            // onFileUploaded.
            presenter.uploadHeadIcon(context, uploadFilePath, String.valueOf(UserPrefs.getUserId(context)),
                    UserPrefs.getHeadIconUrl(context, UserPrefs.getUserId(context)), "1",
                    StringUtils.nullToEmpty(UserPrefs.getToken(context)),
                    StringUtils.nullToEmpty(UserPrefs.getSign(context)));
        } else {
            presenter.uploadHeadIcon(context, path, String.valueOf(UserPrefs.getUserId(context)),
                    UserPrefs.getHeadIconUrl(context, UserPrefs.getUserId(context)), "1",
                    StringUtils.nullToEmpty(UserPrefs.getToken(context)),
                    StringUtils.nullToEmpty(UserPrefs.getSign(context)));
        }
    }

    public interface PathCallback {
        void onResult(String path);
    }

    @Override
    public void onClick(View v) {
        // Each branch logs a TCAgent event with the page label and the item tapped, then acts.
        // Most branches push a new fragment through navigator.
        if (v == pay) {
            TCAgent.onEvent(context, "我的页面条目", "充值八门币");
            BmbPayFragment fragment = new BmbPayFragment();
            navigator.startFragment(fragment);
        } else if(v ==card){
            TCAgent.onEvent(context, "我的页面条目", "卡券包");
            BmCardVoucherFragment fragment = new BmCardVoucherFragment();
            navigator.startFragment(fragment);
        } else if(v == order){
            TCAgent.onEvent(context, "我的页面条目", "交易记录");
            BmOrderFragment fragment = new BmOrderFragment();
            navigator.startFragment(fragment);
        } else if(v==vip){
            TCAgent.onEvent(context, "我的页面条目", "VIP特权");
            VIPFragment fragment = new VIPFragment();
            navigator.startFragment(fragment);
        } else if (v == editButton) {
            TCAgent.onEvent(context, "我的页面条目", "编辑昵称");
            // Switches to edit mode only from display mode, so repeated taps while editing do
            // nothing.
            if (layout_display.getVisibility() == View.VISIBLE && layout_edit.getVisibility() == View.GONE) {
                layout_display.setVisibility(View.GONE);
                layout_edit.setVisibility(View.VISIBLE);
                // The placeholder is not copied into the editor; a real nickname is copied and the
                // cursor is placed after its last character.
                if (!tv_name.getText().toString().equals("您还未设置昵称")) {
                    ed_name.setText(tv_name.getText().toString());
                    ed_name.setSelection(tv_name.getText().toString().length());
                }
                // The field must be focusable and focused before showSoftInput, or the keyboard
                // has no target to attach to.
                ed_name.setFocusableInTouchMode(true);
                ed_name.requestFocus();
                imm.showSoftInput(ed_name, 0);
            }

        } else if (v == bt_change) {
            TCAgent.onEvent(context, "我的页面条目", "编辑昵称-确认按钮");
            String nickName = ed_name.getText().toString().trim();
            // A name that is blank after trim is rejected with a toast, and the edit layout stays
            // open.
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.show(context, getString(ResourceUtils.getStringId("nickNamedontnull")));
            } else {
                layout_edit.setVisibility(View.GONE);
                layout_display.setVisibility(View.VISIBLE);
                // The label is updated and edit mode closed before the server call; the result
                // reaches the presenter's callbacks, not this branch.
                tv_name.setText(nickName);
                imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
                HashMap<String, String> map = new HashMap<>();
                map.put("nikeName", nickName);
                presenter.updateUserInfo(map, 2, nickName);
            }
        } else if (v == tr_username) {
            TCAgent.onEvent(context, "我的页面条目", "用户名");
            BmUpdateUserNameFragment fragment = new BmUpdateUserNameFragment();
            fragment.setOnSettingResultListener(new BmUserSettingFragment.OnSettingResultListener() {

                @Override
                public void onSuccess(String value, String newUsername) {
                    // The new username comes in the second callback argument. After one success
                    // the row stops responding, matching the one-change rule in initData.
                    if(tv_username != null){
                        tv_username.setText(newUsername);
                        tr_username.setOnClickListener(null);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
            navigator.startFragment(fragment);
        } else if (v == tr_bindphone) {
            TCAgent.onEvent(context, "我的页面条目", "绑定手机号");
            // Marks that the phone may change while away, so onResume refreshes the masked number
            // on return.
            isPause = true;
            // With no phone stored the user binds one directly. Otherwise the current phone is
            // verified first and then a new one is bound.
            if (TextUtils.isEmpty(UserPrefs.getPhone(context, userId))) {
                BmBindTelFragment fragment = new BmBindTelFragment();
                navigator.startFragment(fragment);
                fragment.setOnSettingResultListener(new BmUserSettingFragment.OnSettingResultListener() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(String phone, String newUsername) {
                        img_tel.setVisibility(View.GONE);
                        // The first callback argument is the new phone number, masked the same way
                        // as in initData, which also needs at least 7 characters.
                        tv_tel.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                    }
                });
            } else {
                BmBindCheckTelFragment bindCheckFragment = new BmBindCheckTelFragment();
                navigator.startFragment(bindCheckFragment);
                bindCheckFragment.setOnSettingResultListener(new BmUserSettingFragment.OnSettingResultListener() {
                    @Override
                    public void onFailure() {
                        ToastUtils.show(context, "修改失败");
                    }

                    @Override
                    public void onSuccess(String phone, String newUsername) {
                        // Pops the verification screen off the back stack before pushing the bind
                        // screen, so the two are not stacked.
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                        BmBindTelFragment fragment = new BmBindTelFragment();
                        navigator.startFragment(fragment);
                        fragment.setOnSettingResultListener(new BmUserSettingFragment.OnSettingResultListener() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess(String phone, String newUsername) {
                                img_tel.setVisibility(View.GONE);
                                tv_tel.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                            }
                        });
                    }
                });
            }

        } else if (v == tr_modifypwd) {
            TCAgent.onEvent(context, "我的页面条目", "修改密码");
            BmUpdatePwdFragment fragment = new BmUpdatePwdFragment();
            navigator.startFragment(fragment);
        } else if (v == home) {
            // Tapping the header area outside the editor cancels editing without saving and hides
            // the keyboard.
            if (layout_edit.getVisibility() == View.VISIBLE) {
                layout_edit.setVisibility(View.GONE);
                layout_display.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
            }
        } else if (v == open) {
            TCAgent.onEvent(context, "我的页面条目", "打开八门");
            NavigationUtils.openBmApp(context, "我的页面条目");
        } else if (v == btn_camera) {
            TCAgent.onEvent(context, "我的-头像", "上传头像");
            pickImageFromGallery();
            normalDialog.dismiss();
        } else if (v == btn_img) {
            TCAgent.onEvent(context, "我的-头像", "选择默认头像");
            normalDialog.dismiss();
            showDefaultAvatarPicker();
        } else if(v==tv_changeuser){
            // Switching accounts needs a registered SDK listener. The login dialog is shown, the
            // listener is told of the logout, the float view and WindowService are torn down, and
            // a LogoutEvent is posted. The analytics event is logged even without a listener.
            if (SdkListenerHolder.listener != null){
                AccountLoginDialog loginDialog = new AccountLoginDialog(BMApi.mContext, SdkListenerHolder.listener);
                loginDialog.show();
                SdkListenerHolder.listener.onLogoutSuccess();
                //注销 移除 浮窗 数据
                FloatViewUtil.getInstance().destroyFloat();
                Intent serviceIntent = new Intent(context, WindowService.class);
                context.stopService(serviceIntent);
                // The singleton's view reference is cleared by hand after destroyFloat.
                FloatViewUtil.getInstance().mFloatView = null;
                EventBus.getDefault().post(new LogoutEvent());
            }
            TCAgent.onEvent(context, "我的页面条目", "切换账号");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Extended data such as balance and VIP is re-requested on every resume, so changes made
        // in pushed fragments show up on return.
        loadUserInfo();
        if (isPause) {
            isPause = false;
            // Only fills in a phone when one is now stored; if none is stored, the "not bound"
            // state set earlier stays.
            if (!TextUtils.isEmpty(UserPrefs.getPhone(context, userId))) {
                img_tel.setVisibility(View.GONE);
                tv_tel.setText(UserPrefs.getPhone(context, userId).substring(0, 3) + "****" + UserPrefs.getPhone(context, userId).substring(7));
            }
        }
    }

    public void loadUserInfo() {
        // Guards the case where onResume runs before initData has created the presenter.
        if(presenter != null){
            presenter.loadUserExtend();
        }
    }

    @Override
    public void showLoading(String loadingTip) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorTip) {
        // Presenter errors are shown only as a toast; the views are left as they were.
        showToast(errorTip);
    }

    @Override
    public void onUserExtendLoaded(UserExtendBean bean) {
        // A response without content leaves the balance, VIP and pay views unchanged.
        if(bean.content != null){
            bmbBalance.setText("八门币余额："+bean.content.bmbAmountStr);
            //显示VIP
            if(bean.content.vipLevel > 0){
                vipImage.setBackgroundResource(ResourceUtils.getDrawableId("touxiangzhuangshi"));
                vipLevel.setBackgroundResource(ResourceUtils.getDrawableId("vip"+bean.content.vipLevel));
            }
            // The server switch value "1" shows the recharge button; any other value hides it.
            if (bean.content.switchVo.rechargeBmb.equals("1")) {
                pay.setVisibility(View.VISIBLE);
            }else{
                pay.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onHeadIconUpdated(String msg) {
        // getString needs the fragment attached, so isAdded is checked first. Success is detected
        // by matching the message text against the success string resource, after which the avatar
        // is redrawn from the portrait index stored in UserPrefs.
        if (isAdded() && msg.equals(getString(ResourceUtils.getStringId("updateheadiconsucc")))) {
            String iconName = UserPrefs.getHeadPortrait(context, UserPrefs.getUserId(context));
            int imageId = ResourceUtils.getDrawableId("header_" + iconName);
            Glide.with(context).load(imageId).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(icon_iv);
        }
        // The message is toasted whether or not it matched the success text.
        showToast(msg);
    }

    @Override
    public void onCommunicationLoaded(CommunicationBean.ContentBean communicationBean) {
        // Replaces the placeholder values bound in initData with the fetched contact data.
        serviceQQ.setText(communicationBean.getCustomerServiceQQ());
        playerGroup.setText(communicationBean.getPlayerGroupQQ());
        setupServiceItems(communicationBean.getCustomerServiceQQ(), communicationBean.getPlayerGroupKey());
    }

    /**
     * Each call replaces both listeners, whose closures capture the given values, so the last call
     * before a tap decides which QQ number or group key is opened.
     */
    private void setupServiceItems(final String customerServiceQQ, final String playerGroupKey) {
        tr_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context, "我的页面条目", "客服QQ");
                NavigationUtils.openQQChat(customerServiceQQ);
            }
        });

        tr_qqgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context, "我的页面条目", "玩家交流群");
                NavigationUtils.joinQQGroup(playerGroupKey);
            }
        });
    }

    @Override
    public void onInfo(String msg) {

    }

    @Override
    public void onFileUploaded(FileUpload fileUpload) {
        // On success the new URL is saved to UserPrefs, so initData loads the remote avatar next
        // time, and it is shown now. On failure the server message is toasted. Both paths do
        // nothing without a context.
        if (fileUpload.isReqResult()) {
            if (context != null) {
                UserPrefs.setHeadIconUrl(context, fileUpload.getFileUrl(), UserPrefs.getUserId(context));
                Glide.with(context).load(fileUpload.getFileUrl()).into(icon_iv);

                ToastUtils.show(context, "修改成功");
            }
        } else {
            if (context != null) {
                ToastUtils.show(context, fileUpload.getMsg());
            }
        }
    }
}
