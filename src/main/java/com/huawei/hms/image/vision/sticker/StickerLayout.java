/*
 * Hosts stickers on an Android view, builds each one from a parsed description in an asset
 * directory, and routes touches to them. addSticker validates and parses the description and
 * advances a cascading offset. When a sticker holds focus and the description's type is not 1, it
 * copies that sticker's centre, scale and rotation onto the description and removes it, so the new
 * sticker replaces it. createSticker turns image and text elements into StickerView items and
 * applyTexts fills their text. StickerManager keeps the list whose order is both draw order and
 * hit-test priority, and onTouchEvent hit-tests to choose each gesture's sticker and forwards
 * events to it.
 */
package com.huawei.hms.image.vision.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.huawei.hms.image.vision.DynamicSticker;
import com.huawei.hms.image.vision.ImageElement;
import com.huawei.hms.image.vision.ImageVisionImpl;
import com.huawei.hms.image.vision.SafeBitmapDecoder;
import com.huawei.hms.image.vision.Sticker;
import com.huawei.hms.image.vision.StickerEditText;
import com.huawei.hms.image.vision.StickerElement;
import com.huawei.hms.image.vision.StickerParserUtils;
import com.huawei.hms.image.vision.StickerValidator;
import com.huawei.hms.image.vision.StickerView;
import com.huawei.hms.image.vision.StaticSticker;
import com.huawei.hms.image.vision.TextElement;
import com.huawei.hms.image.vision.sticker.item.StickerImageItem;
import com.huawei.hms.image.vision.sticker.item.StickerItem;
import com.huawei.hms.image.vision.sticker.item.StickerTextItem;
import com.huawei.hms.image.vision.sticker.item.TextEditInfo;
import com.huawei.secure.android.common.util.e_2;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class StickerLayout extends View implements Sticker.StickerTextTouchListener, Sticker.StickerHandlerListener {
    static final String TAG = "StickerLayout";

    /**
     * Pixels between cascade positions; the third step of a cycle offsets a centred sticker by 90
     * px in both axes.
     */
    private static final int RANDOM_STEP = 30;
    /**
     * Tolerance for treating a pivot as exactly 0.5 in createSticker.
     */
    private static final double value = 1e-7;

    /**
     * Set from VisionInitThread's background thread, so it may still be null just after
     * construction.
     */
    ImageVisionImpl imageVision;
    /**
     * Sticker receiving the current gesture's events, chosen at the down events and re-chosen on a
     * tap; when it is null, the gesture ends in clearFocus.
     */
    private Sticker focusedSticker;
    private Paint paint;
    private StickerManager stickerManager;
    /**
     * Passed to Sticker.onTouch: 1 when the gesture began on a rotate handle, otherwise 0.
     */
    private int touchMode = 0;
    protected PointF downPoint = new PointF();

    //touch timeout handling vars
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by touchTimeoutRunnable 100 ms after ACTION_DOWN; a press that lasts that long is not
     * treated as a tap.
     */
    private boolean longPressed;
    private TouchTimeoutRunnable touchTimeoutRunnable;

    //special text fields list
    private SparseArray<String> textValues;
    private StickerLayoutListener listener;
    private Context context;
    /**
     * Next sticker index; it advances only when a sticker is built, and updateStickerText matches
     * edits by it.
     */
    private int stickerIndexCounter = 0;
    /**
     * Cascade offset from getStickerFloat, added to new centred stickers in createSticker.
     */
    private int offsetX;
    private int offsetY;
    private int stepCounter;
    private int cycleCount = 0;

    @Keep
    public StickerLayout(Context context) {
        // Both constructors end in init.
        this(context, null);
    }

    public StickerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each layout starts its own VisionInitThread and does not wait for it.
     */
    private void init(Context context) {
        this.context = context;
        stickerManager = new StickerManager();
        stickerIndexCounter = 0;
        textValues = new SparseArray<>();
        new VisionInitThread(this, context).start();
    }

    /**
     * Gives the first available provider's value for the key, or the key itself when no provider
     * applies.
     */
    private String translateText(String key) {
        return StickerTextHelper.resolve(context, key);
    }

    public float distance(PointF p1, PointF p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Only a focused sticker is removed; the topmost remaining sticker then takes focus, or
     * focusedSticker is cleared when none remain.
     */
    private void removeSticker(Sticker focusSticker) {
        if (focusSticker.isFocus()) {
            stickerManager.remove(focusSticker);
            List<Sticker> stickers = getStickerList();
            if (stickers != null && stickers.size() > 0) {
                focusSticker = stickers.get(stickers.size() - 1);
                stickerManager.focus(focusSticker);
            } else {
                this.focusedSticker = null;
            }
            invalidate();
        }
    }

    /**
     * Pivots are the midpoint as a fraction of this view's size, e.g. (540, 960) in a 1080x1920
     * view gives 0.5 and 0.5; createSticker multiplies them back into pixels.
     */
    private void saveStickerState(Sticker focusSticker, com.huawei.hms.image.vision.StickerLayout stickerLayout) {
        float pivotX = focusSticker.getMidPointF().x / (float) getWidth();
        float pivotY = focusSticker.getMidPointF().y / (float) getHeight();
        float scale = focusSticker.getScaleNow();
        float rotation = focusSticker.getDgressNow();
        stickerLayout.setPivotX(pivotX);
        stickerLayout.setPivotY(pivotY);
        stickerLayout.setScale(scale);
        stickerLayout.setRotation(rotation);
    }

    /**
     * Each text item's type comes from getTextTypeIndex on its name. When replacing, the first
     * text item whose type has an edit stored by updateStickerText shows that edit. Every other
     * item shows its name resolved through the providers, which overwrites the text set in
     * createSticker.
     */
    private void applyTexts(Sticker sticker, boolean fileNameEquals) {
        if (sticker instanceof StickerView) {
            boolean isFirst = true;
            for (StickerItem item : ((StickerView) sticker).getViewItemList()) {
                if (item instanceof StickerTextItem) {
                    StickerTextItem textItem = (StickerTextItem) item;
                    TextView textView = textItem.getTextView();
                    String itemName = textItem.getName();
                    int resId = getTextTypeIndex(itemName);
                    textItem.setType(resId);
                    String value = textItem.getName();
                    if (fileNameEquals && isFirst && !TextUtils.isEmpty(textValues.get(resId))) {
                        textView.setText(textValues.get(resId));
                        isFirst = false;
                    } else {
                        textView.setText(translateText(value));
                    }
                    textItem.updateView(textView);
                }
            }
        }
    }

    /**
     * Returns null if any image bitmap fails to decode, which makes addSticker return 200501. Item
     * indexes count only added items, so they stay contiguous across images and texts.
     */
    private StickerView createSticker(String assetPath, String fileName,
                                      com.huawei.hms.image.vision.StickerLayout stickerLayout, boolean fileNameEquals) {
        StickerView stickerView = new StickerView(getContext());
        stickerView.setAssetPath(assetPath);
        stickerView.setFileName(fileName);
        stickerView.setSticker(stickerLayout);
        stickerView.setOnStickerTextTouchListener(this);
        stickerView.setOnStickerHandlerListener(this);
        int layoutWeight = getWidth();
        int layoutHeight = getHeight();
        // Only a new, non-replacing sticker centred within the tolerance gets the cascade offset:
        // pivot 0.5 in a 1080-wide view with offsetX 60 gives layoutX 600.
        boolean isDelta = !fileNameEquals
                && new BigDecimal(stickerLayout.getPivotX()).subtract(new BigDecimal("0.5")).abs().floatValue() < value
                && new BigDecimal(stickerLayout.getPivotY()).subtract(new BigDecimal("0.5")).abs().floatValue() < value;
        float layoutX = stickerLayout.getPivotX() * (float) layoutWeight +
                (isDelta ? (float) offsetX : 0);
        float layoutY = stickerLayout.getPivotY() * (float) layoutHeight +
                (isDelta ? (float) offsetY : 0);
        stickerView.initLayout(stickerLayout.getScreenWidth(),
                stickerLayout.getScreenHeight(),
                layoutX,
                layoutY,
                stickerLayout.getScale(),
                stickerLayout.getRotation());
        int elementIndexCounter = 0;
        for (int i = 0; i < stickerLayout.getElements().size(); i++) {
            StickerElement stickerElement = stickerLayout.getElements().get(i);
            String eleType = stickerElement.getType();
            switch (eleType) {
                case "image":
                    ImageElement imgElement = (ImageElement) stickerElement;
                    // Items are placed so their centre lands at the element's fractional centre:
                    // screen width 720, centerX 0.5 and width 200 give layoutX 360 - 100 = 260.
                    if (TextUtils.equals("static", imgElement.getSticker().getType())) {
                        Bitmap stickerBitmap = SafeBitmapDecoder.decodeSafeFile(getContext(), assetPath + File.separator
                                + ((StaticSticker) imgElement.getSticker()).getText());
                        layoutX = stickerLayout.getScreenWidth() * imgElement.getCenterX() - imgElement.getWidth() / 2;
                        layoutY = stickerLayout.getScreenHeight() * imgElement.getCenterY() - imgElement.getHeight() / 2;
                        // One undecodable file abandons the whole sticker rather than skipping the
                        // element.
                        if (stickerBitmap == null) {
                            return null;
                        }
                        StickerImageItem newItem = new StickerImageItem(stickerBitmap, layoutX, layoutY,
                                imgElement.getScale(), imgElement.getRotation());
                        newItem.setIndex(elementIndexCounter);
                        newItem.setLevel(imgElement.getLevel());
                        stickerView.addItem(newItem);
                        elementIndexCounter++;
                    } else {
                        // Adds an image for every listed item whose name equals the resolved key,
                        // so zero, one or several images can result.
                        String name = translateText(((DynamicSticker) imgElement.getSticker()).getText());
                        for (int j = 0; j < ((DynamicSticker) imgElement.getSticker()).getItems().size(); j++) {
                            if (name != null && TextUtils.equals(name,
                                    ((DynamicSticker) imgElement.getSticker()).getItems().get(j).getName())) {
                                String value = ((DynamicSticker) imgElement.getSticker()).getItems().get(j).getValue();
                                Bitmap dynamicBitmap = SafeBitmapDecoder.decodeSafeFile(
                                        getContext(), assetPath + File.separator + value);
                                if (dynamicBitmap == null) {
                                    return null;
                                }
                                layoutX = stickerLayout.getScreenWidth() * imgElement.getCenterX() - imgElement.getWidth() / 2;
                                layoutY = stickerLayout.getScreenHeight() * imgElement.getCenterY() - imgElement.getHeight() / 2;
                                StickerImageItem newImgItem = new StickerImageItem(dynamicBitmap, layoutX, layoutY,
                                        imgElement.getScale(), imgElement.getRotation());
                                newImgItem.setIndex(elementIndexCounter);
                                newImgItem.setLevel(imgElement.getLevel());
                                stickerView.addItem(newImgItem);
                                elementIndexCounter++;
                            }
                        }
                    }
                    break;
                case "text":
                    TextElement textElement = (TextElement) stickerElement;
                    TextView textView = new AppCompatTextView(getContext());
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    String text = textElement.getText();
                    textView.setText(text);
                    textView.setBackgroundColor(Color.parseColor("#00000000"));
                    int align = textElement.getAlignment() == 0 ? 17 : 3;
                    String color = textElement.getTextColor();
                    // Colours may lack the '#', e.g. "FF0000" becomes "#FF0000"; Color.parseColor
                    // throws IllegalArgumentException on text it cannot parse.
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }
                    textView.setTextColor(Color.parseColor(color));
                    textView.setGravity(align);
                    textView.setTypeface(Typeface.createFromFile(assetPath + File.separator
                            + textElement.getFontFile()));
                    layoutX = stickerLayout.getScreenWidth() * textElement.getCenterX() - textElement.getWidth() / 2;
                    layoutY = stickerLayout.getScreenHeight() * textElement.getCenterY() - textElement.getHeight() / 2;
                    float rectRight = layoutX + textElement.getWidth();
                    float rectBottom = layoutY + textElement.getHeight();
                    int origTextSize;
                    // A non-positive maximum falls back to 100 as the auto-size upper bound.
                    if (textElement.getMaxTextSize() > 0) {
                        origTextSize = textElement.getMaxTextSize();
                    } else {
                        origTextSize = 100;
                    }
                    // Edit mode 1 wraps the text in a StickerEditText laid out on the element
                    // rectangle. Other modes measure the plain view with EXACTLY specs of that
                    // rectangle, so auto-sizing fits the text into it.
                    if (textElement.getEditMode() == 1) {
                        RectF textRect = new RectF(layoutX, layoutY, rectRight, rectBottom);
                        StickerEditText editText = new StickerEditText(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) rectRight - (int) layoutX,
                                (int) rectBottom - (int) layoutY);
                        editText.setLayoutParams(params);
                        editText.layout((int) layoutX, (int) layoutY, (int) rectRight, (int) rectBottom);
                        editText.setText(textView.getText());
                        editText.setTypeface(textView.getTypeface());
                        editText.setTextColor(textView.getTextColors());
                        editText.setAutoSizeConfiguration(1, origTextSize,
                                1, 0);
                        StickerTextItem stickerTextItem = new StickerTextItem(editText, textRect, text);
                        stickerTextItem.setIndex(elementIndexCounter);
                        textElement.setItemIndex(elementIndexCounter);
                        stickerTextItem.setLevel(textElement.getLevel());
                        stickerTextItem.setRotation(textElement.getRotation());
                        stickerTextItem.setTextStyle(textElement.getTextStyle());
                        stickerView.addItem(stickerTextItem);
                        elementIndexCounter++;
                    } else {
                        RectF textRect = new RectF(layoutX, layoutY, rectRight, rectBottom);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) rectRight - (int) layoutX,
                                (int) rectBottom - (int) layoutY);
                        textView.setLayoutParams(params);
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1,
                                origTextSize, 1, 0);
                        textView.measure(View.MeasureSpec.makeMeasureSpec((int) rectRight - (int) layoutX,
                                MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) rectBottom - (int) layoutY,
                                MeasureSpec.EXACTLY));
                        textView.layout((int) layoutX, (int) layoutY, (int) rectRight, (int) rectBottom);
                        StickerTextItem stickerTextItem = new StickerTextItem(textView, textRect, text);
                        stickerTextItem.setIndex(elementIndexCounter);
                        textElement.setItemIndex(elementIndexCounter);
                        stickerTextItem.setLevel(textElement.getLevel());
                        stickerTextItem.setRotation(textElement.getRotation());
                        stickerTextItem.setTextStyle(textElement.getTextStyle());
                        stickerView.addItem(stickerTextItem);
                        elementIndexCounter++;
                    }
                    break;
                default:
                    break;
            }
        }
        // Post-increment, so the first sticker built gets index 0.
        stickerView.setStickerIndex(stickerIndexCounter++);
        return stickerView;
    }

    private int getTextTypeIndex(String textType) {
        return StickerTextHelper.indexOfName(textType);
    }

    /**
     * The bound is this view's current size. Focusing after adding moves the sticker to the end of
     * the list, so it draws on top and is hit-tested first.
     */
    private void addStickerToLayout(Sticker sticker) {
        sticker.setStickerLayoutBound(new RectF(0, 0, getRight() - getLeft(), getBottom() - getTop()));
        stickerManager.add(sticker);
        stickerManager.focus(sticker);
        invalidate();
    }

    /**
     * Advances the cascade: offsetY = 30 x step and offsetX = 30 x step - 120 x cycle. When the
     * previous offsetX exceeded half the width, or offsetY half the height, a new cycle starts at
     * step 1. On a 1080x1920 view, step 19 gives offsetX 570 > 540, so the next call gives cycle
     * 1, step 1 and offsets (-90, 30). The counters reset when offsetX drops below minus half the
     * width (cycle 5 gives 30 - 600 = -570) and whenever the list is empty.
     */
    private void getStickerFloat() {
        if (getStickerList().size() == 0) {
            stepCounter = 0;
            cycleCount = 0;
        }
        stepCounter++;
        if (offsetX > getWidth() / 2 || offsetY > getHeight() / 2) {
            cycleCount++;
            stepCounter = 1;
        }
        offsetX = RANDOM_STEP * stepCounter - cycleCount * 120;
        offsetY = RANDOM_STEP * stepCounter;
        if (offsetX < -getWidth() / 2 || offsetY < -getHeight() / 2) {
            stepCounter = 0;
            cycleCount = 0;
        }
    }

    /**
     * Returns 0 on success. It returns 10005 when an argument fails StickerValidator, and 200502
     * when 50 stickers exist; that check comes before replacement, so replacing is refused too. It
     * returns 200501 when parsing or building fails. The cascade advances for replacements as
     * well.
     */
    @Keep
    public int addSticker(String assetPath, String fileName) {
        if (StickerValidator.isInvalid(assetPath) || StickerValidator.isInvalid(fileName)) {
            return 10005;
        }
        if (stickerManager.getStickers().size() >= 50) {
            e_2.f(TAG, "addSticker ResultCode 200502");
            return 200502;
        }
        com.huawei.hms.image.vision.StickerLayout stickerLayout = StickerParserUtils.loadStickerDirectory(getContext(),
                assetPath, fileName);
        if (stickerLayout == null) {
            e_2.f(TAG, "addSticker ResultCode 200501");
            return 200501;
        }
        getStickerFloat();
        Sticker focusSticker = stickerManager.findFocused();
        boolean fileNameEquals = false;
        // Type 1 descriptions, and any added with no sticker focused, go beside the others instead
        // of replacing one.
        if (focusSticker != null && stickerLayout.getType() != 1) {
            fileNameEquals = true;
        }
        if (fileNameEquals) {
            // The replacement inherits the position, scale and rotation of the sticker it
            // replaces, read before removing it resets them.
            saveStickerState(focusSticker, stickerLayout);
            removeSticker(focusSticker);
        }
        StickerView targetSticker = createSticker(assetPath, fileName, stickerLayout, fileNameEquals);
        if (targetSticker == null) {
            return 200501;
        }
        applyTexts(targetSticker, fileNameEquals);
        addStickerToLayout(targetSticker);
        e_2.f(TAG, "addSticker ResultCode 0");
        return 0;
    }


    /**
     * Lazily made anti-aliased black paint of stroke width 2, unless setPaint set one first.
     */
    public Paint getPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2);
        }
        return paint;
    }

    /**
     * This is the manager's live list, not a copy.
     */
    public List<Sticker> getStickerList() {
        return stickerManager.getStickers();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // List order is paint order, so the last sticker is drawn on top.
        List<Sticker> stickers = stickerManager.getStickers();
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            sticker.draw(canvas, getPaint());
        }
    }

    @Override
    public void onStickerTouch(int position) {
        if (listener != null) {
            listener.onStickerTouch(position);
        }
    }

    @Override
    public void onStickerItemChanged(int currentState) {

    }

    @Override
    public void onTextEdit(TextEditInfo textEditInfo) {
        if (listener != null) {
            listener.onTextEdit(textEditInfo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                longPressed = false;
                if (touchTimeoutRunnable == null) {
                    touchTimeoutRunnable = new TouchTimeoutRunnable();
                }
                // longPressed becomes true after 100 ms unless ACTION_UP removes the runnable
                // first.
                handler.postDelayed(touchTimeoutRunnable, 100L);

                // A delete-handle hit removes the focused sticker and returns false, so this view
                // gets no further events of the gesture.
                Sticker findDeleteTouched = stickerManager.findDeleteHit(event.getX(), event.getY());
                focusedSticker = findDeleteTouched;
                if (findDeleteTouched != null) {
                    removeSticker(focusedSticker);
                    return false;
                }
                Sticker findRotateTouched = stickerManager.findRotateHit(event.getX(), event.getY());
                focusedSticker = findRotateTouched;
                // A rotate-handle hit skips the body hit-test and sets rotation mode.
                if (findRotateTouched != null) {
                    touchMode = 1;
                    break;
                }
                // not on a handle: select the sticker under the pointer like a second pointer does
            case MotionEvent.ACTION_POINTER_DOWN:
                // with two pointers and nothing under the first one, try the second one
                Sticker findHit = stickerManager.findAt(event.getX(), event.getY());
                focusedSticker = findHit;
                if (findHit == null && event.getPointerCount() == 2) {
                    focusedSticker = stickerManager.findAt(event.getX(1), event.getY(1));
                }
                touchMode = 0;
                if (focusedSticker != null) {
                    // Remembers whether the sticker was already focused, which is passed to
                    // onTouch below, then focuses it, which also moves it to the top.
                    focusedSticker.setLastFocusState(focusedSticker.isFocus());
                    if (!focusedSticker.isFocus()) {
                        stickerManager.focus(focusedSticker);
                    }
                } else {
                    // With nothing under the pointers, the focused sticker keeps the gesture; with
                    // no focused sticker, the parent may intercept and the gesture is declined.
                    Sticker findFocusedSticker = stickerManager.findFocused();
                    focusedSticker = findFocusedSticker;
                    if (findFocusedSticker == null) {
                        if (listener != null) {
                            listener.needDisallowInterceptTouchEvent(false);
                        }
                        return false;
                    }
                }
                if (listener != null) {
                    listener.needDisallowInterceptTouchEvent(true);
                }
                break;
            // Moves reach the sticker chosen at the down events through the shared tail below.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (!longPressed) {
                    handler.removeCallbacks(touchTimeoutRunnable);
                }
                // Called on every ACTION_UP, tap or not.
                if (listener != null) {
                    listener.onStickerLayoutClick();
                }
                // A tap stays within 10 px of the down point and ends before the 100 ms timeout;
                // it re-selects the sticker under the up point, possibly none.
                boolean clickEvent = distance(downPoint, new PointF(event.getX(), event.getY())) < 10;
                if (!longPressed && clickEvent) {
                    focusedSticker = stickerManager.findAt(event.getX(), event.getY());
                }
                // With no sticker chosen, the focused one still gets the up event with last focus
                // state true, and the tail then clears every sticker's focus.
                if (focusedSticker == null) {
                    Sticker focusedSticker2 = stickerManager.findFocused();
                    if (focusedSticker2 != null) {
                        focusedSticker2.onTouch(event, touchMode, true);
                    }
                }
                break;
            default:
        }
        // Every handled action ends here with the chosen sticker's onTouch; after an up, the
        // sticker counts as previously focused for the next gesture.
        Sticker sticker = focusedSticker;
        if (sticker != null) {
            sticker.onTouch(event, touchMode, sticker.getLastFocusState());
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                focusedSticker.setLastFocusState(true);
            }
        } else {
            stickerManager.clearFocus();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    @Keep
    public void removeAllSticker() {
        // Drops the gesture target along with the stickers, which StickerManager releases and
        // resets.
        focusedSticker = null;
        stickerManager.clearAll();
        invalidate();
    }


    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Focusing also moves the sticker to the end of the list, so it draws on top.
     */
    public void setStickerFocus(Sticker sticker) {
        this.stickerManager.focus(sticker);
        e_2.f(TAG, "setStickerFcous: ");
        invalidate();
    }

    @Keep
    public void setStickerLayoutListener(StickerLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Applies an edit to each sticker with the matching index and stores the text in textValues
     * under the edit's type. applyTexts reuses that text when a later sticker replaces a focused
     * one. A null edit is ignored.
     */
    @Keep
    public void updateStickerText(TextEditInfo textEditUpdateInfo) {
        if (textEditUpdateInfo == null) {
            return;
        }
        List<Sticker> stickers = getStickerList();
        for (Sticker sticker : stickers) {
            if (sticker.getStickerIndex() == textEditUpdateInfo.getStickerIndex()) {
                sticker.updateText(textEditUpdateInfo.getItemIndex(), textEditUpdateInfo.getText());
                int type = textEditUpdateInfo.getType();
                textValues.put(type, textEditUpdateInfo.getText());
            }
        }
        invalidate();
    }

    /**
     * needDisallowInterceptTouchEvent gets true when a sticker takes a gesture and false when none
     * does. onStickerTouch and onTextEdit relay sticker callbacks, and onStickerLayoutClick fires
     * on each ACTION_UP.
     */
    @Keep
    public interface StickerLayoutListener {
        void needDisallowInterceptTouchEvent(boolean disallow);

        void onStickerTouch(int position);

        void onTextEdit(TextEditInfo textEditInfo);

        void onStickerLayoutClick();
    }

    /**
     * Posted on the main looper's handler and reused across gestures, so longPressed is written on
     * the main thread.
     */
    private final class TouchTimeoutRunnable implements Runnable {
        TouchTimeoutRunnable() {
        }

        @Override
        public void run() {
            longPressed = true;
        }
    }
}
