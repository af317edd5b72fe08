/*
 * Extends the question row with up to three square thumbnails below it. The constructor sizes all
 * three views once from the screen width. bindData lets QuestionViewHolder fill the shared fields,
 * then shows one thumbnail per image and hides the unused slots. ImageQuestionItem wraps a
 * QuestionWithAnswer in its own subtype and shares the same question and answer objects.
 */
package com.solvero.clcwapp.bbs.items;

import android.view.View;
import android.widget.ImageView;

import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.bbs.model.QuestionWithAnswer;

import java.util.List;

/**
 * 包含图片的问题视图
 */
public class ImageQuestionViewHolder extends QuestionViewHolder {
    private ImageView pic1View;
    private ImageView pic2View;
    private ImageView pic3View;

    public ImageQuestionViewHolder(View view) {
        super(view);
        // One third of the screen width minus 81 dp, in whole pixels. A 1080 px screen at density
        // 3 gives (1080 - 243) / 3 = 279 px per side, used for both width and height.
        int size = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(81)) / 3;
        pic1View = findView(R.id.iv_pic1);
        pic1View.getLayoutParams().width = size;
        pic1View.getLayoutParams().height = size;
        pic2View = findView(R.id.iv_pic2);
        pic3View = findView(R.id.iv_pic3);
        pic2View.getLayoutParams().width = size;
        pic2View.getLayoutParams().height = size;
        pic3View.getLayoutParams().width = size;
        pic3View.getLayoutParams().height = size;
    }

    @Override
    protected void bindData(int position, Object object) {
        // Must run first, so the common fields and the R.id.tag model are set before the image
        // slots are filled.
        super.bindData(position, object);

        QuestionWithAnswer question = (QuestionWithAnswer) object;
        List<String> images = question.question.images;
        // A null image list is treated as empty, which leaves all three slots hidden.
        int size = images == null ? 0 : images.size();
        // Slot k is shown only when the list has more than k images; images beyond the third are
        // ignored.
        if (size > 0) {
            pic1View.setVisibility(View.VISIBLE);
            LoadImageAgent.create()
                    .setUrl(images.get(0))
                    .setFailureResource(R.drawable.default_thumbnail)
                    .setLoadingResource(R.drawable.default_thumbnail)
                    .setCenterCrop()
                    .setScaledSize(95, 95)
                    .display(pic1View);
        } else {
            // INVISIBLE keeps the slot's space, so a single image still sits at the left and the
            // row height does not change.
            pic1View.setVisibility(View.INVISIBLE);
        }
        if (size > 1) {
            pic2View.setVisibility(View.VISIBLE);
            LoadImageAgent.create()
                    .setUrl(images.get(1))
                    .setFailureResource(R.drawable.default_thumbnail)
                    .setLoadingResource(R.drawable.default_thumbnail)
                    .setCenterCrop()
                    .setScaledSize(95, 95)
                    .display(pic2View);
        } else {
            pic2View.setVisibility(View.INVISIBLE);
        }
        if (size > 2) {
            pic3View.setVisibility(View.VISIBLE);
            LoadImageAgent.create()
                    .setUrl(images.get(2))
                    .setFailureResource(R.drawable.default_thumbnail)
                    .setLoadingResource(R.drawable.default_thumbnail)
                    .setCenterCrop()
                    .setScaledSize(95, 95)
                    .display(pic3View);
        } else {
            pic3View.setVisibility(View.INVISIBLE);
        }
    }

    public static class ImageQuestionItem extends QuestionWithAnswer {
        /**
         * Copies references, so a change made to the question or answer through either wrapper is
         * seen by both.
         */
        public static ImageQuestionItem copyOf(QuestionWithAnswer quest) {
            ImageQuestionItem item = new ImageQuestionItem();
            item.question = quest.question;
            item.answer = quest.answer;

            return item;
        }
    }
}
