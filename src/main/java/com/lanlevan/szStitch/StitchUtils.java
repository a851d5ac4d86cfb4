/*
 * Builds a JSON parameter string for the native SzStitch library, calls
 * SzStitch.CaliExecByContent, then post-processes the pano.jpg it writes in the app cache
 * directory and copies the result to DCIM/SYDANIX. The calibration text comes from a zd.info file
 * downloaded from the current camera when that works, otherwise from bytes inside a lens image's
 * EXIF MakerNote. stitchExec takes four lens files, stitchExecHdr takes four images plus a
 * separate calibration source, and stitchExecOne takes a single file. All three read output size,
 * flags and logo choice from the "stitch_param" preference store, and all three share one
 * cache/pano.jpg path. They delete that file before each native call, so its presence afterwards
 * marks fresh output. imageEnhancement optionally sharpens and brightens the panorama with OpenCV,
 * backing up the file so it can roll back; originalsByShot groups lens originals by shot.
 */
package com.lanlevan.szStitch;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.libszstitch.SzStitch;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.ui.appdialog.AppToast;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.lannotix.mobilecam.utils.SPKey;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.sydanix.camera.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * 拼接工具
 *
 */
public class StitchUtils {

    private static final String TAG = StitchUtils.class.getSimpleName();

    /**
     * Fallbacks for the ismulti, isopt and mutiluv integers sent to the stitcher when the
     * preference store has no entry for them.
     */
    public static final int DEFAULT_MULTI       = 1;
    public static final int DEFAULT_OPT         = 0;
    public static final int DEFAULT_MUTILUV      = 1;

    /**
     * DEFAULT_WIDTH x DEFAULT_HEIGHT (8000 x 4000) is the fallback output size in stitchExec and
     * stitchExecHdr; stitchExecOne always sends DEFAULT_WIDTH_DOUBLE x DEFAULT_HEIGHT_DOUBLE (6144
     * x 3072) and ignores the stored size.
     */
    public static final int RESOLUTION_MAX        = 8000;
    public static final int DEFAULT_HEIGHT        = 4000;
    public static final int RESOLUTION_MAX_DOUBLE = 6144;
    public static final int DEFAULT_WIDTH_DOUBLE  = 6144;
    public static final int DEFAULT_HEIGHT_DOUBLE = 3072;
    public static final int DEFAULT_WIDTH         = 8000;

    /**
     * Fallback logoheight, sent only in the branches that also add a logofile.
     */
    public static final int DEFAULT_LOGO_SIZE   = 13;

    /**
     * Matches names such as 12345678_123456_RECORD.mp4: eight digits, underscore, six digits, then
     * _RECORD and the extension at the end.
     */
    public static final String REGEX_RECORD                 = "\\d{8}_\\d{6}_RECORD(.mp4|.MP4)$";
    /**
     * Matches names such as 12345678_123456_0.jpg or 12345678_123456_3a.JPG: a lens digit 0 to 3,
     * optionally followed by one word character, then a JPEG extension ending the name.
     */
    public static final String REGEX                        = "\\d{8}_\\d{6}_[0-3]\\w{0,1}(.JPEG|.jpeg|.JPG|.jpg)$";
    /**
     * Only the shared eight-digit and six-digit prefix, with no lens part or extension.
     */
    public static final String REGEX_FRONT                  = "\\d{8}_\\d{6}_";

    /**
     * The lens originals (REGEX) among the paths, by shot: the name up to its lens number, such as
     * "12345678_123456_". Shots and each shot's lenses are in name order.
     */
    public static Map<String, List<String>> originalsByShot(List<String> paths) {
        // find() searches anywhere in the name, so only a tail ending at the extension has to
        // match; extra leading characters are accepted and become part of that name's shot key.
        Pattern original = Pattern.compile(REGEX);
        Map<String, List<String>> shots = new TreeMap<>();
        for (String path : paths) {
            String name = new File(path).getName();
            if (original.matcher(name).find()) {
                // Key is the name up to and including its last underscore: 12345678_123456_2.jpg
                // and 12345678_123456_3.jpg both land under 12345678_123456_.
                shots.computeIfAbsent(name.substring(0, name.lastIndexOf('_') + 1), key -> new ArrayList<>()).add(path);
            }
        }
        // Lenses are sorted by bare file name, so differing directories in the paths do not affect
        // the order.
        for (List<String> lenses : shots.values()) {
            lenses.sort(Comparator.comparing(path -> new File(path).getName()));
        }
        return shots;
    }

    /**
     * Sent as the accesskey field of every stitch request; maskAccessKey hides it before
     * parameters are logged.
     */
    public static final String accessKey                    = "YOUR_ACCESS_KEY";
    private static final String SYDANIX_LOGO_JPG = "sydanix_logo.jpg";
    private static final String PANO_JPG = "pano.jpg";

    public static final String SP = "stitch_param";
    /**
     * Created once at class load; each stitch reads its values anew, so a changed setting applies
     * from the next call.
     */
    private static SPUtils spUtils = SPUtils.getInstance(SP);

    /**
     * The first six key strings equal the JSON field names they feed, so a stored dstwidth is sent
     * under the same name.
     */
    public static final String KEY_WIDTH = "dstwidth";
    public static final String KEY_HEIGHT = "dstheight";
    public static final String KEY_LOGO_SIZE = "logoheight";
    public static final String KEY_MULTI = "ismulti";
    public static final String KEY_OPT = "isopt";
    public static final String KEY_MUTILUV = "mutiluv";
    /**
     * Holds the LogoType ordinal, not a file; see the switch in stitchExec.
     */
    public static final String KEY_LOGO = "logo";

    /**
     * Looked up as IJTEMP/customer.jpg under external storage, not in the cache.
     */
    public static final String CUSTOMER_LOGO = "customer.jpg";
    /**
     * Asset name copied into the cache by the switch's default branch.
     */
    public static final String CACHE_LOGO = "logo.jpg";


    /**
     * Its ordinal, 0, is the stored default for KEY_LOGO.
     */
    public static final LogoType DEFAULT_LOGO = LogoType.NONE;

    /**
     * Streams inFile into fileCopyDest and reports success; false means an IOException while
     * opening or copying, after which the destination may hold a partial copy.
     */
    public static boolean copyFile(File fileCopyDest, InputStream inFile) {

        long startTime = System.currentTimeMillis();
        // These checks run only when assertions are enabled; otherwise a null argument fails later
        // in the stream calls.
        assert (inFile != null);
        assert(fileCopyDest != null);

        BufferedInputStream in = new BufferedInputStream(inFile);
        BufferedOutputStream out = null;

        try {

            // FileOutputStream creates the file or truncates an existing one, so an old copy of
            // the same name is overwritten.
            out = new BufferedOutputStream(new FileOutputStream(fileCopyDest));

            // read returns -1 at end of stream; each pass writes only len bytes, so a final short
            // read of, say, 3000 bytes writes 3000, not 10240.
            byte[] buffer = new byte[1024*10];
            int len = 0;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            AppLog.i(TAG, "copyFile success ：" + fileCopyDest.getAbsolutePath());


        } catch (IOException e) {
            e.printStackTrace();
            AppLog.i(TAG, "copyFile fail ：" + fileCopyDest.getAbsolutePath());
            return false;
        } finally {
            // Both streams are closed here on success and failure; closing the BufferedInputStream
            // also closes the caller's inFile, so callers need not close it themselves.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only on success; the failure path returns from the catch block before timing is
        // logged.
        long endTime = System.currentTimeMillis();
        AppLog.d(TAG, "copyFile take time : " + (endTime - startTime) + "ms");
        return true;
    }

    /**
     * System.gc() is only a request to the runtime; inSampleSize 4, for instance, asks the decoder
     * for about a quarter of the width and height.
     */
    public static BitmapFactory.Options getBitmapOption(int inSampleSize){
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Returns calibration text, preferring the camera's zd.info file; when that yields non-empty
     * text the stream is not read at all, otherwise the text is pulled from the image's MakerNote.
     */
    public static String getCaliTextOfExifByFile(InputStream fileInputStreamA) {
        String zd = getNewestZdStr();
        if (!TextUtils.isEmpty(zd)) {
            return zd;
        }
        long startTime = System.currentTimeMillis();
        assert (fileInputStreamA != null);

        ExifInterface exifInterface = null;

        try {
            // An unreadable stream leaves exifInterface null and the method returns null.
            exifInterface = new ExifInterface(fileInputStreamA);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface == null) {
            return null;
        }

        byte[] makerNote = exifInterface.getAttributeBytes("MakerNote");
        if (makerNote == null || makerNote.length == 0){
            return null;
        }

        String caliStr = null;

        int zeroIndex = 0;
        int headerOffset = 33669;
        // A MakerNote shorter than the offset gives null; one exactly as long skips the loop and
        // gives an empty string.
        if (makerNote.length < headerOffset) {
            return null;
        }
        int i;
        // Counts bytes from the offset up to the first byte equal to 13 or the end: with bytes A,
        // B, C, 13 starting at 33669, zeroIndex ends at 3 and the text is "ABC".
        for(i = headerOffset; i != makerNote.length; ++i) {
            if (13 == makerNote[i]) {
                break;
            }
            zeroIndex++;
        }

        byte[] result = new byte[zeroIndex];
        System.arraycopy(makerNote, headerOffset, result, 0, zeroIndex);

        try {
            // UTF-8 is a charset every Java runtime supports, so this decode yields a string and
            // caliStr is non-null below.
            caliStr = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (caliStr != null) {
            long endTIme = System.currentTimeMillis();
            AppLog.i(TAG, "getCaliTextOfExifByFile, take time : " + (endTIme - startTime) + "ms");
            AppLog.i(TAG, "cali text of makerNote : " + caliStr);
            return caliStr;
        } else {
            return null;
        }
    }

    /**
     * Same MakerNote scan as getCaliTextOfExifByFile but with no camera download: it starts five
     * bytes earlier, trims the text and returns it without its first five characters.
     */
    public static String getCaliTextOfExifByFileV2(InputStream fileInputStreamA) {
        long startTime = System.currentTimeMillis();
        assert (fileInputStreamA != null);

        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(fileInputStreamA);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface == null) {
            return null;
        }

        byte[] makerNote = exifInterface.getAttributeBytes("MakerNote");
        if (makerNote == null || makerNote.length == 0){
            return null;
        }

        String caliStr = null;

        int zeroIndex = 0;
        int headerOffset = 33664;
        if (makerNote.length < headerOffset) {
            return null;
        }
        int i;
        for(i = headerOffset; i != makerNote.length; ++i) {
            if (13 == makerNote[i]) {
                break;
            }
            zeroIndex++;
        }

        byte[] result = new byte[zeroIndex];
        System.arraycopy(makerNote, headerOffset, result, 0, zeroIndex);

        try {
            caliStr = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (caliStr != null) {
            long endTIme = System.currentTimeMillis();
            AppLog.i(TAG, "getCaliTextOfExifByFile, take time : " + (endTIme - startTime) + "ms");
            AppLog.i(TAG, "cali text of makerNote : " + caliStr);
            // For example "ABCDEcali" becomes "cali"; trimming first means leading whitespace does
            // not count toward the five removed characters.
            caliStr = caliStr.trim();
            return caliStr.substring(5);
        } else {
            return null;
        }
    }

    /**
     * Downloads /zd.info from the current camera into a temporary cache file and returns its text
     * minus the first five characters, or null when there is no camera, the download fails or
     * reading fails.
     */
    public static String getNewestZdStr() {
        // 创建一个临时文件保存标定参数文件
        String zdFile = System.currentTimeMillis() + (".txt");
        String filePath = PanoramaApp.getContext().getCacheDir().getAbsolutePath() + "/" + zdFile;

        //下载设备上的标定参数文件
        LogUtil.d("获取一次性的标定参数:" + filePath);
        String remoteZdFile = "/zd.info";
        ICatchFile iCatchFile = new ICatchFile(1, 8, remoteZdFile, "zd.info", 0L);
        // Without a connected camera nothing is downloaded and the caller falls back to EXIF.
        if(CameraManager.getInstance().getCurCamera() == null){
            return null;
        }
        boolean ret = CameraManager.getInstance().getCurCamera().getFileOperation().downloadFile(iCatchFile, filePath);

        if (ret) {
            try {
                byte[] bytes = Files.readAllBytes(Paths.get(filePath));
                // Decodes with the platform default charset; "XXXXXabc" yields "abc", and text
                // shorter than five characters throws inside the try, which the generic catch
                // turns into null.
                String resultStr =  new String(bytes);
                LogUtils.file("从标定文件中获取到的标定参数："+resultStr);
                resultStr = resultStr.substring(5);
                LogUtil.d("临时标定参数获取成功："+resultStr);
                return resultStr;
            } catch (FileNotFoundException e) {
                LogUtil.e("获取标定参数失败：文件不存在");
                LogUtils.file("获取临时标定参数失败：文件不存在");
                return null;
            } catch (Exception e) {
                LogUtil.e("获取标定参数失败：其他错误:"+e.getMessage());
                LogUtils.file("获取临时标定参数失败："+e.getMessage());
                return null;
            } finally {
                // Runs on every read outcome, so the temporary file is removed whether parsing
                // succeeded or not.
                FileUtils.delete(filePath);
            }
        } else {
            LogUtil.e("标定参数下载失败");
            return null;
        }
    }

    // hides the access key when the stitch parameters are logged
    private static String maskAccessKey(String jsonStr) {
        // JSONObject.quote gives the value as toString writes it, quotes included, so for key abc
        // the text "abc" in the JSON becomes "***".
        return jsonStr.replace(JSONObject.quote(accessKey), "\"***\"");
    }

    /**
     * Copies four lens images into the cache, builds the stitch parameters and runs the native
     * stitcher; returns the native result, or -1 when a copy, JSON or I/O step fails.
     */
    public static int stitchExec(final Context context, final String filePathA, final String filePathB, final String filePathC, final String filePathD, final String tmp) {

        assert(filePathA != null);
        assert(filePathB != null);
        assert(filePathC != null);
        assert(filePathD != null);

        File fileA = new File(filePathA);
        File fileB = new File(filePathB);
        File fileC = new File(filePathC);
        File fileD = new File(filePathD);

        String fileNameA = fileA.getName();
        String fileNameB = fileB.getName();
        String fileNameC = fileC.getName();
        String fileNameD = fileD.getName();

        // Cache copies keep their source names, so two inputs with the same name would overwrite
        // each other.
        String cacheDir = context.getCacheDir().getAbsolutePath();
        String cacheFilePathA = new File(cacheDir, fileNameA).getAbsolutePath();
        String cacheFilePathB = new File(cacheDir, fileNameB).getAbsolutePath();
        String cacheFilePathC = new File(cacheDir, fileNameC).getAbsolutePath();
        String cacheFilePathD = new File(cacheDir, fileNameD).getAbsolutePath();

        InputStream cacheInStream = null;

        try {
            // All four sources are opened before any copying; a missing file throws
            // FileNotFoundException, which the outer catch turns into -1.
            try (InputStream inputStreamA = new FileInputStream(filePathA);
                 InputStream inputStreamB = new FileInputStream(filePathB);
                 InputStream inputStreamC = new FileInputStream(filePathC);
                 InputStream inputStreamD = new FileInputStream(filePathD)) {

                boolean copied = copyFile(new File(cacheFilePathA), inputStreamA);
                // &= does not short-circuit, so all four copies are attempted even after one
                // fails.
                copied &= copyFile(new File(cacheFilePathB), inputStreamB);
                copied &= copyFile(new File(cacheFilePathC), inputStreamC);
                copied &= copyFile(new File(cacheFilePathD), inputStreamD);
                if (!copied) {
                    return -1;
                }


                // Reopens the cached copy of A for calibration; it is closed in the finally block,
                // after the inner resources are gone.
                cacheInStream = new FileInputStream(cacheFilePathA);
            }

            // caliStr
            String caliStr = getCaliTextOfExifByFile(cacheInStream);
            // An empty calibration only shows a toast; the stitch still runs.
            if (TextUtils.isEmpty(caliStr)) {
                AppToast.show(context, "标定参数为空！");
            }

            // filePathArray
            JSONArray filePathArray = new JSONArray();
            filePathArray.put(cacheFilePathA).put(cacheFilePathB).put(cacheFilePathC).put(cacheFilePathD);

            // json param
            JSONObject jsonParam = new JSONObject();
            // JSONObject.put with a null value removes the name, so a null caliStr leaves calistr
            // out of the request.
            jsonParam.put("calistr", caliStr);
            jsonParam.put("accesskey", accessKey);
            jsonParam.put("cachefile", cacheDir + "/");
            jsonParam.put("img", filePathArray);

            //分辨率设置
            jsonParam.put("dstwidth", spUtils.getInt(KEY_WIDTH, DEFAULT_WIDTH));
            jsonParam.put("dstheight", spUtils.getInt(KEY_HEIGHT,DEFAULT_HEIGHT));
            //其他设置
            jsonParam.put("isopt", spUtils.getInt(KEY_OPT,DEFAULT_OPT));
            jsonParam.put("ismulti", spUtils.getInt(KEY_MULTI,DEFAULT_MULTI));
            jsonParam.put("mutiluv", spUtils.getInt(KEY_MUTILUV, DEFAULT_MUTILUV));

            // logoSize is sent only in branches that add a logofile.
            int logoSize = spUtils.getInt(KEY_LOGO_SIZE, DEFAULT_LOGO_SIZE);

            int logo = spUtils.getInt(KEY_LOGO, DEFAULT_LOGO.ordinal());

            // The preference stores the enum ordinal: 0 NONE, 1 SYDANIX, 2 CUSTOMER. Reordering
            // LogoType changes the meaning of values already saved. A stored value outside 0..2
            // makes this index throw.
            LogoType logoType = LogoType.values()[logo];
            switch (logoType) {
                case NONE:
                    break;
                case SYDANIX:{
                    // The bundled asset is copied to the cache on each call, overwriting the
                    // previous copy; the copy result is not checked.
                    String sydanixLogo = new File(cacheDir, SYDANIX_LOGO_JPG).getAbsolutePath();
                    copyFile(new File(sydanixLogo), context.getAssets().open(SYDANIX_LOGO_JPG));
                    jsonParam.put("logofile", sydanixLogo);
                    jsonParam.put("logoheight", logoSize);
                    AppLog.d(TAG, "sydanix logo file:" +  sydanixLogo);
                    break;
                }
                case CUSTOMER:{
                    String customerLogo = new File(Environment.getExternalStorageDirectory() + "/IJTEMP/" + CUSTOMER_LOGO).getAbsolutePath();
                    // The custom logo is used only when FileUtils.getSize gives a non-empty
                    // string; otherwise no logo keys are added.
                    if (!TextUtils.isEmpty(FileUtils.getSize(customerLogo))) {
                        jsonParam.put("logofile", customerLogo);
                        jsonParam.put("logoheight", logoSize);
                    }
                    AppLog.d(TAG, "customer logo file:" +  customerLogo);
                    break;
                }
                default:{
                    String detuLogo = new File(cacheDir, CACHE_LOGO).getAbsolutePath();
                    copyFile(new File(detuLogo), context.getAssets().open(CACHE_LOGO));
                    jsonParam.put("logofile", detuLogo);
                    jsonParam.put("logoheight", logoSize);
                    AppLog.d(TAG, "detu logo file:" +  detuLogo);
                    break;
                }
            }

            String jsonStr = jsonParam.toString();
            LogUtil.e(maskAccessKey(jsonStr));
            // Removing the old pano.jpg first means its existence after the call shows the native
            // stitcher wrote new output.
            FileUtils.delete(cacheDir + "/" + PANO_JPG);
            long startTime = System.currentTimeMillis();
            // Runs synchronously on the calling thread; its int is returned unchanged on the
            // success paths below.
            int result = SzStitch.CaliExecByContent(jsonStr);
            long endTime = System.currentTimeMillis();
            AppLog.i(TAG, "CaliExecByContent, take time : " + (endTime - startTime) + "ms");
            AppLog.i(TAG, "CaliExecByContent, result : " + result);

            // 图像增强
            File imagePath = new File(cacheDir + "/" + PANO_JPG);
            // No output file: return the native result without enhancement or gallery copy.
            if (!imagePath.exists()) {
                return result;
            }
            // The return value is ignored; imageEnhancement restores the original file when it
            // fails.
            imageEnhancement(imagePath);

            // 图片拷贝到相册
            File newImage = new File(Environment.getExternalStorageDirectory() + "/DCIM/SYDANIX/" + tmp);
            copyFile(newImage, new FileInputStream(imagePath));
            String newImagePath = Environment.getExternalStorageDirectory() + "/DCIM/SYDANIX/" + tmp;
            MediaRefresh.scanFileAsync(context, newImagePath);
            AppLog.d(TAG, "new pano image:" + newImage.getAbsolutePath());

            return result;

        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cacheInStream != null) {
                try {
                    cacheInStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stitch variant whose calibration is read from filePathCaliText instead of the first image;
     * the request lists cache paths built from the four images' names.
     */
    public static int stitchExecHdr(final Context context, final String filePathHdr, final String filePathB1, final String filePathB2, final String filePathB3, final String filePathCaliText, final String tmp) {

        boolean isHdr = tmp.contains("HDR") || tmp.contains("hdr");
        assert(filePathHdr != null);
        assert(filePathB1 != null);
        assert(filePathB2 != null);
        assert(filePathB3 != null);

        File fileHdr = new File(filePathHdr);
        File fileB1 = new File(filePathB1);
        File fileB2 = new File(filePathB2);
        File fileB3 = new File(filePathB3);


        String cacheDir = context.getCacheDir().getAbsolutePath();
        // These cache paths are only named here; this method does not copy the sources, so the
        // files must already exist in the cache.
        String cacheFileHdr = new File(cacheDir, fileHdr.getName()).getAbsolutePath();
        String cacheFileB1 = new File(cacheDir, fileB1.getName()).getAbsolutePath();
        String cacheFileB2 = new File(cacheDir, fileB2.getName()).getAbsolutePath();
        String cacheFileB3 = new File(cacheDir, fileB3.getName()).getAbsolutePath();

        InputStream inputStream = null;

        try {

            // getCaliTextOfExifByFile still tries the camera download first and reads this stream
            // only as a fallback.
            inputStream = Files.newInputStream(Paths.get(filePathCaliText));
            String caliStr2 = getCaliTextOfExifByFile(inputStream);
            if (TextUtils.isEmpty(caliStr2)) {
                AppToast.show(context, "标定参数为空！");
            }

            // filePathArray
            JSONArray filePathArray = new JSONArray();
            filePathArray.put(cacheFileHdr);
            filePathArray.put(cacheFileB1);
            filePathArray.put(cacheFileB2);
            filePathArray.put(cacheFileB3);

            // json param
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("calistr", caliStr2);
            jsonParam.put("accesskey", accessKey);
            jsonParam.put("cachefile", cacheDir + "/");
            jsonParam.put("img", filePathArray);

            //分辨率设置
            jsonParam.put("dstwidth", spUtils.getInt(KEY_WIDTH, DEFAULT_WIDTH));
            jsonParam.put("dstheight", spUtils.getInt(KEY_HEIGHT,DEFAULT_HEIGHT));
            //其他设置
            jsonParam.put("isopt", spUtils.getInt(KEY_OPT,DEFAULT_OPT));
            // The inner lookup only supplies the outer one's default, so the value is the stored
            // ismulti or DEFAULT_MULTI.
            jsonParam.put("ismulti", spUtils.getInt(KEY_MULTI,spUtils.getInt(KEY_MULTI,DEFAULT_MULTI)));
            jsonParam.put("mutiluv", spUtils.getInt(KEY_MUTILUV, DEFAULT_MUTILUV));

            int logoSize = spUtils.getInt(KEY_LOGO_SIZE, DEFAULT_LOGO_SIZE);

            int logo = spUtils.getInt(KEY_LOGO, DEFAULT_LOGO.ordinal());

            LogoType logoType = LogoType.values()[logo];
            switch (logoType) {
                case NONE:
                    break;
                case SYDANIX:{
                    String sydanixLogo = new File(cacheDir, SYDANIX_LOGO_JPG).getAbsolutePath();
                    copyFile(new File(sydanixLogo), context.getAssets().open(SYDANIX_LOGO_JPG));
                    jsonParam.put("logofile", sydanixLogo);
                    jsonParam.put("logoheight", logoSize);
                    AppLog.d(TAG, "sydanix logo file:" +  sydanixLogo);
                    break;
                }
                case CUSTOMER:{
                    String customerLogo = new File(Environment.getExternalStorageDirectory() + "/IJTEMP/" + CUSTOMER_LOGO).getAbsolutePath();
                    if (!TextUtils.isEmpty(FileUtils.getSize(customerLogo))) {
                        jsonParam.put("logofile", customerLogo);
                        jsonParam.put("logoheight", logoSize);
                    }
                    AppLog.d(TAG, "customer logo file:" +  customerLogo);
                    break;
                }
                default:{
                    String detuLogo = new File(cacheDir, CACHE_LOGO).getAbsolutePath();
                    copyFile(new File(detuLogo), context.getAssets().open(CACHE_LOGO));
                    jsonParam.put("logofile", detuLogo);
                    jsonParam.put("logoheight", logoSize);
                    AppLog.d(TAG, "detu logo file:" +  detuLogo);
                    break;
                }
            }

            String jsonStr2 = jsonParam.toString();
            LogUtil.e(maskAccessKey(jsonStr2));
            // Also writes the masked parameters and the result to the log file, unlike stitchExec.
            LogUtils.file("开始拼接，拼接参数="+maskAccessKey(jsonStr2));
            FileUtils.delete(cacheDir + "/" + PANO_JPG);
            int result2 = SzStitch.CaliExecByContent(jsonStr2);
            LogUtils.file("拼接结束，拼接结果="+result2);


            // 图像增强
            File imagePath = new File(cacheDir + "/" + PANO_JPG);
            if (!imagePath.exists()) {
                return result2;
            }
            imageEnhancement(imagePath);


            // 图片拷贝到相册
            File newImage = new File(Environment.getExternalStorageDirectory() + "/DCIM/SYDANIX/" + tmp);
            copyFile(newImage, new FileInputStream(imagePath));
            String newImagePath = Environment.getExternalStorageDirectory() + "/DCIM/SYDANIX/" + tmp;
            MediaRefresh.scanFileAsync(context, newImagePath);

            return result2;

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                // When opening the calibration file failed, inputStream is null and the
                // NullPointerException is caught here.
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sharpens and brightens a JPEG in place when the enhancement setting is on; returns true only
     * when the new image was written, and on a failed write restores the original from a backup.
     */
    public static boolean imageEnhancement(File newImage) {
        if (!SPKey.useImageEnhancement()) {
            return false;
        }
        LogUtil.d("imageEnhancement（图像增强）：原图地址：" + newImage.getAbsolutePath());
        // 检查文件是否存在
        if (!FileUtils.isFileExists(newImage)) {
            LogUtil.e("imageEnhancement（图像增强）：" + "图片文件不存在");
            return false;
        }
        // 读取图片
        Mat src = null;
        try {
            // imread returns an empty Mat for unreadable files, which the check below catches.
            src = Imgcodecs.imread(newImage.getAbsolutePath());
        }catch (Exception e){
            LogUtil.e("imageEnhancement（图像增强）：图片读取失败："+e);
            return false;
        }
        if (src.empty()) {
            LogUtil.e("imageEnhancement（图像增强）：" + "读取图片失败");
            return false;
        }
        // 备份图片
        String oriFileName = newImage.getAbsolutePath();
        // The backup lives in the internal cache and is the only way back if writing the enhanced
        // image fails partway.
        String bakFileName = PathUtils.getInternalAppCachePath()+"/" + newImage.getName() + ".bak";
        boolean backup = FileUtils.copy(oriFileName, bakFileName);
        if (!backup) {
            LogUtil.e("imageEnhancement（图像增强）：图片备份失败，跳过增强："+bakFileName);
            return false;
        }
        LogUtil.d("imageEnhancement（图像增强）：备份图片地址："+bakFileName);
        boolean enhance = false;
        try {
            // 双边滤波（减少噪声，平滑图像）
            Mat blurred = new Mat();
            // Neighbourhood diameter 9 with colour and space sigmas of 75 smooths noise while
            // keeping strong edges.
            Imgproc.bilateralFilter(src, blurred, 9, 75, 75);
            // 拉普拉斯锐化（增强细节和边缘）
            Mat laplacian = new Mat(src.size(), CvType.CV_32F);
            // Edge response computed as 32-bit float on the smoothed image, so negative values are
            // not clipped yet.
            Imgproc.Laplacian(blurred, laplacian, CvType.CV_32F, 3);
            Mat sharpened = new Mat();
            Core.convertScaleAbs(laplacian, sharpened); // 将 laplacian 转换为 CV_8U 类型
            // Each pixel becomes 1.1 x source minus 0.1 x edge strength: source 100 with edge 50
            // gives 105, while a flat area at 100 gives 110.
            Core.addWeighted(src, 1.1, sharpened, -0.1, 0, sharpened);
            // 对比度增强（提升亮度并优化整体对比度）
            Mat enhanced = new Mat();
            Scalar brightness = new Scalar(10, 10, 10);
            // Adds 10 to each of three channels with 8-bit saturation, so 250 becomes 255 rather
            // than wrapping.
            Core.add(sharpened, brightness, enhanced);
            // 输出
            FileUtils.createFileByDeleteOldFile(new File(oriFileName));
            // JPEG quality 97; imwrite returns false when it cannot encode or write.
            enhance = Imgcodecs.imwrite(oriFileName, enhanced, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 97));
            LogUtil.d("imageEnhancement（图像增强）：增强后图片路径："+oriFileName);
        } catch (Exception e) {
            LogUtil.e("imageEnhancement（图像增强）：图像增强失败："+e);
            e.printStackTrace();
        }
        // On success the backup is dropped; otherwise the partial output is replaced by the backup
        // copy.
        if(enhance){
            FileUtils.delete(bakFileName);
            LogUtil.d("imageEnhancement（图像增强）：" + "图片增强成功");
        }else{
            FileUtils.delete(oriFileName);
            FileUtils.copy(bakFileName, oriFileName);
            LogUtil.e("imageEnhancement（图像增强）：" + "回滚图片");
        }
        return enhance;
    }

    /**
     * Stitches a single image at a fixed 6144 x 3072, then copies the panorama to DCIM/SYDANIX
     * under a time-stamped name and deletes the cache pano.jpg; returns the native result or -1 on
     * JSON or I/O failure.
     */
    public static int stitchExecOne(final Context context, final String filePathA, final String tmp) {


        assert(filePathA != null);
        AppLog.d(TAG, "filePathA:" + filePathA);

        File fileA = new File(filePathA);
        String fileNameA = fileA.getName();

        AppLog.d(TAG, "fileNameA:" + fileNameA);

        String cacheDir = context.getCacheDir().getAbsolutePath();
        String cacheFilePathA = new File(cacheDir, fileNameA).getAbsolutePath();

        InputStream cacheInStream = null;

        try (InputStream inputStreamA = new FileInputStream(filePathA)) {

            // The cached copy serves only for reading calibration; the copy result is not checked.
            copyFile(new File(cacheFilePathA), inputStreamA);


            cacheInStream = new FileInputStream(cacheFilePathA);

            // caliStr
            String caliStr = getCaliTextOfExifByFileV2(cacheInStream);
            // Empty calibration falls back to the fixed built-in text below and shows an error
            // toast, so the stitch still runs.
            if (TextUtils.isEmpty(caliStr)) {
                caliStr = "aafOG91hSyQ5mo/CvxlrAtDNQqi/8Yo+5LNB6J7VP5FDrd0oBbJ06ZkC9AdnFgadJEBmeuheAP/qEvQj2P8fJYIONUtpl3SnHKrCCh6Du9KqUBW+zuZID+JRswwPn9K8dEvXBoHW1btrURZDxb2Zq84gaIQuLFGfbCgycrwxM24etiL6kOWg4wfIVB03zQmxavOjSYDkACAk7KuCBlP0ugM4D/xEuwiGUhZ4G51x/GMaqlRvFPEYXBU4K/tllfHQhoZBe12BhaSR4DOkf2X9QKDrFdA+ki4CBJFiWNbNToNqscui7BXBgDhflEyGeSOo1WpK9njJL9cM0lNeb58sIjjUB0anZvXEqOZbknpsmXuOi9nRfYoqKf7KNhyYZzuFbVtjxv78Ex8pas5QETONMQkIDYq88kDYYvkNa+gKj153oWIKM76lsBSxRxMnuOTpVuFmwQ09iAKzLpdsGQK2+13+r7XoWK+rj4BcW86fHGF8Tw5cWWDrcBhnsUgNHL6JBWmpXxqmvNQCpbJZs763eYEYWJxeg02Hz+2fQSYMudgxV1VMbTrVCRjgfDVp5bEp4BMUjajqU+jNnyCD9UR1qQ==";
                AppToast.show(context, "标定参数出错！");
            }
            AppLog.i(TAG, "cali_str : " + caliStr);
            AppLog.d(TAG, "cacheFilePathA:" + cacheFilePathA);

            // json param
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("calistr", caliStr);
            jsonParam.put("accesskey", accessKey);
            jsonParam.put("cachefile", cacheDir + "/");

            JSONArray filePathArray = new JSONArray();
            // The request lists the original filePathA, not the cache copy.
            filePathArray.put(filePathA);
            jsonParam.put("img", filePathArray);

            jsonParam.put("dstwidth", DEFAULT_WIDTH_DOUBLE);
            jsonParam.put("dstheight", DEFAULT_HEIGHT_DOUBLE);

            //其他设置
            jsonParam.put("isopt", spUtils.getInt(KEY_OPT,DEFAULT_OPT));

            // Starts as 0; every enum branch below raises it to 2 and adds devicetype 1.
            jsonParam.put("type", 0);
            jsonParam.put("ismulti", spUtils.getInt(KEY_MULTI,DEFAULT_MULTI));
            jsonParam.put("mutiluv", spUtils.getInt(KEY_MUTILUV, DEFAULT_MUTILUV));

            int logoSize = spUtils.getInt(KEY_LOGO_SIZE, DEFAULT_LOGO_SIZE);

            int logo = spUtils.getInt(KEY_LOGO, DEFAULT_LOGO.ordinal());

            LogoType logoType = LogoType.values()[logo];
            switch (logoType) {
                case SYDANIX:{
                    String sydanixLogo = new File(cacheDir, SYDANIX_LOGO_JPG).getAbsolutePath();
                    copyFile(new File(sydanixLogo), context.getAssets().open(SYDANIX_LOGO_JPG));
                    jsonParam.put("logofile", sydanixLogo);
                    jsonParam.put("logoheight", logoSize);
                    jsonParam.put("type", 2);
                    jsonParam.put("devicetype", 1);
                    AppLog.d(TAG, "sydanix logo file:" +  sydanixLogo);
                    break;
                }
                case CUSTOMER:{
                    String customerLogo = new File(Environment.getExternalStorageDirectory() + "/IJTEMP/" + CUSTOMER_LOGO).getAbsolutePath();
                    // Without a usable custom logo, the bundled test.png asset is sent instead.
                    if (TextUtils.isEmpty(FileUtils.getSize(customerLogo))) {
                        String someLogo = new File(cacheDir, "test.png").getAbsolutePath();
                        copyFile(new File(someLogo), context.getAssets().open("test.png"));
                        jsonParam.put("logofile", someLogo);
                        jsonParam.put("logoheight", logoSize);
                        jsonParam.put("type", 2);
                        jsonParam.put("devicetype", 1);
                    } else {
                        jsonParam.put("logofile", customerLogo);
                        jsonParam.put("logoheight", logoSize);
                        jsonParam.put("type", 2);
                        jsonParam.put("devicetype", 1);
                    }
                    AppLog.d(TAG, "customer logo file:" +  customerLogo);
                    break;
                }
                // Unlike the other two methods, NONE here still sends the bundled test.png as the
                // logo.
                case NONE:{
                    String someLogo = new File(cacheDir, "test.png").getAbsolutePath();
                    copyFile(new File(someLogo), context.getAssets().open("test.png"));
                    jsonParam.put("logofile", someLogo);
                    jsonParam.put("logoheight", logoSize);
                    jsonParam.put("type", 2);
                    jsonParam.put("devicetype", 1);
                    break;
                }
                default:{
                    String detuLogo = new File(cacheDir, CACHE_LOGO).getAbsolutePath();
                    copyFile(new File(detuLogo), context.getAssets().open(CACHE_LOGO));
                    jsonParam.put("logofile", detuLogo);
                    jsonParam.put("logoheight", logoSize);
                    AppLog.d(TAG, "detu logo file:" +  detuLogo);
                    break;
                }
            }

            String jsonStr = jsonParam.toString();
            AppLog.i(TAG, "json param : " + maskAccessKey(jsonStr));
            FileUtils.delete(cacheDir + "/" + PANO_JPG);
            long startTime = System.currentTimeMillis();
            int result = SzStitch.CaliExecByContent(jsonStr);
            long endTime = System.currentTimeMillis();
            AppLog.i(TAG, "CaliExecByContent, take time : " + (endTime - startTime) + "ms");
            AppLog.i(TAG, "CaliExecByContent, result : " + result);


            // 图像增强
            File imagePath = new File(cacheDir + "/" + PANO_JPG);
            // No existence check first; imageEnhancement returns false for a missing file.
            imageEnhancement(imagePath);


            // 图片拷贝到相册设置
            String newFileName = tmp.substring(0, tmp.indexOf(".")) + "_" + ((System.currentTimeMillis() / 1000)) + tmp.substring(tmp.indexOf("."));
            File newImage = new File(Environment.getExternalStorageDirectory() + "/DCIM/SYDANIX/" + newFileName);
            imagePath.createNewFile();


            // 拷贝到相册路径
            copyFile(newImage, new FileInputStream(imagePath));
            MediaRefresh.scanFileAsync(context, newImage.getAbsolutePath());

            // 删除临时pano文件
            if (imagePath.exists()) {
                imagePath.delete();
                MediaRefresh.scanFileAsync(PanoramaApp.getContext(), imagePath.getAbsolutePath());
            }

            return result;

        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cacheInStream != null) {
                try {
                    cacheInStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 定义logo样式
     */
    public enum LogoType {
        /**
         * In stitchExec and stitchExecHdr NONE adds no logo keys, SYDANIX uses a bundled asset,
         * and CUSTOMER uses IJTEMP/customer.jpg when present.
         */
        NONE, SYDANIX, CUSTOMER
    }
}
