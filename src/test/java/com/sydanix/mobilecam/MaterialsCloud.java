package com.sydanix.mobilecam;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The video editor kit's materials cloud on this machine: writes the folder its stand-in serves
 * (MaterialsCloudDataManager, README) and points the stand-in at it.
 */
public final class MaterialsCloud {
    private final File folder;

    private MaterialsCloud(File folder) {
        this.folder = folder;
        new File(folder, "resources").mkdirs();
        System.setProperty("materials.cloud.dir", folder.getPath());
    }

    public static MaterialsCloud open() throws IOException {
        return new MaterialsCloud(Files.createTempDirectory("materials-cloud").toFile());
    }

    /** A column of the given type listing count materials of contentType, "<prefix>1".."<prefix>count". */
    public MaterialsCloud column(String columnId, int type, String prefix, String name, int count, int contentType)
        throws IOException {
        StringBuilder json = new StringBuilder("{\"type\": " + type + ", \"contents\": [");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? ", " : "").append("{\"contentId\": \"").append(prefix).append(i)
                .append("\", \"contentName\": \"").append(name).append(' ').append(i).append("\", \"type\": ")
                .append(contentType).append('}');
        }
        Files.write(new File(folder, columnId + ".json").toPath(), (json + "]}").getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The music column of count songs, the first two of which the cloud holds (2 s MP3 tones). */
    public MaterialsCloud songs(String columnId, int count) throws IOException {
        column(columnId, 4, columnId + "-song", "歌曲", count, 4);
        Clips.song(new File(folder, "resources"), columnId + "-song1.mp3", 2);
        Clips.song(new File(folder, "resources"), columnId + "-song2.mp3", 2);
        return this;
    }
}
