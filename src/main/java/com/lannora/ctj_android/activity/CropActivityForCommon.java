/*
 * A general crop screen that shows one box over the picture and saves its region. doLogic seeds a
 * single error_rec entry and draws it at once; each rotate tap turns the bitmap 90 degrees and
 * redraws the same box. The mosaic button hands the bitmap to MosaicActivity through
 * CTJApp.editBitmap. The save button writes the crop through EditImage.cropAndSave and returns its
 * paths, while trying to remove the box asks whether to give up the picture instead.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.EditImage;
import com.lannora.ctj_android.utils.ImageUtil;
import com.lannora.ctj_android.utils.L;
import com.lannora.ctj_android.utils.ReverseAnimation;
import com.lannora.ctj_android.view.CropImageView;
import com.lannora.ctj_android.view.HighlightView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用图片裁剪界面
 * 
 */
public class CropActivityForCommon extends BaseActivity implements View.OnClickListener
{
    /**
     * CROP状态
     */
    private final int STATE_CROP = 1;
    /**
     * 什么都不做
     */
    private final int STATE_NONE = 4;
    /**
     * 图片展示控件
     */
    private CropImageView mImageView;
    /**
     * 图片
     */
    private Bitmap mBitmap;
    /**
     * 动画
     */
    private ReverseAnimation mReverseAnim;
    /**
     * 编辑图片控件
     */
    private EditImage mEditImage;
    /**
     * 选框颜色
     */
    private List<Integer> recColorsIDs;

    /**
     * Grows by 90 on every tap and is never reduced: the total turn. Each tap itself turns the
     * picture by 90 only.
     */
    private int currentRotate = 0;

    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_crop);
        // The list holds one entry, added in doLogic, and nothing in this class changes it after
        // that.
        recColorsIDs = new ArrayList<Integer>();
    }

    @Override
    public void onClick(View v)
    {
        // 完成裁剪
        if (v.getId() == R.id.btn_next)
        {
            try
            {
                Intent intent = new Intent();
                // cropAndSave's paths go back under error_image_paths, the same key CropActivity
                // uses.
                intent.putStringArrayListExtra("error_image_paths", mEditImage.cropAndSave(mBitmap));
                setResult(RESULT_OK, intent);
            }
            catch (Exception e)
            {
                L.e(e.getMessage());
                CommonUtil.showShortToast(this, R.string.str_crop_fail);
                setResult(RESULT_CANCELED);
            }
            // Reached after success and after the catch, so a failed crop also closes with
            // RESULT_CANCELED.
            finish();
        }
        else if (v.getId() == R.id.ibtn_rotate)
        {
            // Each tap turns the picture a quarter; its box is put back as CropActivity does.
            currentRotate += 90;
            // rotate turns by a positive 90 here, while CropActivity turns by -90.
            rotate(90);
            // recColorsIDs is not cleared, so its size stays 1 and the single box is drawn again.
            crop(recColorsIDs.size(), recColorsIDs);
        }
        else if (v.getId() == R.id.mosaic)
        {
            Intent intent = new Intent(this, MosaicActivity.class);
            // The bitmap is handed over through the shared CTJApp field, as MosaicActivity reads
            // and returns it there. Request code MOSAICREQ is checked in onActivityResult.
            CTJApp.getInstance().editBitmap = mBitmap;
            startActivityForResult(intent, CropActivity.MOSAICREQ);
        }
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The bitmap from MosaicActivity replaces mBitmap and the shared field is cleared; reset
        // only shows the bitmap and does not redraw the box.
        if (resultCode == RESULT_OK && requestCode == CropActivity.MOSAICREQ)
        {
            mBitmap = CTJApp.getInstance().editBitmap;
            CTJApp.getInstance().editBitmap = null;
            reset();
        }
    }

    /**
     * 裁剪
     */
    private void crop(int cropNums, List<Integer> recColorsID)
    {
        // prepare clears the highlight views first, so each call draws exactly the one listed box.
        prepare(STATE_CROP, 0, false);
        mEditImage.crop(mBitmap, cropNums, recColorsID);
        reset();
    }

    /**
     * 旋转
     */
    private void rotate(float degree)
    {
        prepare(STATE_NONE, 2, true);
        // The rotated bitmap replaces mBitmap; the box is redrawn by the crop call that follows in
        // onClick.
        mBitmap = mEditImage.rotate(mBitmap, degree);
        reset();
    }

    /**
     * 准备编辑状态
     */
    private void prepare(int state, int imageViewState, boolean hideHighlight)
    {
        // mSaving ends false after prepare, since resetToOriginal raises it and the next line
        // lowers it.
        resetToOriginal();
        mEditImage.mSaving = false;
        if (mReverseAnim != null)
        {
            mReverseAnim.cancel();
            mReverseAnim = null;
        }
        if (hideHighlight)
        mImageView.hideHighlightView();

        // crop passes view state 0 and rotate passes 2, and the highlight is hidden only for
        // rotate.
        mImageView.setState(imageViewState);
        mImageView.invalidate();
    }

    /**
     * 重设
     */
    private void reset()
    {
        mImageView.setImageBitmap(mBitmap);
        mImageView.invalidate();
    }

    private void resetToOriginal()
    {
        // Leaves the view showing the current bitmap with no highlight views.
        mImageView.setImageBitmap(mBitmap);
        mEditImage.mSaving = true;
        mImageView.mHighlightViews.clear();
    }

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView,
            ImageButton leftImgButtonView, ImageButton rightImgButtonView)
    {
        leftImgButtonView.setVisibility(View.VISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setText(R.string.str_save);
    }

    @Override
    protected void findView()
    {
        // 图片路径
        try
        {
            // The intent's image_path gets a file prefix from CommonUtil.addFileBegin and is
            // decoded into mBitmap.
            mBitmap = ImageUtil.decodeImage(
                    this,
                    Uri.parse(CommonUtil.addFileBegin(getIntent().getStringExtra("image_path"))));
        }
        catch (FileNotFoundException e)
        {
            CommonUtil.showShortToast(this, "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
            finish();
            e.printStackTrace();
        }
        mImageView = (CropImageView) findViewById(R.id.crop_image);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setImageBitmapResetBase(mBitmap, true);
        mEditImage = new EditImage(this, mImageView, mBitmap);
        mImageView.setEditImage(mEditImage);
        // Hides the ll_button row of the activity_crop layout shared with CropActivity.
        findViewById(R.id.ll_button).setVisibility(View.GONE);
    }

    @Override
    protected void setListener()
    {
        findViewById(R.id.btn_next).setOnClickListener(this);
        // btn_error and btn_answer get this listener too, but onClick has no branch for their ids
        // and returns without action.
        findViewById(R.id.btn_error).setOnClickListener(this);
        findViewById(R.id.btn_answer).setOnClickListener(this);
        findViewById(R.id.ibtn_rotate).setOnClickListener(this);
        findViewById(R.id.mosaic).setOnClickListener(this);
        mImageView.setHighlightViewRemoveListener(new CropImageView.HighlightViewRemoveListener()
        {
            @Override
            public void removeListener(HighlightView hv)
            {
                // The box is never removed here: confirming closes the screen with
                // RESULT_CANCELED, and the second listener is empty, so declining leaves the box
                // as it was.
                CommonUtil.showConifrmDialog(CropActivityForCommon.this, R.string.str_give_up_pic,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        });

            }
        });
    }

    @Override
    public void finish()
    {
        // Recycles the bitmap before closing; unlike CropActivity, it leaves CTJApp.editBitmap as
        // it is.
        if (mBitmap != null && !mBitmap.isRecycled())
        {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
        super.finish();
    }

    @Override
    protected void doLogic()
    {
        // One error_rec entry is seeded and drawn at once, without waiting for window focus as
        // CropActivity does.
        recColorsIDs.add(R.color.error_rec);
        crop(recColorsIDs.size(), recColorsIDs);
    }
}
