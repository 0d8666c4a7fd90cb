/*
 * Lets the user mark a question box and an optional answer box on a picture, rotate it or pass it
 * to MosaicActivity, then saves the crops. recColorsIDs records which boxes exist by color id,
 * error_rec for the question and answer_rec for the answer, and every button rebuilds the boxes
 * from it through crop. In answer-only mode, set by the answer_crop extra, only an answer box is
 * used and the question button is hidden. The bitmap is swapped with MosaicActivity through the
 * CTJApp.editBitmap field, and finish recycles it.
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
 * 图片裁剪界面
 * 
 */
public class CropActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * bitmap
     */
    public static final String BITMAP = "bitmap";
    /**
     * Request code for MosaicActivity, also used by CropActivityForCommon.
     */
    public static final int MOSAICREQ = 0;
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
     * 是否已完成首次裁剪
     */
    private boolean isFirst;
    /**
     * 是否只能选择答案
     */
    private boolean isOnlyAnswer;
    /**
     * 答案区域关闭
     */
    private boolean answerClose;

    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_crop);
        recColorsIDs = new ArrayList<Integer>();
        // answer_crop selects answer-only mode; it is read here because findView, doLogic and the
        // click handling all branch on it.
        isOnlyAnswer = getIntent().getBooleanExtra("answer_crop", false);
        // Only answer-only mode starts with an answer box.
        answerClose = !isOnlyAnswer;
    }

    @Override
    public void onClick(View v)
    {
        // 完成裁剪
        if (v.getId() == R.id.btn_next)
        {
            try
            {
                // The required box depends on the mode: normal mode needs the question box and
                // answer-only mode needs the answer box. If it is missing, nothing is saved and
                // the screen stays open.
                if ((!isOnlyAnswer && !recColorsIDs.contains(R.color.error_rec))
                        || (isOnlyAnswer && !recColorsIDs.contains(R.color.answer_rec)))
                {
                    CommonUtil.showShortToast(this, isOnlyAnswer ? "请选择答案" : "请选择题目");
                    return;
                }
                Intent intent = new Intent();
                // cropAndSave cuts the marked regions from mBitmap, and its list of file paths
                // goes back to the caller as error_image_paths.
                intent.putStringArrayListExtra("error_image_paths", mEditImage.cropAndSave(mBitmap));
                setResult(RESULT_OK, intent);
            }
            catch (Exception e)
            {
                L.e(e.getMessage());
                CommonUtil.showShortToast(this, R.string.str_crop_fail);
                setResult(RESULT_CANCELED);
            }
            // Runs after success and after the catch alike, so a failed save still closes the
            // screen with RESULT_CANCELED.
            finish();
        }
        else if (v.getId() == R.id.btn_error)
        {
            // Pressing again while a question box exists only shows a toast.
            if (recColorsIDs.contains(R.color.error_rec))
            {
                CommonUtil.showShortToast(this, "一张图只有选择一个题目");
                return;
            }
            // 确保只有一个错题
            recColorsIDs.clear();
            // Clearing first drops any answer entry as well, so afterwards the list is [error_rec]
            // and one box is drawn.
            recColorsIDs.add(R.color.error_rec);
            crop(recColorsIDs.size(), recColorsIDs);
        }
        else if (v.getId() == R.id.btn_answer)
        {
            // Outside answer-only mode an answer box needs a question box first.
            if ((!isOnlyAnswer && !recColorsIDs.contains(R.color.error_rec)))
            {
                CommonUtil.showShortToast(this, "请先选择题目");
                return;
            }
            else if (recColorsIDs.contains(R.color.answer_rec))
            {
                CommonUtil.showShortToast(this, "一张图只有选择一个答案");
                return;
            }
            // 保存位置
            mEditImage.saveLocation();
            resetToOriginal();
            answerClose = false;
            // 确保只有一个答案
            recColorsIDs.add(R.color.answer_rec);
            // With a question box present the list is now [error_rec, answer_rec], so crop draws
            // two boxes.
            crop(recColorsIDs.size(), recColorsIDs);
        }
        else if (v.getId() == R.id.ibtn_rotate)
        {
            // 旋转后重新添加选框
            recColorsIDs.clear();
            // resetToOriginal empties the highlight views to match the cleared list.
            resetToOriginal();
            // Boxes are rebuilt after rotating because resetToOriginal cleared them. answerClose
            // is false only while an answer box is shown, so a rotate adds no answer box that was
            // not chosen. For example, in normal mode with the answer closed, the list becomes
            // [error_rec] and the count is 1.
            rotate(-90);
            if (!isOnlyAnswer)
            {
                recColorsIDs.add(R.color.error_rec);
            }
            if (!answerClose)
            {
                recColorsIDs.add(R.color.answer_rec);
            }
            crop(recColorsIDs.size(), recColorsIDs);
        }
        else if (v.getId() == R.id.mosaic)
        {
            Intent intent = new Intent(this, MosaicActivity.class);
            // The bitmap is handed over through the shared CTJApp field, not through the intent.
            CTJApp.getInstance().editBitmap = mBitmap;
            startActivityForResult(intent, MOSAICREQ);
        }
        return;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && requestCode == MOSAICREQ)
        {
            // The edited bitmap is taken back from the shared field and the field is cleared.
            // reset only sets the new bitmap on the view and redraws it.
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
        // prepare clears the old highlight views first, so each call draws exactly the boxes
        // listed; every caller passes the list size as cropNums.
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
        // rotate returns a new bitmap that replaces mBitmap; boxes are not redrawn here, so the
        // caller follows with crop.
        mBitmap = mEditImage.rotate(mBitmap, degree);
        reset();
    }

    /**
     * 准备编辑状态
     */
    private void prepare(int state, int imageViewState, boolean hideHighlight)
    {
        // resetToOriginal sets mSaving to true and the next line sets it back, so mSaving is false
        // after every prepare.
        resetToOriginal();
        mEditImage.mSaving = false;
        // Any running reverse animation is cancelled and dropped before the view state changes.
        if (mReverseAnim != null)
        {
            mReverseAnim.cancel();
            mReverseAnim = null;
        }
        if (hideHighlight)
        mImageView.hideHighlightView();

        // The view state comes from imageViewState: crop passes 0 and rotate passes 2, and only
        // rotate sets hideHighlight.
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
        // Puts the current bitmap back on the view, raises mSaving and removes every highlight
        // view, leaving the view with no boxes.
        mImageView.setImageBitmap(mBitmap);
        mEditImage.mSaving = true;
        mImageView.mHighlightViews.clear();
    }

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView,
            ImageButton leftImgButtonView, ImageButton rightImgButtonView)
    {
        // Shows the back arrow and a save text button on the title bar.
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
            // image_path from the intent is given a file prefix by CommonUtil.addFileBegin before
            // it is decoded.
            mBitmap = ImageUtil.decodeImage(this, Uri.parse(CommonUtil.addFileBegin(getIntent()
                    .getStringExtra("image_path"))));
        }
        catch (FileNotFoundException e)
        {
            CommonUtil.showShortToast(this, "未知错误");
            finish();
            e.printStackTrace();
        }
        mImageView = (CropImageView) findViewById(R.id.crop_image);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setImageBitmapResetBase(mBitmap, true);
        // EditImage is built on the same view and bitmap, and the view is linked back to it, so
        // both must exist before any crop or rotate.
        mEditImage = new EditImage(this, mImageView, mBitmap);
        mImageView.setEditImage(mEditImage);
        // In answer-only mode the question button is hidden.
        if (isOnlyAnswer)
            findViewById(R.id.btn_error).setVisibility(View.GONE);
    }

    @Override
    protected void setListener()
    {
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_error).setOnClickListener(this);
        findViewById(R.id.btn_answer).setOnClickListener(this);
        findViewById(R.id.mosaic).setOnClickListener(this);
        findViewById(R.id.ibtn_rotate).setOnClickListener(this);
        // Removing the question box is refused. Removing the answer box sets answerClose, so a
        // later rotate skips the answer box; in answer-only mode this leaves the list empty, and
        // the save button then asks for an answer.
        mImageView.setHighlightViewRemoveListener(new CropImageView.HighlightViewRemoveListener()
        {
            @Override
            public void removeListener(HighlightView hv)
            {
                if (hv.getRecColorId() == R.color.error_rec)
                {
                    CommonUtil.showShortToast(CropActivity.this, R.string.cannot_remove_rec);
                    return;
                }
                answerClose = true;
                recColorsIDs.remove(Integer.valueOf(R.color.answer_rec));
                mImageView.remove(hv);
            }
        });
    }

    @Override
    public void finish()
    {
        // The shared field is cleared and the bitmap recycled before closing, so mBitmap cannot be
        // used after finish.
        CTJApp.getInstance().editBitmap = null;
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
        // Only one entry is seeded, matching the mode; the first boxes are drawn in
        // onWindowFocusChanged, not here.
        if (!isOnlyAnswer)
            recColorsIDs.add(R.color.error_rec);
        else
            recColorsIDs.add(R.color.answer_rec);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // isFirst lets the first focus change draw the seeded boxes once; later focus changes
        // leave the boxes as the user set them.
        if (!isFirst)
        {
            crop(recColorsIDs.size(), recColorsIDs);
            isFirst = true;
        }
    }
}
