/*
 * A compound view showing a grid of chosen images followed by an add tile, with an optional count
 * of how many more may be picked. The host calls initFragment or initActivity to set limits and
 * attach the adapter, then refreshPhoto whenever Bimp.tempSelectBitmap changes, which copies that
 * shared list into the grid. Tapping an image records SelectType Change and its index, tapping the
 * add tile records Add, and both open PopupTool's source menu, which starts ImageUtils' camera or
 * PhotoPicker with request code 0 from the fragment if one is set, else from the Activity.
 * Long-pressing an image asks for confirmation and removes it from the shared list.
 */
package com.weltator.lib.widget.PostPhoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.GlideApp;
import com.base.util.Methods;
import com.base.util.ToastView;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.weltator.lib.R;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class PostPhoto extends LinearLayout {
    MyGridView mGrid;
    postCommentAdapter commentAdapter;
    TextView tvSelectNum;
    Fragment fragment;

    /**
     * Copy of Bimp.tempSelectBitmap taken on each refreshPhoto; the adapter copies it again into
     * its own list.
     */
    List<ImageItem> Images = new ArrayList<>();

    int maxNum = 9;
    /**
     * Values stored in SelectType to record what started the current pick; 0 means none yet, and
     * the host reads it back with SelectIndex.
     */
    public final int Add = 1;
    public final int Change = 2;
    public final int Delete = 3;
    int SelectType = 0;
    int SelectIndex = 0;
    private boolean isNum = true;
    /**
     * Default tile width: a third of the screen minus 20 dp; e.g. 1080 px at density 3 gives 360 -
     * 60 = 300.
     */
    int width = (ScreenUtils.getScreenWidth() / 3) - SizeUtils.dp2px(5) * 4;
    /**
     * Drawable shown on the add tile; both init methods replace it.
     */
    int imageID = R.drawable.img_add_photo;

    public int getSelectType() {
        return SelectType;
    }

    public void setSelectType(int selectType) {
        SelectType = selectType;
    }

    public int getSelectIndex() {
        return SelectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        SelectIndex = selectIndex;
    }

    /**
     * Inflates nothing, so mGrid and tvSelectNum stay null; the init methods and refreshPhoto need
     * the constructor with attributes.
     */
    public PostPhoto(Context context) {
        super(context);
    }

    public PostPhoto(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views under this LinearLayout, and the returned view
        // is this.
        View view = LayoutInflater.from(context).inflate(R.layout.post_photo, this, true);
        mGrid = (MyGridView) view.findViewById(R.id.mGrid);
        tvSelectNum = (TextView) view.findViewById(R.id.tvSelectNum);
    }

    /**
     * 设置最多可选多少个
     *
     * @param fragment
     * @param maxNum   最多选择数量
     * @param isNum    图片是否有数量显示
     * @param width    图片显示宽度
     */
    public void initFragment(Fragment fragment, int maxNum, boolean isNum, int width, int imageID) {
        this.fragment = fragment;
        this.maxNum = maxNum;
        this.isNum = isNum;
        this.width = width;
        this.imageID = imageID;
        commentAdapter = new postCommentAdapter(getContext());
        mGrid.setAdapter(commentAdapter);
        if (isNum) {
            tvSelectNum.setVisibility(VISIBLE);
            // Starts the count at zero even if the shared list already holds images; the next
            // refreshPhoto corrects it.
            tvSelectNum.setText("已选0张,还能选择" + maxNum + "张");
        } else {
            tvSelectNum.setVisibility(GONE);
        }
    }

    /**
     * 设置最多可选多少个
     *
     * @param maxNum 最多选择数量
     * @param isNum  图片是否有数量显示
     * @param width  图片显示宽度
     */
    public void initActivity(int maxNum, boolean isNum, int width, int imageID) {
        this.maxNum = maxNum;
        this.isNum = isNum;
        this.width = width;
        this.imageID = imageID;
        commentAdapter = new postCommentAdapter(getContext());
        mGrid.setAdapter(commentAdapter);
        if (isNum) {
            tvSelectNum.setVisibility(VISIBLE);
            tvSelectNum.setText("已选0张,还能选择" + maxNum + "张");
        } else {
            tvSelectNum.setVisibility(GONE);
        }
    }


    /**
     * Clearing before adding keeps Images an exact copy, so removals from the shared list also
     * drop tiles.
     */
    public void refreshPhoto() {
        Images.clear();
        Images.addAll(Bimp.tempSelectBitmap);
        commentAdapter.refreshData(Images);
        setTextLeft();
    }

    public void setTextLeft() {
        // e.g. maxNum 9 with 4 chosen shows 4 chosen and 5 left; left goes negative if the list
        // holds more than maxNum, and the text is set even while the counter is GONE.
        int left = maxNum - Bimp.tempSelectBitmap.size();
        tvSelectNum.setText("已选" + Bimp.tempSelectBitmap.size() + "张,还能选择" + left + "张");
    }

    /**
     * Hides the keyboard of the window holding view; each tile handler calls it before opening a
     * popup.
     */
    public void closeSoft(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Grid adapter: one tile per entry in its own copy of the list, plus a trailing add tile while
     * below maxNum.
     */
    public class postCommentAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        List<ImageItem> items = new ArrayList<>();

        public postCommentAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        class ViewHolder {
            ImageView imgPhoto;
            LinearLayout llContent;
        }


        @Override
        public int getCount() {
            //相册允许选取图片的上限
            if (items.size() < maxNum) {
                // e.g. maxNum 9: 4 items give 5 tiles, the last being the add tile; 9 items give 9
                // tiles and no add tile.
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; getView reads items directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("CheckResult")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new tile is inflated on every call and convertView is ignored, so each tile's
            // listeners hold only that call's position.
            final ViewHolder finalVh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.post_comment_item, null);
            finalVh.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
            finalVh.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);

            // Tiles are square, width by width in pixels.
            Methods.Companion.setViewLayoutParams(finalVh.imgPhoto, width, width);

            // Positions below items.size() show images; the single position after them is the add
            // tile.
            if (position < items.size()) {
                final ImageItem item = items.get(position);
                GlideApp.with(mContext).load(item.getImagePath()).into(finalVh.imgPhoto);
                finalVh.imgPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSoft(mContext, finalVh.imgPhoto);
                        //修改Adapter为正在选择更改
                        SelectType = Change;
                        SelectIndex = position;

                        // mContext is cast to Activity, so the adapter's context, the view's own
                        // context, must be an Activity.
                        new PopupTool().ShowSelectPhoto((Activity) mContext, finalVh.imgPhoto, new PopupTool.ItfSelect() {
                            @Override
                            public void selectOption(int option) {
                                // Replacing an image allows one photo from the album; the camera
                                // branch passes type 1 to ImageUtils.
                                if (option == 0) {
                                    //拍照
                                    if (fragment == null) {
                                        // With a fragment set, the fragment overload is used so it
                                        // receives the result.
                                        ImageUtils.getInstance().selcetPhoneType(1, mContext);
                                    } else {
                                        ImageUtils.getInstance().selcetPhoneType(1, fragment);
                                    }
                                } else if (option == 1) {
                                    if (fragment == null) {
                                        PhotoPicker.builder()
                                                .setPhotoCount(1)
                                                .setShowCamera(true)
                                                .setShowGif(true)
                                                .setPreviewEnabled(false)
                                                .start((Activity) mContext, 0);
                                    } else {
                                        PhotoPicker.builder()
                                                .setPhotoCount(1)
                                                .setShowCamera(true)
                                                .setShowGif(true)
                                                .setPreviewEnabled(false)
                                                .start(mContext, fragment, 0);
                                    }
                                }

                            }
                        });
                    }
                });
                // Returning true consumes the long press, so the click listener does not also fire
                // on release.
                finalVh.imgPhoto.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        closeSoft(mContext, finalVh.imgPhoto);
                        PopupTool.showLeftRight(finalVh.imgPhoto, mContext, "是否删除图片", "否", "是", new PopupTool.ClickInter() {
                            // The left button adds nothing beyond the dismiss PopupTool already
                            // does.
                            @Override
                            public void leftClick() {

                            }

                            @Override
                            public void rightClick() {
                                // position indexes items, which equals Bimp.tempSelectBitmap
                                // as of the last refreshPhoto; refreshing straight after keeps
                                // them aligned.
                                Bimp.tempSelectBitmap.remove(position);
                                refreshPhoto();
                            }
                        });
                        return true;
                    }
                });
            } else {
                // The same drawable is used as both image and background.
                finalVh.imgPhoto.setImageResource(imageID);
                finalVh.imgPhoto.setBackgroundResource(imageID);
                finalVh.imgPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSoft(mContext, finalVh.imgPhoto);
                        // position here equals items.size(), the index a newly added image would
                        // take.
                        SelectIndex = position;
                        SelectType = Add;
                        new PopupTool().ShowSelectPhoto((Activity) mContext, finalVh.imgPhoto, new PopupTool.ItfSelect() {
                            @Override
                            public void selectOption(int option) {
                                if (option == 0) {
                                    //拍照
                                    if (fragment == null) {
                                        ImageUtils.getInstance().selcetPhoneType(1, mContext);
                                    } else {
                                        ImageUtils.getInstance().selcetPhoneType(1, fragment);
                                    }
                                } else if (option == 1) {
                                    //选择
                                    if (Bimp.tempSelectBitmap.size() >= maxNum) {
                                        ToastView.showToastShort("超过图片选择上限");
                                    } else {
                                        if (fragment == null) {
                                            PhotoPicker.builder()
                                                    .setPhotoCount(maxNum - Bimp.tempSelectBitmap.size())//数量
                                                    .setShowCamera(true)
                                                    .setShowGif(true)
                                                    .setPreviewEnabled(false)
                                                    .start((Activity) mContext, 0);

                                        } else {
                                            PhotoPicker.builder()
                                                    .setPhotoCount(maxNum - Bimp.tempSelectBitmap.size())
                                                    .setShowCamera(true)
                                                    .setShowGif(true)
                                                    .setPreviewEnabled(false)
                                                    .start(mContext, fragment, 0);
                                        }
                                    }

                                }

                            }
                        });
                    }
                });
            }
            return convertView;
        }

        /**
         * Copies list rather than keeping it, so later changes to the caller's list show only
         * after another refresh; an empty list leaves just the add tile.
         */
        public void refreshData(List<ImageItem> list) {
            items.clear();
            if (!list.isEmpty()) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

    }
}
