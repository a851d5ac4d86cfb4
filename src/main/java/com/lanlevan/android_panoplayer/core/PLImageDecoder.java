/*
 * Decodes an image for Universal Image Loader and picks a decoding strategy by how much memory is
 * free. compressImage reads the bounds first. If memory allows, it decodes at full size and scales
 * down to the target width. Otherwise, an image up to MAX_BITMAP_CUT_WITH wide gets a larger
 * inSampleSize. A wider image is cut into horizontal strips with BitmapRegionDecoder, each strip
 * is shrunk by a JPEG quality and scale chosen from the first strip, and the strips are stitched
 * onto one canvas. Every decode reopens the source through getImageStream, so the source must be
 * readable more than once.
 */
package com.lanlevan.android_panoplayer.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  图片解码器
 *  内存不足时进行采样率、切片、质量和宽高压缩处理
 */
class PLImageDecoder extends BaseImageDecoder {

    private static  final  String TAG = "PLImageDecoder";
    private static  final  boolean  logEnable = true;      //  是否启动日志
    private static  final  boolean  saveTempFile = false; //  是否保存切图和合成图(默认 false)
    /**
     * Used only by getTargetImageSize as the fallback width and height when the request carries no
     * usable target size.
     */
    private static  final  int  MIN_BITMAP_CUT_WITH = 4096;
    /**
     * Width limit that splits compressImage's low-memory path: at or below it the image is
     * resampled whole, above it the image is sliced. It also caps the width of a scaled slice in
     * computerBitmapsCompressSize.
     */
    private static final  int MAX_BITMAP_CUT_WITH = 4096;
    /**
     * Reference width for the first inSampleSize of the slices; an 8000 px wide image gives
     * 8000/4096 ≈ 1.95, rounded to 2.
     */
    private static  final  int  DEFAULT_MAX_BITMAP_DIMENSION = 4096;

    /**
     * Scale steps run 1.0, 0.95, 0.90 and so on while the scale stays at or above
     * MIN_SCALE_SIZE_COMPRESS.
     */
    private static final float SCALE_COMPRESS_STEP = 0.05f; //  压缩步长
    /**
     * The quality loop tries 100, 95, 90 and 85; it stops before MIN_QUALITY_COMPRESS, so 80 is
     * only reached as the value left when all four fail.
     */
    private static final int QUALITY_COMPRESS_STEP = 5; //  压缩步长
    private static final float MIN_SCALE_SIZE_COMPRESS = 0.25f; //  图片压缩最小尺寸
    private static final int MIN_QUALITY_COMPRESS = 80; //  图片压缩最低质量

    /**
     * Passed as the last argument of PLUtil.memoryEnough; the slicing code passes the slice count
     * in that same position.
     */
    private static final int  SAFE_MEMORY_DEFAULT_2 = 2; //  安全内存为默认图片大小的2倍得到最终的安全内存

    /**
     * Used both to measure compressed slice size and to re-encode slices. JPEG has no alpha
     * channel, so transparency does not survive the quality round trip.
     */
    private Bitmap.CompressFormat  compressFormat = Bitmap.CompressFormat.JPEG;//压缩格式

    PLImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        // The stream is opened only to confirm the source can be read, then closed at once;
        // compressImage opens its own streams.
        InputStream imageStream = getImageStream(imageDecodingInfo);
        if(imageStream == null) {
            logE("No stream for image [%s]", imageDecodingInfo.getImageKey());
            return null;
        }
        IoUtils.closeSilently(imageStream);
        return compressImage(imageDecodingInfo);
    }

    /* 打开图片流解码后关闭 */
    private Bitmap decodeStreamAndClose(ImageDecodingInfo imageDecodingInfo, BitmapFactory.Options options) throws IOException {
        // Each call opens a new stream because earlier reads have already consumed theirs. The
        // options decide whether pixels or only outWidth/outHeight come back.
        InputStream stream = getImageStream(imageDecodingInfo);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            IoUtils.closeSilently(stream);
        }
    }

    /**
     * 对图片进行压缩处理
     **/
    private Bitmap compressImage(ImageDecodingInfo imageDecodingInfo) throws IOException {
        // Stays null when no branch produces a bitmap, for example when the sample-size loop never
        // finds enough memory; decode then returns null.
        Bitmap result = null;
        // 在动态计算 inSampleSize之前，原图需要根据图片的TargetSize进行计算最大尺寸imageSize
        ImageSize targetSize = getTargetImageSize(imageDecodingInfo);
        InputStream imageStream = getImageStream(imageDecodingInfo);
        ImageFileInfo imageFileInfo;
        try {
            // Reading EXIF consumes part of the stream, so resetStream must run before the bounds
            // decode below. imageFileInfo is needed after the finally block for rotation and flip.
            imageFileInfo = defineImageSizeAndRotation(imageStream, imageDecodingInfo);
            imageStream = resetStream(imageStream, imageDecodingInfo);
            BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
            decodingOptions.inJustDecodeBounds = true;//只解码图片的边沿信息
            // Bounds-only decode: it fills outWidth/outHeight without allocating pixels.
            BitmapFactory.decodeStream(imageStream, null, decodingOptions);
            int imageHeight = decodingOptions.outHeight;
            int imageWidth = decodingOptions.outWidth;

            logI("原图 --->宽: %d , 高 : %d ", imageWidth, imageHeight);

            // 内存足够一次性加载原图
            if (PLUtil.memoryEnough(imageWidth, imageHeight, decodingOptions.inPreferredConfig, SAFE_MEMORY_DEFAULT_2)) {
                logI("剩余内存够处理图片,压缩到指定最大尺寸");
                // 图片可以一次性加载进来了
                decodingOptions.inJustDecodeBounds = false;
                decodingOptions.inSampleSize = 1; // 采样率设为1
                // A new stream is required here because imageStream was already read for bounds.
                Bitmap bitmap = decodeStreamAndClose(imageDecodingInfo, decodingOptions);
                // 宽度大于规定宽度时按比例缩放
                if (imageWidth > targetSize.getWidth()) {
                    Matrix matrix = new Matrix();
                    float scaleOfBitmapWithTargetImageSize = (1.0f * targetSize.getWidth() / imageWidth);
                    logI("缩放倍率 : %f", scaleOfBitmapWithTargetImageSize);
                    matrix.setScale(scaleOfBitmapWithTargetImageSize, scaleOfBitmapWithTargetImageSize);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                result = bitmap;
                // Runs after the unscaled source bitmap is no longer referenced by result.
                PLUtil.appMemoryRelease();
            } else {
                logI("剩余内存不够处理图片");
                // 不够处理图片时 (原图的宽度超过上限才会进行切片压缩)
                // 1. 默认情况下 (宽度<= 4096)的图片 直接适应分辨率进行采样率压缩即可 (每次采集率递增 * 2)
                if (imageWidth <= MAX_BITMAP_CUT_WITH) {
                    //采样率压缩
                    BitmapFactory.Options testOptions = prepareDecodingOptions(targetSize, imageDecodingInfo);
                    testOptions.inJustDecodeBounds = true;//只解码图片的边沿信息
                    decodeStreamAndClose(imageDecodingInfo, testOptions);
                    // The check uses the sampled bounds, not the original size.
                    boolean decodeEnough = PLUtil.memoryEnough(testOptions.outWidth, testOptions.outHeight, testOptions.inPreferredConfig, 2);
                    if (decodeEnough) {
                        logI("足够处理图片就返回图片");
                        testOptions.inJustDecodeBounds = false;
                        result = decodeStreamAndClose(imageDecodingInfo, testOptions);
                    } else {
                        // 采样后内存仍不够，将采样率不断增大直到内存足够
                        int tempWidth = testOptions.outWidth;
                        int tempHeight = testOptions.outHeight;
                        // The loop bound is a quarter of the sampled width, so the sample size can
                        // grow to at most about four times its start. Starting at 1 with width
                        // 4000, the bound is 1000: tries 2 (2000 px) and then 4 (1000 px) before
                        // stopping.
                        int tempByteCount = imageWidth / testOptions.inSampleSize / 4;
                        while (tempWidth > tempByteCount) {
                            // 采样率取整为2的幂(大于8时取8的整数倍)
                            testOptions.inSampleSize = resizeRealOptionSize(++testOptions.inSampleSize);
                            tempWidth = imageWidth / testOptions.inSampleSize;
                            tempHeight = imageHeight / testOptions.inSampleSize;
                            logI("当前采样率 %d ", testOptions.inSampleSize);
                            boolean memoryEnough = PLUtil.memoryEnough(tempWidth, tempHeight, testOptions.inPreferredConfig, 2);
                            if (memoryEnough) {
                                logI("内存够加载图片");
                                testOptions.inJustDecodeBounds = false;
                                Bitmap testBitmap = decodeStreamAndClose(imageDecodingInfo, testOptions);
                                result = testBitmap;
                                break;
                            } else {
                                logI("不够处理图片就将采样率压缩值再增加一倍");
                            }
                        }
                    }
                } else {
                    // 2. 图片宽度大于 4096 的巨型图片
                    //计算需要裁剪切片的个数
                    int pieceSize = computeImageCutPiecesByPortrait(new ImageSize(imageWidth, imageHeight), new ImageSize(2048, 2048));
                    //开始裁剪合并图片
                    result  = cutAndDrawBitmap(imageDecodingInfo, imageWidth, imageHeight, pieceSize, targetSize);
                }
            }
        } finally {
            // Closes only the bounds stream; decodeStreamAndClose and the slicing code close their
            // own streams.
            IoUtils.closeSilently(imageStream);
        }
        // EXIF rotation and horizontal flip are applied only to a decoded result, after all size
        // reduction.
        if (result != null) {
            ExifInfo exifInfo = imageFileInfo.exif;
            result = considerExactScaleAndOrientatiton(result, imageDecodingInfo,exifInfo.rotation, exifInfo.flipHorizontal);
        }
        PLUtil.appMemoryRelease();
        return result;
    }

    /*  根据竖屏方向计算 cutSize 切片 个数 */
    private  int  computeImageCutPiecesByPortrait(ImageSize imageSize, ImageSize cutSize){
        int cutSliceNum = 1; //  默认分片1
        // A null size cannot be divided, so one strip is returned.
        if(imageSize  == null || cutSize == null){ return  cutSliceNum; }
        int originImageHeight = imageSize.getHeight();
        int cutImageHeight = cutSize.getHeight();
        if (originImageHeight  <= cutImageHeight) {
            return  cutSliceNum; // 切成 1份
        }
        // 只要有除不开的有余数就需要 + 1 份
        if(originImageHeight % cutImageHeight ==  0 ){
            cutSliceNum = originImageHeight / cutImageHeight;
        }else{ // 存在余数就需要 + 1
            // Ceiling division: 4096/2048 gives exactly 2, while 4097/2048 gives 2 plus 1 = 3.
            cutSliceNum = originImageHeight / cutImageHeight + 1;
        }
        logI("原图高: %d , 分片高度: %d , 分割片数: %d",originImageHeight,cutImageHeight, cutSliceNum);
        return  cutSliceNum;
    }

    /* totalSize : 切片的个数 */
    private ComputeCompressResult  computerBitmapsCompressSize(Bitmap  bitmap , int  totalSize)  throws  IOException{
        ComputeCompressResult result = null;
        boolean qualityOk = false;
        PLUtil.appMemoryRelease();
        logI("对图片进行质量和宽高最优压缩调整");
        int  imageWidth = bitmap.getWidth(),  imageHeight = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        int quality = 100;/*质量*/
        float computerCompressScale = 1f; /*压缩比率*/
        //1. 先压缩质量
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (; quality > MIN_QUALITY_COMPRESS; quality = quality - QUALITY_COMPRESS_STEP) {
            os.reset();
            bitmap.compress(compressFormat, quality, os);
            long appFreeMemory = PLUtil.getAppFreeMemory();
            // The first strip's compressed size stands in for every strip, so it is multiplied by
            // the strip count before comparing with free memory.
            if (appFreeMemory > os.size() * totalSize) {
                qualityOk = true;
                break;
            }
        }
        logI("质量压缩是否Ok %s , 压缩后的质量: %d , 压缩后的第一张图片大小: %s  ", qualityOk,
                quality , os.size() * 1.0f / 1024 / 1024 + "MB");
        if (qualityOk) {
            logI("质量压缩是Ok");
            //质量压缩就是Ok
            result = new ComputeCompressResult(quality, computerCompressScale);
        } else {
            logI("质量压缩不Ok,再继续进行宽高压缩");
            // 2. 压缩宽高
            for (; computerCompressScale >= MIN_SCALE_SIZE_COMPRESS; computerCompressScale = computerCompressScale - SCALE_COMPRESS_STEP) {
                int scaledWidth = (int) (imageWidth * computerCompressScale);
                int scaledHeight = (int) (imageHeight * computerCompressScale);
                logI("原图的宽 : %d  -- 高: %d", imageWidth, imageHeight);
                logI("当前压缩 压缩比例 : %f , 图片宽度: %d", computerCompressScale, scaledWidth);
                // The strip count is passed as the multiplier, so the check covers all strips at
                // this size.
                boolean memoryEnough = PLUtil.memoryEnough(scaledWidth, scaledHeight, config, totalSize);
                // 压缩图片宽度 不超过 4096
                if(memoryEnough && scaledWidth  <=  MAX_BITMAP_CUT_WITH) {
                    logI("压缩比例 %f ", computerCompressScale);
                    result = new ComputeCompressResult(quality, computerCompressScale);
                    break;
                } else {
                    float totalIIMapMemory = PLUtil.getSizeInBytes(scaledWidth, scaledHeight, config) / 1024L / 1024L;
                    logI("质量压缩 %d 不Ok , 压缩后的倍率 : %f , 压缩后的第一张图片大小: %s  ", quality , computerCompressScale, totalIIMapMemory + "MB");
                }
            }
            // No scale passed, so the loop's final value is used. It is the first step below
            // MIN_SCALE_SIZE_COMPRESS, which is smaller than any scale that was actually tested.
            if(result ==  null){
                // 不够分配内存，取循环结束时的压缩比例
                result = new  ComputeCompressResult(quality, computerCompressScale);
            }
        }
        return  result;
    }

    /**
     * 开始裁剪合并图片
     *
     * @param imageDecodingInfo imageDecodingInfo
     * @param orginImageWidth   图片原始宽
     * @param orginImageHeight  图片原始高度
     * @param totalSize         一共分为多少片
     * @param targetSize        ImageSize
     * @throws IOException  IOException
     */
    private Bitmap cutAndDrawBitmap(ImageDecodingInfo imageDecodingInfo,
                                    int orginImageWidth, int orginImageHeight, int totalSize,
                                    ImageSize targetSize) throws IOException {
        Bitmap  resultBitmap = null;
        logI("切图开始 !!!");
        // Returns null when any strip fails to decode; the strips that did decode have already
        // been recycled.
        Bitmap[] cutBitmapArray = cutBitmapInputStreamByPortrait(imageDecodingInfo, new ImageSize(orginImageWidth, orginImageHeight), totalSize);
        // 切片失败
        if (cutBitmapArray  ==  null) {
            logE("切图失敗,終止圖片加載 !!!");
            return resultBitmap;
        }
        // 切片成功
        int cutBitmapSize = cutBitmapArray.length;
        if (cutBitmapSize == totalSize) {
            logI("切图完成,开始合并图片 !!!");
            int mapImageWidth = 0;
            int mapImageHeight = 0;

            // 1 . 计算 Map Image 的宽高
            for (int i = 0; i < cutBitmapSize; i++) {
                Bitmap temp = cutBitmapArray[i];
                mapImageHeight += temp.getHeight();
                mapImageWidth = Math.max(mapImageWidth, temp.getWidth());
                saveBitmapToTempFile(temp,"拼图"  +  i + ".jpg");
            }
            ImageSize mapCanvasBitmapSize = new ImageSize(mapImageWidth, mapImageHeight);
            logI("合成后计算的图片宽 : %d  高 : %d", mapImageWidth, mapImageHeight);
            //合并切片
             resultBitmap = canvasBitmapsAsBitmap(cutBitmapArray, mapCanvasBitmapSize);
             if (resultBitmap != null) {
                logI("图片合并完成 ,宽:  %d  高:  %d  !!!",resultBitmap.getWidth(),resultBitmap.getHeight());
            } else {
                logE("图片合并失败 !!!");
            }
        } else {
            logE("切图失败,执行采样率压缩 !!!");
            BitmapFactory.Options testOptions = prepareDecodingOptions(targetSize, imageDecodingInfo);
            Bitmap bitmap = decodeStreamAndClose(imageDecodingInfo, testOptions);
            if (bitmap != null) {
                resultBitmap = bitmap;
            }
        }
        return resultBitmap;
    }

    /**
     * 裁剪图片(中间切割-采样率压缩)<br/>
     * 1. 裁剪图片切片<br/>
     * 2. 切片进行OOM采样率压缩 <br/>
     * cutSliceNum :  切片个数
     */
    private Bitmap[] cutBitmapInputStreamByPortrait(ImageDecodingInfo imageDecodingInfo, ImageSize imageSize, int cutSliceNum) throws IOException {
        Bitmap[] cutBitmapArray = new Bitmap[cutSliceNum];
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        // Integer step; the last strip takes the remainder. For a height of 5000 and 3 strips, the
        // step is 1666 and the strips span 0-1666, 1666-3332 and 3332-5000.
        int stepCutSize =  (height )/cutSliceNum;
        int left = 0;
        int right = width;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Width ratio to 4096, rounded and made a legal sample size: width 8000 gives 2, width
        // 14000 gives 3.42, rounded to 3 and then 4.
        float sizeRatio =  getOptionSize(imageSize, new ImageSize(DEFAULT_MAX_BITMAP_DIMENSION, DEFAULT_MAX_BITMAP_DIMENSION));
        options.inSampleSize = (int)sizeRatio;
        logI(" BitmapFactory.Options.inSampleSize : %d" , options.inSampleSize);
        InputStream  cutInputStream = getImageStream(imageDecodingInfo);
        if( cutInputStream != null) {
            BitmapRegionDecoder bitmapRegionDecoder;
            try {
                // The decoder is built before the finally block closes the stream; every strip is
                // then read from this one decoder.
                bitmapRegionDecoder = BitmapRegionDecoder.newInstance(cutInputStream, true);
            } finally {
                IoUtils.closeSilently(cutInputStream);
            }
            PLUtil.appMemoryRelease();
            int  quality = 100;
            float  compressScale = 1f;
            for (int sliceIndex = 0; sliceIndex < cutSliceNum; sliceIndex++) {
                Rect rect;
                if (sliceIndex < cutSliceNum - 1) { // 非最后一片
                    rect = new Rect(left, stepCutSize * sliceIndex, right, stepCutSize * (sliceIndex + 1));
                } else {
                    // This simplifies to a top of stepCutSize * sliceIndex with a bottom of
                    // height, so the last strip absorbs the pixels lost to integer division.
                    rect = new Rect(left, height - (height - stepCutSize * sliceIndex), right, height);
                }
                logI("第 %d / %d片区域: %s", sliceIndex, cutSliceNum, rect.toString());

                if (bitmapRegionDecoder != null) {
                    // Sample size is fixed only on the first strip and the same options object is
                    // reused for every later strip, so all strips share one sample size and width.
                    if(sliceIndex == 0) { // 第一次在进行压缩计算
                        options.inJustDecodeBounds = true;//只解码图片的边沿信息
                        // With inJustDecodeBounds set, decodeRegion only reports the sampled strip
                        // size in outWidth/outHeight.
                        bitmapRegionDecoder.decodeRegion(rect, options);

                        PLUtil.appMemoryRelease();
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;
                        logI("采样输出宽 : %d  高 : %d", imageWidth, imageHeight);

                        // 剩余内存不够,需要进行采样率压缩
                        boolean decodeEnough  =  PLUtil.memoryEnough(imageWidth, imageHeight, options.inPreferredConfig, cutSliceNum);
                        if(! decodeEnough){
                            int tempWidth = options.outWidth;
                            int tempHeight = options.outHeight;
                            // This bound uses the already sampled width divided by the sample size
                            // again. With width 8000 and sample 2, outWidth 4000 gives a bound of
                            // 500: tries 4 (2000), 8 (1000) and 16 (500).
                            int tempByteCount = imageWidth / options.inSampleSize / 4;

                            while (tempWidth > tempByteCount) {
                                // 采样率取整为2的幂(大于8时取8的整数倍)
                                options.inSampleSize = resizeRealOptionSize(++options.inSampleSize);
                                tempWidth = rect.width() / options.inSampleSize;
                                tempHeight = rect.height() / options.inSampleSize;
                                logI("当前采样率 %d ", options.inSampleSize);
                                // Inside the loop the multiplier is 2, not the strip count used
                                // above.
                                boolean memoryEnough = PLUtil.memoryEnough(tempWidth, tempHeight, options.inPreferredConfig, 2);
                                if (memoryEnough) {
                                    logI("内存够加载图片");
                                    break;
                                } else {
                                    logI("不够处理图片就将采样率压缩值再增加一倍");
                                }
                            }
                        }
                        // Reached whether or not the loop found enough memory; decoding then uses
                        // the last sample size it tried.
                        options.inJustDecodeBounds = false;//解码完整切片
                    }
                    Bitmap cutBitmap = bitmapRegionDecoder.decodeRegion(rect, options);
                    if (cutBitmap != null) {
                        saveBitmapToTempFile(cutBitmap,"切片"  + sliceIndex + ".jpg");
                        logI("第 %d / %d 张图片裁剪完成  : 宽: %d , 高: %d ", sliceIndex, cutSliceNum, cutBitmap.getWidth(), cutBitmap.getHeight());
                        // 压缩质量 + 缩放倍率 调整 宽 和 高 去控制 整体的大小
                        if (sliceIndex  == 0) {
                            // The quality and scale chosen from strip 0 are kept in the locals and
                            // applied unchanged to the later strips.
                            ComputeCompressResult computerBitmapsCompressSize 
                                    = computerBitmapsCompressSize(cutBitmap, cutSliceNum);
                            quality = computerBitmapsCompressSize.qualitySize;
                            compressScale = computerBitmapsCompressSize.scaleSize;
                        }
                        // Encoding to JPEG at the chosen quality and decoding back replaces the
                        // strip with its compressed version; at quality 100 this step is skipped.
                        if(quality != 100) {
                            ByteArrayOutputStream  qualityCompressOutputStream = new ByteArrayOutputStream();
                            cutBitmap.compress(compressFormat, quality, qualityCompressOutputStream);
                            ByteArrayInputStream  qualityCompressInputStream = new ByteArrayInputStream(qualityCompressOutputStream.toByteArray());
                            cutBitmap = BitmapFactory.decodeStream(qualityCompressInputStream);
                            qualityCompressInputStream.close();
                            qualityCompressOutputStream.close();
                        }
                        // Scaling happens after the quality round trip; at 0.5 a 4000x1666 strip
                        // becomes 2000x833.
                        if(compressScale != 1f) {
                            Matrix matrix = new Matrix();
                            matrix.setScale(compressScale, compressScale);
                            cutBitmap = Bitmap.createBitmap(cutBitmap, 0, 0, cutBitmap.getWidth(), cutBitmap.getHeight(), matrix, true);
                        }
                        cutBitmapArray[sliceIndex] = cutBitmap;
                        logI("第 %d / %d 张裁剪缩放完成 : 宽: %d , 高: %d ", sliceIndex, cutSliceNum, cutBitmap.getWidth(),cutBitmap.getHeight());
                        PLUtil.appMemoryRelease();
                    } else {
                        logE("第 %d / %d 张图片裁剪失败 ,裁剪终止 !!!", sliceIndex, cutSliceNum);
                        // On a failed strip, the decoder and every strip decoded so far are
                        // recycled before returning null.
                        bitmapRegionDecoder.recycle();
                        for (Bitmap decoded : cutBitmapArray) {
                            if (decoded != null) {
                                decoded.recycle();
                            }
                        }
                        return  null; //此处直接返回空,由调用者处理
                    }
                } else {
                    logE("bitmapRegionDecoder == null  ,裁剪终止 !!!");
                    return  null;    //此处直接返回空,由调用者处理
                }
            }
            logI("切图完成 !!! ");
            // Frees the region decoder once all strips are read; the failure path has already
            // recycled it.
            if (bitmapRegionDecoder != null && !bitmapRegionDecoder.isRecycled()) {
                bitmapRegionDecoder.recycle();
            }
        }
        return cutBitmapArray;
    }

    /**
     * 按宽度比例计算采样率
     */
    private int getOptionSize(ImageSize originImageSize, ImageSize targetSize) throws IOException {
        // Only widths are compared. A 10000 px image against 4096 gives 2.44, rounded to 2, which
        // is already legal.
        float  sizeOfFloat =  originImageSize.getWidth() * 1.0f / targetSize.getWidth();
        int sizeOfInt = Math.round(sizeOfFloat);
        int resizeRealOptionSize = resizeRealOptionSize(sizeOfInt);
        logI("getOptionSize  float size : %f , inSampleSize : %d ,resizeRealOptionSize : %d", sizeOfFloat,  sizeOfInt, resizeRealOptionSize);
        return resizeRealOptionSize;
    }

    /*
     * 将采样率转换为2的幂(<=8时)，否则为8的整数倍，如: 1,2,4,8,16,24
     */
    private int resizeRealOptionSize(int value) {
        // 2的次幂
        if(value <= 8) {
          // Up to 8, returns the smallest power of two not below value: 3 gives 4, 5 gives 8. Zero
          // or a negative value gives 1.
          int powerOfTwo = 1;
          while (powerOfTwo < value) {
              powerOfTwo <<= 1;
          }
          return  powerOfTwo;
        }
        // 大于8时取8的整数倍
        else {
           // Above 8, rounds up to a multiple of 8: 9 gives 16, 17 gives 24.
           int resizeValue = (value + 7) / 8 ;
           return resizeValue * 8;
        }
    }

    /**
     * 将切图后的bitmap列表合成一张bitmap返回
     * @return 合成后的bitmap
     */
    private Bitmap canvasBitmapsAsBitmap (Bitmap[] bitmaps, ImageSize imageSize) {
        // The canvas takes the first strip's config. All strips were decoded with the same
        // options, so their configs normally match.
        Bitmap bitmap = Bitmap.createBitmap(imageSize.getWidth(), imageSize.getHeight(),bitmaps[0].getConfig());
        Canvas canvas = new Canvas(bitmap);
        int  size = bitmaps.length;
        // The first strip's height is the fixed row step. Each strip except the last is drawn at
        // index times that height.
        int  bitmapOddTotalHeight = bitmaps[0].getHeight();
        int  bitmapWidth =  bitmaps[0].getWidth();
        int place = bitmap.getHeight();

        for (int index = 0; index < size; index++) {
            Bitmap temp = bitmaps[index];
            Rect rect = null;

            if(index <  size - 1) {
                rect = new Rect(0,  index * bitmapOddTotalHeight, bitmapWidth, (index +1) * bitmapOddTotalHeight);
            } else{ // 最后一张图片的高度
                // This simplifies to a top of step * index; the last strip fills from there to the
                // canvas bottom. With heights 833, 833 and 834 it spans 1666-2500.
                rect = new Rect(0, place -  (place - bitmapOddTotalHeight * index), bitmapWidth,place);
            }
            saveBitmapToTempFile(temp, "合成的图片"  + index + ".jpg");
            if(temp.isRecycled()){
                logE("第 %d 张碎图不存在或被回收了", index);
                return  null;
            }
            // A null source rect draws the whole strip, scaled into rect, so a strip that differs
            // from its slot is stretched to fit.
            canvas.drawBitmap(temp, null, rect, null);
            // Each strip is freed right after drawing and its array slot is cleared, which keeps
            // the peak memory near one canvas plus the remaining strips.
            temp.recycle();
            bitmaps[index] = null;
        }
        saveBitmapToTempFile(bitmap,"合成后的图片"  + ".jpg");
        return bitmap;
    }

    /*
    * 获得图片尺寸大小 --- 默认取值 4096
    * */
    private  ImageSize getTargetImageSize(ImageDecodingInfo imageDecodingInfo){
        ImageSize targetSize = imageDecodingInfo.getTargetSize();
        // A missing or non-positive target falls back to 4096x4096, so later width divisions never
        // divide by zero.
        if(targetSize == null || targetSize.getHeight() <= 0 || targetSize.getWidth() <= 0) {
            targetSize = new ImageSize(MIN_BITMAP_CUT_WITH, MIN_BITMAP_CUT_WITH);
        }
        return   targetSize;
    }

    /**
     * 准备解码选项，主要是inSampleSize的取值
     */
    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize targetImageSize, ImageDecodingInfo decodingInfo) {
        // NONE keeps scale at 1.
        int scale = 1;
        ImageScaleType imageScaleType = decodingInfo.getImageScaleType();
        if (imageScaleType != ImageScaleType.NONE) {
            if (imageScaleType == ImageScaleType.NONE_SAFE) {
                // NONE_SAFE lets the library's minimum sample size for the target decide.
                scale = ImageSizeUtils.computeMinImageSampleSize(targetImageSize);
            } else {
                InputStream imageStream = null;
                try {
                    imageStream = getImageStream(decodingInfo);
                    BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
                    decodingOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(imageStream, null, decodingOptions);
                    int imageOriginWidth = decodingOptions.outWidth;
                    int imageOriginHeight = decodingOptions.outHeight;
                    ImageSize imageOriginSize = new ImageSize(imageOriginWidth, imageOriginHeight);
                    // The ratio uses the target from decodingInfo, falling back to 4096, rather
                    // than the targetImageSize argument.
                    scale =  getOptionSize(imageOriginSize, getTargetImageSize(decodingInfo));
                } catch (IOException e) {
                    // A read failure is only printed, and scale stays 1.
                    e.printStackTrace();
                } finally {
                    IoUtils.closeSilently(imageStream);
                }
            }
        }
        // The options object from decodingInfo is changed in place and returned. compressImage
        // then flips inJustDecodeBounds on this same object.
        BitmapFactory.Options decodingOptions = decodingInfo.getDecodingOptions();
        decodingOptions.inSampleSize = scale;
        decodingOptions.inJustDecodeBounds = false;
        logI("压缩倍数:" + scale);
        return decodingOptions;
    }




    /*调试log信息 type:String */
    private void logI(String format, Object... args) {
        // logEnable is a compile-time constant, so logging is switched for the whole class at
        // once.
        if (logEnable) {
            DLog.i(TAG, format, args);
        }
    }

    private void logE(String format, Object... args) {
        if (logEnable) {
            DLog.e(TAG, format, args);
        }
    }

    /*调试log信息 type:String */
    private void logI(String message) {
        if (logEnable) {
            DLog.i(TAG, message);
        }
    }

    private void logE(String message) {
        if (logEnable) {
            DLog.e(TAG, message);
        }
    }

    /*计算图片压缩比和质量对象*/
    private class ComputeCompressResult {
        /*质量*/
        int  qualitySize = 100;
         /*宽度 压缩比例*/
        float  scaleSize = 1f;
        /**
         * Pairs the JPEG quality with the uniform scale that computerBitmapsCompressSize chose;
         * both values come from the constructor and replace the field defaults.
         */
        private   ComputeCompressResult(int qulity , float scale) {
            this.qualitySize = qulity;
            this.scaleSize = scale;
        }
    }

    /*保存图片到临时文件*/
    private  void  saveBitmapToTempFile(Bitmap bitmap, String fileName) {
    }

}
