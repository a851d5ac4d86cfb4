/*
 * Builds the app's settings screen: a fixed list of menu rows, each tagged with a short type code,
 * shown through an inner adapter and dispatched on tap by that code. Four rows carry a switch that
 * reads and writes a boolean preference directly, and the rest open activities, dialogs or a
 * cache-clearing prompt. A main-thread Handler links the pieces: it opens the image picker on
 * request and, after the cache is cleared, recomputes the static cache-size text and redraws the
 * list. A picked image is copied to a fixed file and recorded as the custom logo choice. The class
 * also holds payment helpers that hand SDK results back to the main thread.
 */
package com.sydanix.camera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.ui.activity.LicenseAgreementActivity;
import com.lannotix.mobilecam.ui.appdialog.AppDialog;
import com.lannotix.mobilecam.ui.appdialog.AppToast;
import com.lannotix.mobilecam.utils.SPKey;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.sydanix.camera.base.BaseActivity;
import com.sydanix.camera.http.net.CustomDisposableForJava;
import com.sydanix.camera.http.net.bean.WxPayBean;
import com.sydanix.camera.http.net.rx.RetrofitManager;
import com.sydanix.camera.http.server.UserService;
import com.sydanix.camera.utils.DataCleanManager;
import com.sydanix.camera.widget.SettingHdrDialog;
import com.sydanix.camera.widget.SettingLogoDialog;
import com.sydanix.camera.widget.SettingRecordDialog;
import com.sydanix.camera.widget.StitchParamDialog;
import com.sydanix.mobilecam.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String LOGO = "补地LOGO";
    private static final String INFO = "相机信息";
    private static final String PARAM = "拼接算法参数（调试）";
    private static final String RECORD = "录屏设置";
    private static final String CACHE = "清除缓存";
    private static final String VERSION_2 = "软件版本";
    private static final String LICENSE = "用户协议";
    private static final String PRIVATE = "隐私政策";
    private static final String ABOUT = "关于IJOYER";
    /**
     * Message code for the refresh after clearing the cache. It goes through the same handler as
     * WHAT_REQUEST_ALBUM, so the two values must stay distinct.
     */
    private static final int WHAT_CLEAN_CACHE = 88;
    @BindView(R.id.setup_menu_listView)
    @SuppressLint("NonConstantResourceId")
    ListView listView;
    @BindView(R.id.help)
    @SuppressLint("NonConstantResourceId")
    Button help;

    private static final String TAG = SettingsActivity.class.getSimpleName();
    private IWXAPI api;
    private Context mContext;
    private LinkedList<Menu> settingMenuList;
    private UserService userService;

    //View related Variables;
    private AppCompatTextView titleView;
    private ListAdapter listAdapter;

    /**
     * Static, so the text outlives any one instance; getView shows it for the type "5" row, and it
     * stays null until the first successful calculation.
     */
    static String cacheSize;
    private Context context;
    /**
     * Any exception from the size calculation is only logged, which leaves cacheSize at its
     * previous value.
     */
    private void calcTotalCacheSize(Context context){
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //采用相册选取和自定义方式补地logo
    public static final int WHAT_REQUEST_ALBUM = 456;
    /**
     * Request code passed to startActivityForResult and matched in handleActivityResult; results
     * with any other code are ignored there.
     */
    public static final int CODE_REQUEST_ALBUM_FILE = 123;

    @Override
    protected int getLayoutId() {
        return R.layout.sydanix_settings;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    protected void initCfg() {
        // Set once and then used by onActivityResult, the click handler and the cache refresh.
        if (null == context) {
            context = this;
        }

        // Clearing an existing list lets this run again without duplicating rows. The adapter
        // holds this same list object, so it must be refilled in place rather than replaced.
        if (null == settingMenuList) {
            settingMenuList = new LinkedList<>();
        } else {
            settingMenuList.clear();
        }

        // Rows appear in insertion order. The third argument is the type code that getView and
        // onItemClick switch on: codes 11 to 14 get the switch layout and the others the plain
        // layout. The codes need not follow display order.
        settingMenuList.add(new Menu(getResources().getString(R.string.auto_download_photos),
                "拍摄结束，照片将自动下载至手机（距离太远可能会失效）", "11"));
        settingMenuList.add(new Menu(getResources().getString(R.string.use_multi_thread_mode),
                getString(R.string.use_multi_thread_mode_desc), "12"));
        settingMenuList.add(new Menu(getResources().getString(R.string.hdr_compression_mode),
                getString(R.string.hdr_compression_mode_desc), "13"));
        settingMenuList.add(new Menu(getResources().getString(R.string.use_image_enhancement),
                getString(R.string.use_image_enhancement_desc), "14"));
        settingMenuList.add(new Menu(getResources().getString(R.string.camera_info), "", "1"));
        settingMenuList.add(new Menu(getResources().getString(R.string.complementary_ground_logo),
                getResources().getString(R.string.set_complementary_ground_logo), "2"));
        settingMenuList.add(new Menu(getResources().getString(R.string.hdr_setting), "", "3"));
        settingMenuList.add(new Menu(getResources().getString(R.string.params), "", "10"));
        settingMenuList.add(new Menu(getResources().getString(R.string.screen_recording_setting), "", "4"));
        settingMenuList.add(new Menu(getResources().getString(R.string.clear_cache), "", "5"));
        settingMenuList.add(new Menu(getResources().getString(R.string.software_version), "", "6"));
        settingMenuList.add(new Menu(getResources().getString(R.string.user_agreement), "", "7"));
        settingMenuList.add(new Menu(getResources().getString(R.string.privacy_statement), "", "8"));
        settingMenuList.add(new Menu(getResources().getString(R.string.about_sydanix), "", "9"));
    }

    @Override
    protected void initToolBar() {
        Toolbar toolbar = this.toolbar;
        if (null == toolbar) {
            throw new NullPointerException("toolbar can not be null");
        }

        this.setSupportActionBar(toolbar);

        // Each image button found gets a listener that sets the title's right padding to the
        // button's width, which offsets the left-hand button so the centred title sits in the
        // middle of the whole bar.
        final int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = toolbar.getChildAt(i);

            // Only image buttons met before the first text view get the listener, because the loop
            // breaks once the title is found.
            if (child instanceof AppCompatImageButton) {
                child.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener can fire before titleView is assigned, hence the null
                        // check.
                        if (titleView != null) {
                            titleView.setPadding(0, 0, v.getWidth(), 0);
                        }
                    }
                });
            }

            if (child instanceof AppCompatTextView) {
                titleView = (AppCompatTextView) child;
                titleView.setGravity(Gravity.CENTER);

                final androidx.appcompat.app.ActionBar.LayoutParams params =
                        new Toolbar.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                params.gravity = Gravity.CENTER;
                titleView.setLayoutParams(params);
                break;
            }
        }

        // getSupportActionBar returns the bar only because setSupportActionBar ran above with a
        // non-null toolbar.
        final androidx.appcompat.app.ActionBar ab = this.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // 取消阴影
        ab.setElevation(0f);

        // View.setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.toolbar.setElevation(0f);
        }
    }

    @Override
    protected void initView() {
        mContext = this;
        help.setOnClickListener(view -> {
            AboutActivity.start(this);
        });
        // The adapter shares settingMenuList by reference, so initCfg must have filled it before
        // this runs. The adapter also stores the handler passed in.
        listAdapter = new ListAdapter(this,settingMenuList, handler);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        userService = new RetrofitManager().getDefaultClient(UserService.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result handling is static so it needs only a Context; here it gets the context field set
        // in initCfg.
        SettingsActivity.handleActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Main-thread handler for two message codes. WHAT_REQUEST_ALBUM launches the picker from this
     * Activity. WHAT_CLEAN_CACHE recomputes cacheSize and calls notifyDataSetChanged, so getView
     * re-renders the type "5" row with the new text. Other codes are ignored.
     */
    public final Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case WHAT_REQUEST_ALBUM:
                    startAlbumForResult(SettingsActivity.this);
                    break;
                case WHAT_CLEAN_CACHE:
                    calcTotalCacheSize(context);
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * 选取相册，等待activity回调
     */
    public static void startAlbumForResult(final androidx.appcompat.app.AppCompatActivity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets the data again with the same URI and adds an image MIME type to the
        // intent.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The result comes back to the given activity's onActivityResult under
        // CODE_REQUEST_ALBUM_FILE.
        activity.startActivityForResult(intent, CODE_REQUEST_ALBUM_FILE);
    }

    /**
     * 相册返回处理
     */
    public static void handleActivityResult(final Context context, final int requestCode, final int resultCode, final @Nullable Intent data) {
        switch (requestCode) {
            case CODE_REQUEST_ALBUM_FILE:
                // A cancelled pick or a missing result intent does nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    // A URI without an authority is skipped with no toast.
                    if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                        // Queries the DATA column to turn the content URI into a filesystem path,
                        // because the image is then read with a FileInputStream.
                        Cursor cursor = context.getContentResolver().query(
                                selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            AppToast.show(context, "图片没有找到！", Toast.LENGTH_LONG);
                            return;
                        }

                        // Only the first row of the query result is read. No row, no path column or
                        // no path in it is taken as no image found, as a null cursor is.
                        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        final String imgPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;

                        Log.e(TAG, "onActivityResult: " + imgPath);
                        cursor.close();
                        if (null == imgPath) {
                            AppToast.show(context, "图片没有找到！", Toast.LENGTH_LONG);
                            return;
                        }

                        final File bitmapFile = new File(imgPath).getAbsoluteFile();
                        // The IJTEMP folder under external storage is created if absent. The copy
                        // always targets customer.jpg there, so each pick replaces the previous
                        // custom logo.
                        FileUtils.createOrExistsDir(Environment.getExternalStorageDirectory()+"/IJTEMP/");
                        File to = new File(Environment.getExternalStorageDirectory()+"/IJTEMP/customer.jpg");
                        try {
                            StitchUtils.copyFile(to,new FileInputStream(bitmapFile));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Stores the CUSTOMER enum ordinal, so reordering LogoType would change
                        // what saved values mean.
                        SPUtils.getInstance("stitch_param").put("logo", StitchUtils.LogoType.CUSTOMER.ordinal());
                    }
                }
                break;
        }
    }


    /**
     * Parses the named file under DCIM/SYDANIX and maps each <string> element's attribute value to
     * its text. It returns an empty map when there are no such elements and null on any parse or
     * IO failure.
     */
    private HashMap<String,String> readXml(String data){
        try{
            HashMap<String,String> hashMap = new HashMap<>();
            DocumentBuilderFactory dbFactory=DocumentBuilderFactory.newInstance();
            // Entity references are kept as reference nodes in the DOM instead of being expanded
            // into their text.
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder builder=dbFactory.newDocumentBuilder();
            File file = new File(StorageUtil.getRootPath(PanoramaApp.getContext()) + "/DCIM/SYDANIX/",data);
            Document document=builder.parse(file);
            NodeList list=document.getElementsByTagName("string");
            for (int i = 0; i < list.getLength(); i++) {
                Node node=list.item(i);
                NamedNodeMap namedNodeMap=node.getAttributes();
                String name="";
                // Only the last attribute's value is kept. An element with several attributes is
                // keyed by its last one, and an element without attributes keeps the initial value
                // of name.
                for (int j = 0; j < namedNodeMap.getLength(); j++) {
                    Node atr=namedNodeMap.item(j);
                    name=atr.getNodeValue();
                }
                NodeList nodeList=node.getChildNodes();
                // Each text child is written under the same key, so the last one wins. For
                // example, <string a="x">one<!--c-->two</string> yields x→two. A later element
                // with the same key also overwrites an earlier one.
                for(int g=0;g<nodeList.getLength();g++) {
                    if(nodeList.item(g).getNodeType()==Node.TEXT_NODE){
                        hashMap.put(name, nodeList.item(g).getTextContent());
                    }
                }
            }
            return hashMap;

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private BroadcastReceiver wxRefreshReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the context field; any exception raised while sizing is caught inside
        // calcTotalCacheSize.
        calcTotalCacheSize(context);
        // The third argument asks the SDK to check the app signature when it talks to the client.
        api=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");

//将该app注册到微信
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");

            }

        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(wxRefreshReceiver);
        super.onDestroy();
    }

    // 将支付宝返回的订单支付校验结果 转换成 Map
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String payStatus = payResult.getResult(); // 订单支付的详细信息
                    // 对返回状态进行判断
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        // 支付成功
                        showAlert(SettingsActivity.this, "支付成功" + payResult);

                    } else {
                        // 支付失败
                        showAlert(SettingsActivity.this, "支付失败" + payResult);
                    }
                    break;
                }
            }
        }
    };

    private void testAliPay() {
        // 模拟支付（注意为了安全起见一定要后台获取完整的 req 来进行支付）
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on a new thread.
                // The true argument makes the SDK show its loading UI.
                PayTask alipay = new PayTask(SettingsActivity.this);
                Map<String, String> result = alipay.payV2("alipay_sdk=alipay-sdk-PHP-4.11.14.ALL&app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22out_trade_no%22%3A%22pay1681961508%22%2C%22total_amount%22%3A0.01%2C%22subject%22%3A%22test%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&charset=GBK&format=json&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=2023-04-20+11%3A31%3A48&version=1.0&sign=YOUR_ALIPAY_SIGN", true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Posting to mHandler moves the alert onto the main thread, where mHandler was
                // created.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(runnable);
        payThread.start();
    }

    private void testWxPay() {
        // subscribeOn and observeOn both use the main thread, so onNext runs there and can send
        // the pay request directly.
        userService.getWxPay()
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CustomDisposableForJava<WxPayBean>(mContext){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(WxPayBean wxPayBean) {
                        super.onNext(wxPayBean);

                        // Any exception while building or sending the request, such as missing
                        // fields in the response, is only logged.
                        try {
                            // A separate SDK instance, created without the signature-check flag,
                            // is made and registered for each request.
                            IWXAPI wxApi = WXAPIFactory.createWXAPI(SettingsActivity.this.context, "YOUR_WECHAT_APP_ID");
                            wxApi.registerApp("YOUR_WECHAT_APP_ID");
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                            // The app and partner ids and packageValue are fixed here; prepay id,
                            // nonce, timestamp and sign come from the server response.
                            req.prepayId = wxPayBean.result.prepayid;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = wxPayBean.result.noncestr;
                            req.timeStamp = wxPayBean.result.timestamp;
                            req.sign = wxPayBean.result.sign;
                            wxApi.sendReq(req);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows one row per Menu in the shared list. getItem and getItemId return null and 0, so
     * onItemClick indexes settingMenuList by position instead.
     */
    class ListAdapter extends BaseAdapter{

        private final Context context;
        private final List<Menu> menuList;
        private Handler handler;
        private ExecutorService executorService;

        public ListAdapter(Context context, List<Menu> menuList, Handler handler){
            this.context = context;
            this.menuList = menuList;
            this.handler = handler;
        }

        @Override
        public int getCount() {
            return this.menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder and view are inflated on every call and convertView is ignored, so no
            // recycled row can carry another row's switch listener.
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.setting_menu_item, null);
            holder.rlDefaultItem = view.findViewById(R.id.rl_default_item);
            holder.clHaveTipItem = view.findViewById(R.id.cl_have_tip_item);
            // Types 11 to 14 show the layout with a title, tip and switch, and every other type
            // shows the plain title-and-value layout. Both layouts sit in the same inflated item,
            // so one of them is always hidden.
            if ("11".equals(menuList.get(position).type) || "12".equals(menuList.get(position).type)
            || "13".equals(menuList.get(position).type) || "14".equals(menuList.get(position).type)) {
                holder.rlDefaultItem.setVisibility(View.GONE);
                holder.clHaveTipItem.setVisibility(View.VISIBLE);
            } else {
                holder.rlDefaultItem.setVisibility(View.VISIBLE);
                holder.clHaveTipItem.setVisibility(View.GONE);
            }

            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvTip = view.findViewById(R.id.tv_tip);
            holder.sw = view.findViewById(R.id.sw);

            holder.title = view.findViewById(R.id.item_text);
            holder.text = view.findViewById(R.id.item_value);

            // tvTitle and tvTip are filled for every row, even when their layout is hidden.
            holder.tvTitle.setText(menuList.get(position).name);
            holder.tvTip.setText(menuList.get(position).value);
            if (menuList.get(position).type.equals("11")) {
                // setChecked runs before the listener is attached, so restoring the stored state
                // writes nothing back. Auto download counts as on while its key is unset.
                holder.sw.setChecked(SPUtils.getInstance().getBoolean("isAutoDown", true));
                holder.sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SPUtils.getInstance().put("isAutoDown", isChecked);
                });
            } else if (menuList.get(position).type.equals("12")) {
                // The other three switches read through SPKey but write their keys directly with
                // SPUtils, so these key strings must match what SPKey reads for a switch to show
                // its saved state.
                holder.sw.setChecked(SPKey.isUseMultiThreadMode());
                holder.sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SPUtils.getInstance().put("use_multi_threaded_mode", isChecked);
                });
            } else if (menuList.get(position).type.equals("13")) {
                holder.sw.setChecked(SPKey.isHdrCompressMode());
                holder.sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SPUtils.getInstance().put("hdr_compression_mode", isChecked);
                });
            } else if (menuList.get(position).type.equals("14")) {
                holder.sw.setChecked(SPKey.useImageEnhancement());
                holder.sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SPUtils.getInstance().put("use_image_enhancement", isChecked);
                });
            }

            view.setTag(holder);
            holder.title.setText(menuList.get(position).name);
            // Type 6 shows the installed version name prefixed with V, and type 5 shows cacheSize
            // as last computed. Any other row with an empty value hides the value text, and the
            // rest show their value.
            if (menuList.get(position).type.equals("6")) {
                holder.text.setText("V"+ com.blankj.utilcode.util.AppUtils.getAppVersionName());
            } else if (menuList.get(position).type.equals("5")) {
                holder.text.setText(cacheSize);
            } else if (menuList.get(position).value.equals("")) {
                holder.text.setVisibility(View.GONE);
            } else {
                holder.text.setText(menuList.get(position).value);
            }
            return view;
        }

        /**
         * Holds the views of one inflated row. It is set as the view's tag, while getView itself
         * never reads it back.
         */
        public final class ViewHolder {
            public RelativeLayout rlDefaultItem;
            public TextView title;
            public TextView text;

            public ConstraintLayout clHaveTipItem;
            public TextView tvTitle;
            public TextView tvTip;
            public SwitchButton sw;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Dispatches on the row's type code. Type 11 is driven by its switch, so a tap does
        // nothing. Types 12 to 14 have no case and reach default, which shows the in-development
        // dialog.
        switch (settingMenuList.get(position).type){
            case "9":
                AboutActivity.start(context);
                break;
            case "11":

                break;
            case "1": //相机信息
                CamSlotListActivity.start(context);
                break;
            case "2": //补地LOGO
                // The logo dialog receives handler, through which it can post WHAT_REQUEST_ALBUM
                // to open the picker from this Activity.
                SettingLogoDialog logoDialog = new SettingLogoDialog(this,R.layout.set_logo_layout, handler);
                logoDialog.show();
                break;
            case "3": //HDR设置
                SettingHdrDialog hdrDialog = new SettingHdrDialog(this,R.layout.set_hdr_layout);
                hdrDialog.show();
                break;
            case "4": //录屏设置
                SettingRecordDialog recordDialog = new SettingRecordDialog(this,R.layout.set_record_layout);
                recordDialog.show();
                break;
            case "7": //用户协议
                Intent Agreement_intent = new Intent(context,LicenseAgreementActivity.class);
                Agreement_intent.putExtra("type","Agreement");
                startActivity(Agreement_intent);
                break;
            case "8": //隐私协议
                Intent Private_intent = new Intent(context,LicenseAgreementActivity.class);
                Private_intent.putExtra("type","Private");
                startActivity(Private_intent);
                break;
            case "5": //清除缓存
                // The lambda passed to the warning dialog does the clearing, reports the outcome
                // in a toast and triggers the size refresh.
                AppDialog.showDialogWarn(context, getString(R.string.is_claen) , true,() -> {
                    boolean isCleanSuccess = true;
                    // &= does not short-circuit, so the external cache is still cleared when the
                    // cache directory fails. The size refresh is sent only if both succeed.
                    isCleanSuccess &= CleanUtils.cleanInternalCache();         //To clean cache directory.
                    isCleanSuccess &= CleanUtils.cleanExternalCache();         //To clean external cache directory.

                    AppToast.show(context, isCleanSuccess ? "清除成功" : "清除失败");
                    if (isCleanSuccess) {
                        // The recompute and redraw go through handler, so they run on the main
                        // thread whichever thread calls this callback.
                        handler.sendEmptyMessage(WHAT_CLEAN_CACHE);
                    }
                });
                break;
            case "6": //软件版本
                AppDialog.showAPPVersionDialog(context);
                break;
            case "10": // 参数设置
                StitchParamDialog paramDialog = new StitchParamDialog(this,R.layout.param_layout);
                paramDialog.show();
                break;
            default:
                AppDialog.showDialog(context,"正在开发中...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Title and visibility are set again on every resume.
        toolbar.setTitle(R.string.sydanix_setting);
        toolbar.setVisibility(View.VISIBLE);
        // The location check runs each time the screen comes back to the foreground.
        AppInfo.checkLocationDialog(this);
    }

    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * The positive button has no listener of its own, so it only dismisses. onDismiss may be null,
     * as the one-argument overload passes it.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * 启动该Activity
     *
     * @param context 直接传入启动Activity的Context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * Row data: name is the title, value is the tip or value text, and type is the code that the
     * adapter and onItemClick switch on.
     */
    private static class Menu{
        String name;
        String value;
        String type;
        public Menu(String name,String value,String type){
            this.name = name;
            this.value = value;
            this.type = type;
        }

    }
}
