/*
 * Shows a centered popup that lists local video files grouped under date header rows, where the
 * user ticks files and each ticked file shows its order of selection. Each time the popup is shown
 * it loads one of two sources. The constructor flag picks either video files whose names contain
 * "RECORD" or VR video files. tidyList then builds newData, putting a header row before the first
 * file of each new date, and hands it to the adapter. Ticking or unticking renumbers the
 * selections in the adapter's data and redraws the list, and cancel dismisses the popup.
 */
package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotix.mobilecam.data.entity.LocalPbItemInfo;
import com.lannotix.mobilecam.data.type.FileType;
import com.lannotix.mobilecam.utils.VideoListUtil;
import com.sydanix.mobilecam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class VideoListPopupWindow extends BasePopupWindow {
    private Context mContext;
    /**
     * Set once in the constructor; when true, showPopupWindow lists only video files whose names
     * contain "RECORD", otherwise it lists VR video files.
     */
    public boolean mIsRecord;

    public RecyclerView rvVideo;
    public TextView tvSure;
    public TextView tvCancel;

    /**
     * Holds the rows built by tidyList; its data list is also what the tick handler scans to count
     * and renumber selections.
     */
    public BaseQuickAdapter<LocalPbItemInfo, BaseViewHolder> mAdapter;




    public VideoListPopupWindow(Context context,boolean isRecord) {
        super(context);
        setContentView(R.layout.popup_video_list);
        // The popup takes 85% of the screen width and 70% of its height.
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.85));
        setHeight((int) (ScreenUtils.getScreenHeight() * 0.7));
        mContext = context;
        mIsRecord=isRecord;
        setPopupGravity(Gravity.CENTER);
        rvVideo = findViewById(R.id.rv_video);
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
        // The adapter must exist before showPopupWindow runs, since that method passes it the
        // rows.
        initRv();



        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initRv(){
        mAdapter=new BaseQuickAdapter<LocalPbItemInfo, BaseViewHolder>(R.layout.recycler_video_list) {
            @Override
            protected void convert(BaseViewHolder helper, final LocalPbItemInfo item) {

                TextView tvTime=helper.getView(R.id.tv_time);
                ConstraintLayout clItem=helper.getView(R.id.cl_item);
                LinearLayout llRoot=helper.getView(R.id.ll_root);
                TextView tvCheck=helper.getView(R.id.tv_check);
                TextView tvName=helper.getView(R.id.tv_name);

                TextView tvFileTime=helper.getView(R.id.tv_file_time);


                ViewGroup.LayoutParams layoutParams=llRoot.getLayoutParams();

                // Type "1" marks a date header row, 30dp tall and showing only its date text; any
                // other type is drawn as a 70dp file row.
                if("1".equals(item.type)){
                    //日期
                    layoutParams.height= SizeUtils.dp2px(30);
                    llRoot.setLayoutParams(layoutParams);
                    tvTime.setVisibility(View.VISIBLE);
                    clItem.setVisibility(View.GONE);
                    helper.setText(R.id.tv_time, item.time);
                }else {
                    layoutParams.height= SizeUtils.dp2px(70);
                    llRoot.setLayoutParams(layoutParams);
                    tvTime.setVisibility(View.GONE);
                    clItem.setVisibility(View.VISIBLE);
                    File file = item.file;
                    if (file != null) {
                        // thumbnail taken from the video frame at 2,000,000 microseconds
                        com.bumptech.glide.Glide.with(mContext).load(file).placeholder(R.drawable.pictures_no).frame(2000000L)
                                .into((ImageView) helper.getView(R.id.iv_bg));

                    }

                    tvName.setText(file.getName());
                    tvFileTime.setText(item.getFileSize()+" "+item.getFileDateMMSS());

                    // selectPosition is the 1-based order in which the file was ticked; an
                    // unticked row shows an empty grey box.
                    if(item.isCheck){
                        tvCheck.setText(item.selectPosition+"");
                        tvCheck.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        tvCheck.setBackgroundResource(R.drawable.shape_video_bg_theme);
                    }else {
                        tvCheck.setText("");
                        tvCheck.setTextColor(mContext.getResources().getColor(R.color.text_line));
                        tvCheck.setBackgroundResource(R.drawable.shape_video_bg_ccc);
                    }


                    tvCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler is set again on every bind, so it acts on the item
                            // currently bound to this row.
                            item.isCheck=!item.isCheck;
                            if(item.isCheck){
                                // The count includes this item, which was just ticked, so it gets
                                // the highest number: with two rows already ticked, a third tick
                                // gets 3.
                                int isCheckCount=0;
                                for (int i = 0; i <mAdapter.getData().size() ; i++) {
                                    if(mAdapter.getData().get(i).isCheck)isCheckCount++;
                                }
                                item.selectPosition=isCheckCount;
                            }else {
                                // When a row is unticked, every checked row ticked after it
                                // drops its number by one.
                                for (int i = 0; i <mAdapter.getData().size() ; i++) {
                                    // Example: rows ticked 1, 2, 3; unticking the first makes the
                                    // others 1 and 2. The unticked item keeps its old number, but
                                    // it is drawn blank because isCheck is false.
                                    if(mAdapter.getData().get(i).selectPosition>item.selectPosition){
                                        if(mAdapter.getData().get(i).isCheck){
                                            mAdapter.getData().get(i).selectPosition=mAdapter.getData().get(i).selectPosition-1;
                                        }
                                    }
                                }
                            }
                            // Redraws every row, since one tick can change the numbers shown on
                            // several rows.
                            mAdapter.notifyDataSetChanged();
                        }
                    });


                }



            }
        };


        rvVideo.setLayoutManager(new LinearLayoutManager(mContext));
        rvVideo.setAdapter(mAdapter);
    }


    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // The "RECORD" match is a case-sensitive substring test anywhere in the file name.
        if(mIsRecord){
            if(photoInfoList==null)photoInfoList=new ArrayList<>();
            photoInfoList.clear();
            for (int i = 0; i <VideoListUtil.getPhotoInfoList(FileType.FILE_VIDEO, mContext).size(); i++) {

                if(VideoListUtil.getPhotoInfoList(FileType.FILE_VIDEO, mContext).get(i).file.getName().contains("RECORD")){
                    photoInfoList.add(VideoListUtil.getPhotoInfoList(FileType.FILE_VIDEO, mContext).get(i));
                }
            }

        }else {
            // The VR list is used as returned, with no filtering.
            photoInfoList =VideoListUtil.getPhotoInfoList(FileType.FILE_VR_VIDEO,mContext);
        }


        // A fresh list on each showing, so rows from an earlier showing are not carried over.
        newData=new ArrayList<>();


        tidyList();

        // Replaces the adapter's data with newData, which the tick handler then reads through
        // getData.
        mAdapter.setNewInstance(newData);



    }
    private List<LocalPbItemInfo> photoInfoList;

    private List<LocalPbItemInfo> newData=new ArrayList<>();

    /**
     * Walks photoInfoList in order and appends a header row before each file whose date has not
     * appeared yet, followed by the file marked type "2". Example: files dated D1, D1, D2 give
     * header D1, file, file, header D2, file.
     */
    private void tidyList() {
        for (int i = 0; i < photoInfoList.size(); i++) {
            LocalPbItemInfo item = photoInfoList.get(i);

            if(newData.size()!=0){

                // The date search covers every entry in newData, not only the latest header. A
                // date already seen adds no new header, and the file is appended at the end.
                boolean isCon=false;

                //判断时间是否存在
                for (int j = 0; j <newData.size(); j++) {
                    // Entries with a null time are set to "" so equals can be called on them.
                    if(newData.get(j).time==null){
                        newData.get(j).time="";
                    }
                    if(newData.get(j).time.equals(item.getFileDate())){
                        isCon=true;
                        break;
                    }
                }



                for (int j = 0; j < newData.size(); j++) {
                    // Only an item with an empty type is added. Setting its type to "2" on the
                    // first pass keeps the later passes of this loop from adding it again. An item
                    // that arrives with a type already set is not added in this branch.
                    if(TextUtils.isEmpty(item.type)){
                        if(isCon){
                            item.type="2";
                            newData.add(item);
                        }else {
                            //添加时间
                            LocalPbItemInfo itemTime=new LocalPbItemInfo();
                            itemTime.type="1";
                            itemTime.time=item.getFileDate();
                            newData.add(itemTime);

                            item.type="2";
                            newData.add(item);
                        }
                    }
                }



            }else {
                //第一次添加时间
                //添加时间
                LocalPbItemInfo itemTime=new LocalPbItemInfo();
                itemTime.type="1";
                itemTime.time=item.getFileDate();
                newData.add(itemTime);

                item.type="2";
                newData.add(item);
            }

        }

    }


}
