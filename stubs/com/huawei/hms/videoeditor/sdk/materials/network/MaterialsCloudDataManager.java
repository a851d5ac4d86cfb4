/*
 * Stand-in for the HMS Video Editor materials cloud (the closed SDK's client and its server, not
 * served): answers from a folder on this machine, named by the system property
 * "materials.cloud.dir", which the runs write. There each column is a file <columnId>.json,
 * {"type": 8, "contents": [{"contentId", "contentName", "type", "minSDKVer", "categoryName",
 * "categoryId", "checksum"}, ...]} (a father column lists its child columns as contents), and each
 * material's resource is resources/<contentId>.<ext>. Downloads go to the app's files folder,
 * materials/<contentId>/; a .zip resource is unpacked there. Answers come on a worker thread.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadUrlEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MaterialsCloudDataManager {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void getColumnsByFatherColumnId(MaterialsCutColumnEvent event, MaterialsCallBackListener listener) {
        answer(listener, () -> {
            List<MaterialsCutColumn> columns = new ArrayList<>();
            for (String id : event.getColumnId()) {
                JSONObject column = column(id);
                columns.add(new MaterialsCutColumn(id, column.optInt("type"), contents(column)));
            }
            return new MaterialsCutColumnResp(columns);
        });
    }

    public static void getMaterialsByColumnId(MaterialsCutContentEvent event, MaterialsCallBackListener listener) {
        answer(listener, () -> {
            List<MaterialsCutContent> all = contents(column(event.getColumnId()));
            int from = Math.min(event.getOffset(), all.size());
            int to = Math.min(from + event.getCount(), all.size());
            return new MaterialsCutContentResp(new ArrayList<>(all.subList(from, to)), to < all.size());
        });
    }

    public static void getDownLoadUrlById(MaterialsDownLoadUrlEvent event, MaterialsCallBackListener listener) {
        answer(listener, () -> {
            File[] files = new File(root(), "resources").listFiles(
                (dir, name) -> name.startsWith(event.getContentId() + "."));
            if (files == null || files.length == 0) {
                throw new FileNotFoundException("no resource for material " + event.getContentId());
            }
            // The address is a local file URI, where the SDK's cloud answers with an address on
            // its servers.
            return new MaterialsDownLoadUrlResp(files[0].toURI().toString(), "");
        });
    }

    public static void downloadResource(MaterialsDownloadResourceEvent event, MaterialsDownloadListener listener) {
        WORKER.execute(() -> {
            try {
                download(event, listener);
            } catch (Exception e) {
                listener.onDownloadFailed(e);
            }
        });
    }

    private static void download(MaterialsDownloadResourceEvent event, MaterialsDownloadListener listener)
        throws Exception {
        if (TextUtils.isEmpty(event.getUrl())) {
            throw new IOException("no download address for material " + event.getContentId());
        }
        Context context = event.getContext();
        File dir = new File(context.getFilesDir(), "materials/" + event.getContentId());
        String name = event.getUrl().substring(event.getUrl().lastIndexOf('/') + 1);
        boolean zip = name.endsWith(".zip");
        File file = new File(dir, name);
        File unpacked = new File(dir, zip ? name.substring(0, name.length() - 4) : name);
        if (unpacked.exists()) {
            listener.onDownloadExists(unpacked);
            return;
        }
        dir.mkdirs();
        URLConnection connection = new URL(event.getUrl()).openConnection();
        long length = connection.getContentLengthLong();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int progress = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
                done += n;
                int now = length > 0 ? (int) (done * 100 / length) : 0;
                if (now != progress) {
                    listener.onDownloading(progress = now);
                }
            }
        }
        if (!TextUtils.isEmpty(event.getChecksum())
            && !event.getChecksum().equalsIgnoreCase(ConvertUtils.bytes2HexString(digest.digest()))) {
            file.delete();
            throw new IOException("checksum mismatch for material " + event.getContentId());
        }
        listener.onDownloadSuccess(file);
        if (zip) {
            unzip(file, unpacked);
            file.delete();
            listener.onDecompressionSuccess(unpacked.getCanonicalPath());
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(in, out.toPath());
                }
            }
        }
    }

    private interface Answer {
        Object get() throws Exception;
    }

    private static void answer(MaterialsCallBackListener listener, Answer answer) {
        WORKER.execute(() -> {
            Object response;
            try {
                response = answer.get();
            } catch (Exception e) {
                listener.onError(e);
                return;
            }
            listener.onFinish(response);
        });
    }

    /**
     * Where the SDK's client reaches Huawei's server over the network, an unset or missing folder
     * here fails each column, page or address request with this IOException, which reaches the
     * listener's onError.
     */
    private static File root() throws IOException {
        String dir = System.getProperty("materials.cloud.dir");
        if (TextUtils.isEmpty(dir) || !new File(dir).isDirectory()) {
            throw new IOException("the materials cloud is not reachable (materials.cloud.dir: " + dir + ")");
        }
        return new File(dir);
    }

    private static JSONObject column(String columnId) throws Exception {
        File file = new File(root(), columnId + ".json");
        if (!file.isFile()) {
            throw new FileNotFoundException("no column " + columnId);
        }
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static List<MaterialsCutContent> contents(JSONObject column) {
        List<MaterialsCutContent> contents = new ArrayList<>();
        JSONArray array = column.optJSONArray("contents");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            MaterialsCutContent content = new MaterialsCutContent();
            content.setContentId(item.optString("contentId"));
            content.setContentName(item.optString("contentName"));
            content.setType(item.optInt("type"));
            content.setMinSDKVer(item.optString("minSDKVer"));
            content.setCategoryName(item.optString("categoryName"));
            content.setCategoryId(item.optString("categoryId"));
            content.setChecksum(item.optString("checksum"));
            contents.add(content);
        }
        return contents;
    }
}
