// Stand-in for the platform's native demuxer behind android.media.MediaExtractor, which Robolectric
// only fakes with tracks a test registers: a Robolectric shadow that reads the file through ffprobe
// (Ffmpeg). ffprobe lists the streams, with their codec extradata, and the packets (stream, time,
// file position, size, key flag); a sample is read from the file at its packet's position. As on
// Android, H.264 comes in Annex B: samples and csd-0/csd-1 (SPS/PPS) start with start codes. AAC
// gets its AudioSpecificConfig as csd-0. Samples come in file order, from the selected tracks only.
package com.lanlevan.natives;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * setDataSource probes the file once and fills per-track formats, per-track NAL length sizes and
 * one packet list in file order. The index current points into that list: seekTo and advance move
 * it, skipping packets of unselected tracks, and selectTrack seeks back to the start.
 * readSampleData, getSampleTime and getSampleFlags all read the packet at current, and
 * readSampleData seeks the open file to that packet's position.
 */
@Implements(MediaExtractor.class)
public class ShadowFfprobeMediaExtractor {
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private static class Packet {
        int track;
        long timeUs;
        long position;
        int size;
        boolean sync;
    }

    private RandomAccessFile file;
    private final List<MediaFormat> formats = new ArrayList<>();
    /** Per track, the byte count of the NAL unit lengths of H.264 samples; 0 for other tracks. */
    private final List<Integer> nalLengthSizes = new ArrayList<>();
    private final List<Packet> packets = new ArrayList<>();
    private final Set<Integer> selected = new HashSet<>();
    private int current;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        try {
            byte[] out = Ffmpeg.run("ffprobe", "-show_streams", "-show_data",
                    "-show_entries", "packet=stream_index,pts_time,pos,size,flags", "-of", "json", path);
            JSONObject probe = new JSONObject(new String(out, StandardCharsets.UTF_8));
            JSONArray streams = probe.getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                addTrack(streams.getJSONObject(i));
            }
            JSONArray list = probe.getJSONArray("packets");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String flags = item.getString("flags");
                if (flags.contains("D") || item.optString("pts_time", "N/A").equals("N/A")) {
                    continue; // priming or undated packets, which a player drops
                }
                Packet packet = new Packet();
                packet.track = item.getInt("stream_index");
                packet.timeUs = Math.round(item.getDouble("pts_time") * 1e6);
                packet.position = item.getLong("pos");
                packet.size = item.getInt("size");
                packet.sync = flags.contains("K");
                packets.add(packet);
            }
        } catch (JSONException e) {
            throw new IOException("cannot read " + path, e);
        }
        // Only a local file can be opened here, so an http URL fails with an IOException, although
        // Android's MediaExtractor also takes one as a path.
        file = new RandomAccessFile(path, "r");
    }

    private void addTrack(JSONObject stream) throws JSONException {
        String type = stream.getString("codec_type");
        String codec = stream.getString("codec_name");
        byte[] extradata = hexDump(stream.optString("extradata"));
        MediaFormat format;
        int nalLengthSize = 0;
        if (codec.equals("h264")) {
            format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, stream.getInt("width"), stream.getInt("height"));
            nalLengthSize = (extradata[4] & 3) + 1;
            // avcC: SPS and PPS, each after a 16-bit length
            int spsLength = ((extradata[6] & 0xff) << 8) | (extradata[7] & 0xff);
            int ppsAt = 8 + spsLength + 1;
            int ppsLength = ((extradata[ppsAt] & 0xff) << 8) | (extradata[ppsAt + 1] & 0xff);
            format.setByteBuffer("csd-0", annexB(extradata, 8, spsLength));
            format.setByteBuffer("csd-1", annexB(extradata, ppsAt + 2, ppsLength));
            String[] rate = stream.getString("avg_frame_rate").split("/");
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(Float.parseFloat(rate[0]) / Float.parseFloat(rate[1])));
        } else if (codec.equals("aac")) {
            format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, stream.getInt("sample_rate"), stream.getInt("channels"));
            format.setByteBuffer("csd-0", ByteBuffer.wrap(extradata));
        } else {
            format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, type + "/" + codec);
        }
        if (stream.has("duration")) {
            format.setLong(MediaFormat.KEY_DURATION, Math.round(stream.getDouble("duration") * 1e6));
        }
        if (stream.has("bit_rate")) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, stream.getInt("bit_rate"));
        }
        formats.add(format);
        nalLengthSizes.add(nalLengthSize);
    }

    /** The bytes of ffprobe's hex dump ("00000000: 0164 000b ...  .d..", one line per 16). */
    private static byte[] hexDump(String dump) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String line : dump.split("\n")) {
            if (line.length() > 10) {
                String hex = line.substring(10, Math.min(line.length(), 49)).replaceAll("[^0-9a-f]", "");
                for (int i = 0; i + 1 < hex.length(); i += 2) {
                    out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
                }
            }
        }
        return out.toByteArray();
    }

    private static ByteBuffer annexB(byte[] data, int offset, int length) {
        ByteBuffer buffer = ByteBuffer.allocate(START_CODE.length + length);
        buffer.put(START_CODE).put(data, offset, length).flip();
        return buffer;
    }

    @Implementation
    protected int getTrackCount() {
        return formats.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return new MediaFormat(formats.get(index));
    }

    @Implementation
    protected void selectTrack(int index) {
        if (index < 0 || index >= formats.size()) {
            throw new IllegalArgumentException("no track " + index);
        }
        selected.add(index);
        seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /** Goes to the last key packet of the selected tracks at or before timeUs (else the first). */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        // The mode is ignored, so every seek acts as SEEK_TO_PREVIOUS_SYNC, unlike Android, where
        // SEEK_TO_NEXT_SYNC and SEEK_TO_CLOSEST_SYNC pick other key frames.
        current = packets.size();
        for (int i = packets.size() - 1; i >= 0; i--) {
            Packet packet = packets.get(i);
            if (selected.contains(packet.track)) {
                current = i;
                if (packet.sync && packet.timeUs <= timeUs) {
                    return;
                }
            }
        }
    }

    @Implementation
    protected boolean advance() {
        if (current < packets.size()) {
            current++;
        }
        while (current < packets.size() && !selected.contains(packets.get(current).track)) {
            current++;
        }
        return current < packets.size();
    }

    private Packet packet() {
        return current < packets.size() ? packets.get(current) : null;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        Packet packet = packet();
        if (packet == null) {
            return -1;
        }
        byte[] data = new byte[packet.size];
        try {
            file.seek(packet.position);
            file.readFully(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int nalLengthSize = nalLengthSizes.get(packet.track);
        if (nalLengthSize > 0) {
            // each NAL unit's length becomes a start code
            ByteArrayOutputStream nalUnits = new ByteArrayOutputStream();
            for (int at = 0; at + nalLengthSize <= data.length; ) {
                int length = 0;
                for (int i = 0; i < nalLengthSize; i++) {
                    length = (length << 8) | (data[at++] & 0xff);
                }
                nalUnits.write(START_CODE, 0, START_CODE.length);
                nalUnits.write(data, at, length);
                at += length;
            }
            data = nalUnits.toByteArray();
        }
        buffer.clear();
        buffer.position(offset);
        buffer.put(data);
        buffer.limit(offset + data.length);
        buffer.position(offset);
        return data.length;
    }

    @Implementation
    protected long getSampleTime() {
        Packet packet = packet();
        return packet == null ? -1 : packet.timeUs;
    }

    @Implementation
    protected int getSampleFlags() {
        Packet packet = packet();
        // Only the sync flag is ever reported, while Android can also mark encrypted or
        // partial-frame samples.
        return packet == null || !packet.sync ? 0 : MediaExtractor.SAMPLE_FLAG_SYNC;
    }

    @Implementation
    protected void release() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
            // nothing left to read from it
        }
        file = null;
    }
}
