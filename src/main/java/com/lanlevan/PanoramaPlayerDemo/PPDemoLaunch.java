/*
 * Launcher screen for a panorama player. Each button stores a numeric play tag, and most buttons
 * start PanoramaPlayerActivity at once, passing that tag, a path and the hardware-decoder switch
 * state as intent extras. The two local-media buttons instead open the system picker. For those,
 * the player starts only from onActivityResult, once a file path has been resolved from the
 * returned URI. mIntPlayTag and mStrXmlPath are the state shared by onClick, onActivityResult and
 * startPlayer, so a tag set on click is still there when the picker result arrives.
 */
package com.lanlevan.PanoramaPlayerDemo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sydanix.mobilecam.R;

public class PPDemoLaunch extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = PPDemoLaunch.class.getSimpleName();

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it by the
     * literal value 1.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST = 1;
    private static final int CODE_REQUEST_SCANNER = 100;// 调用外部扫描请求码
    private final static int CODE_REQUEST_LINK = 101;// 调用链接设置请求码
    private final static int CODE_REQUEST_ALBUM_FILE = 102;
    private final static int REQUEST_CODE_PERMISSION_CAMERA = 103;// 摄像头权限
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 104;// 存储权限
    private static final int MESSAGE_WHAT_PARSE_IMAGE = 1;
    private static final int MESSAGE_WHAT_PARSE_IMAGE_RESULT = 2;
    @BindView(R.id.tv_codec)
    TextView tvCodec;
    @BindView(R.id.switch_decoder)
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch switch_decoder;
    @BindView(R.id.et_path)
    EditText et_xmlPath;
    private Unbinder unbinder;
    /**
     * Sent to the player as the "path" extra and filled from the picker result or the link field.
     * For the fixed-tag buttons it keeps whatever value an earlier action left, and it starts out
     * empty.
     */
    private String mStrXmlPath = "";
    /**
     * Sent as the "playTag" extra: 1 and 2 are set by the local picture and video buttons, 3 by
     * the link button, and the values from 10 upward by the fixed picture and video buttons.
     */
    private int mIntPlayTag = 0; //打开播放类型

    /**
     * Opens the system chooser for an image or a video, and the chosen item returns through
     * onActivityResult under CODE_REQUEST_ALBUM_FILE. On KitKat and above an ACTION_PICK intent
     * targets the MediaStore image or video collection, with setDataAndType replacing the URI
     * given to the constructor. Older systems use ACTION_GET_CONTENT, filtered only by MIME type.
     */
    private void getPicFromAlbum(boolean isImage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上系统使用这个方法处理图片
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // "image/*"设置选择图片文件，类型是video/*，就是选择视频
            intent.setDataAndType(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, isImage ? "image/*" : "video/*");
            startActivityForResult(intent, CODE_REQUEST_ALBUM_FILE);
        } else {
            Intent intent = new Intent();
            intent.setType(isImage ? "image/*" : "video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, CODE_REQUEST_ALBUM_FILE);
        }
    }

    /**
     * Routes every launch button to onClick. It must run after ButterKnife.bind, because it uses
     * the bound switch_decoder.
     */
    private void initView() {

        findViewById(R.id.btn_picture_2_1).setOnClickListener(this);
        findViewById(R.id.btn_picture_cube).setOnClickListener(this);
        findViewById(R.id.btn_picture_fishEye).setOnClickListener(this);
        findViewById(R.id.btn_picture_fishEye2).setOnClickListener(this);

        findViewById(R.id.btn_picture_real3d).setOnClickListener(this);
        findViewById(R.id.btn_picture_space3d).setOnClickListener(this);
        findViewById(R.id.btn_picture_f4pic).setOnClickListener(this);

        switch_decoder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the label changes here; the decoder choice itself is read from
                // switch_decoder.isChecked() when startPlayer builds the intent.
                tvCodec.setText(isChecked ? "硬解" : "软解");
            }
        });

        findViewById(R.id.btn_video_2_1).setOnClickListener(this);
        findViewById(R.id.btn_video_f4s).setOnClickListener(this);
        findViewById(R.id.btn_m1).setOnClickListener(this);
        findViewById(R.id.btn_video_f4sLive).setOnClickListener(this);
        findViewById(R.id.btn_video_fishEye).setOnClickListener(this);
        findViewById(R.id.btn_video_fishEye2).setOnClickListener(this);

        findViewById(R.id.btn_localPicture).setOnClickListener(this);
        findViewById(R.id.btn_localVideo).setOnClickListener(this);
        findViewById(R.id.btn_linkPlay).setOnClickListener(this);
    }

    /**
     * Requests write and read external storage together, but only while write permission is not
     * yet granted; otherwise it does nothing. The answer arrives in onRequestPermissionsResult
     * under request code 1.
     */
    public void getPermissionToReadUserContacts() {
        // 检查写权限是否打开
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 判断是否需要向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "需要有存储权限才能正常工作", Toast.LENGTH_SHORT).show();
            }
            // 请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST);
        }
    }

    /**
     * Acts only on a successful picker result that carries data: it resolves the returned URI to a
     * path and starts the player with the tag onClick stored. A cancelled pick or any other
     * request code changes nothing and opens nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CODE_REQUEST_ALBUM_FILE) && (resultCode == RESULT_OK) && (null != data)) {
            Uri uriFileData = data.getData();
            // A URI with an authority is treated as a content URI and resolved through the
            // MediaStore DATA column; a URI without one is used directly as a file path.
            if (!TextUtils.isEmpty(uriFileData.getAuthority())) {
                //1:content://开头的uri
                ContentResolver filePathResolver = this.getContentResolver();
                String[] columnProjection = {MediaStore.Images.Media.DATA};
                Cursor cursorFile = filePathResolver.query(uriFileData, columnProjection, null, null,
                        null);
                if (null == cursorFile) {
                    Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_LONG).show();
                } else {
                    // Only the first row is read, and its DATA value becomes the player path
                    // before the cursor is closed.
                    cursorFile.moveToFirst();
                    int columnIndexPath = cursorFile.getColumnIndex(columnProjection[0]);
                    mStrXmlPath = cursorFile.getString(columnIndexPath);
                    Log.e(TAG, "onActivityResult: " + mStrXmlPath);
                    cursorFile.close();

                    // The player starts here, and also on the path-URI branch below.
                    startPlayer();
                }
            } else {
                //2:path开头的uri
                mStrXmlPath = uriFileData.getPath();
                startPlayer();
            }
        }
    }

    /** Opens the player on the chosen play tag and path, with the decoder switch's setting. */
    private void startPlayer() {
        Intent intent = new Intent(PPDemoLaunch.this, PanoramaPlayerActivity.class);
        intent.putExtra("playTag", mIntPlayTag);
        intent.putExtra("path", mStrXmlPath);
        intent.putExtra("isHwDecoder", switch_decoder.isChecked());
        startActivity(intent);
    }

    /**
     * Chooses the play tag from the clicked view's id. The local picture and video buttons only
     * launch the picker, leaving the start to onActivityResult; every other button falls through
     * to startPlayer immediately. Setting the tag after getPicFromAlbum still works, because the
     * picker result is delivered later, in a separate callback.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_picture_2_1) {
            mIntPlayTag = 10;
        } else if (id == R.id.btn_picture_cube) {
            mIntPlayTag = 11;
        } else if (id == R.id.btn_picture_fishEye) {
            mIntPlayTag = 12;
        } else if (id == R.id.btn_picture_fishEye2) {
            mIntPlayTag = 13;
        } else if (id == R.id.btn_picture_real3d) {
            mIntPlayTag = 14;
        } else if (id == R.id.btn_picture_space3d) {
            mIntPlayTag = 15;
        } else if (id == R.id.btn_picture_f4pic) {
            mIntPlayTag = 16;
        } else if (id == R.id.btn_video_2_1) {
            mIntPlayTag = 20;
        } else if (id == R.id.btn_video_f4s) {
            mIntPlayTag = 21;
        } else if (id == R.id.btn_video_f4sLive) {
            mIntPlayTag = 22;
        } else if (id == R.id.btn_m1) {
            mIntPlayTag = 23;
        } else if (id == R.id.btn_video_fishEye) {
            mIntPlayTag = 24;
        } else if (id == R.id.btn_video_fishEye2) {
            mIntPlayTag = 25;
        } else if (id == R.id.btn_localPicture) {
            getPicFromAlbum(true);
            mIntPlayTag = 1;
        } else if (id == R.id.btn_localVideo) {
            getPicFromAlbum(false);
            mIntPlayTag = 2;
        } else if (id == R.id.btn_linkPlay) {
            mIntPlayTag = 3;
            // Link mode plays the typed text, or a built-in default address when the field is
            // empty.
            mStrXmlPath = et_xmlPath.getText().toString();
            if (TextUtils.isEmpty(mStrXmlPath))
                mStrXmlPath = "http://pano.example/ajax/pano/xml/412780";
        }

        // 本地图片和视频在相册选择返回后再打开播放
        if ((R.id.btn_localVideo != v.getId()) && (R.id.btn_localPicture != v.getId())) {
            startPlayer();
        }
    }

    /**
     * The layout must be set before ButterKnife.bind can find views, and binding must come before
     * initView, which uses the bound switch.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panoplayerdemo_launch);
        unbinder = ButterKnife.bind(this);

        initView();
        getPermissionToReadUserContacts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; calling unbind again on the same binder throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //权限申请  回调
        if (requestCode == 1) {
            // With exactly two results, the toast depends only on the first entry, the
            // write-storage grant; any other length reaches the final branch.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "存储权限获得", Toast.LENGTH_SHORT).show();
            } else if (grantResults.length == 2 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_SHORT).show();
            } else if (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "获取摄像头权限成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "获得摄像头权限失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
