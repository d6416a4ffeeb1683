/*
 * Builds the business reply screen: a scrolling column with the customer's comment and optional
 * review image, pushed to the bottom by a flexible gap, and below it a fixed reply row and a save
 * button. The constructor creates every widget once. bind fills them from a BusinessRank, and
 * getReply reads what the business typed. Clicks on the background and on save are passed to the
 * owning activity.
 */
package com.prinorel.quando.view.layout.business.comments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.comments.BActivityCommentReply;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.comments.CommentItemView;

import org.apache.commons.lang3.StringUtils;

/**
 * Comment reply view for business.
 */
public class BActCommentReplyView extends InnerScrollLayout {

    /**
     * The owning screen; it receives the outside-click and save events.
     */
    private final BActivityCommentReply activity;

    /**
     * These are assigned by the create methods during construction and reused by every later bind
     * call.
     */
    private CommentItemView commentView;
    private FrameLayout imageFrame;
    private SuperEditText replyEdt;

    /**
     * The order of the create calls sets the vertical order. The weighted Space comes first and
     * absorbs spare height, so the comment and image sit at the bottom of the scroll content, with
     * the reply row and save button beneath. replyEdt is focused last because createReply is what
     * creates it.
     */
    public BActCommentReplyView(BActivityCommentReply activity) {
        super(activity);

        this.activity = activity;

        // padding
        setPadding(Density.cdp(4), 0, Density.cdp(4), 0);

        // click outside
        setOnClickListener(v -> activity.clickOutside());

        // gap
        inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.0f));

        // comment
        createCommentLayout();

        // image
        createImageFrame();

        // reply
        createReply();

        // save
        createSave();

        // focus
        replyEdt.requestFocus();
    }

    /**
     * Can be called again with another rank, because the image frame is cleared before a new
     * picture is added.
     */
    public void bind(BusinessRank rank) {
        // comment
        commentView.bind(rank);

        // reply
        replyEdt.setText(rank.getBusinessReply());

        // image
        boolean hasImage = !StringUtils.isEmpty(rank.getReviewImageUrl());
        // StringUtils.isEmpty treats null and an empty URL alike, so a rank without an image
        // collapses the frame with GONE.
        imageFrame.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            // Clearing first stops a rebind from stacking a second picture beside the old one.
            imageFrame.removeAllViews();
            // The picture is shown at 164dp by 164dp, aligned to the start edge, with a click
            // callback that does nothing.
            imageFrame.addView(
                    new PicView(getContext(), url -> {
                    }, rank.getReviewImageUrl(), Density.cdp(164), Density.cdp(164), false),
                    new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, RTLUtils.start())
            );
        }
    }

    /**
     * Returns the edit text contents as they stand, possibly empty; nothing here trims them.
     */
    public String getReply() {
        return replyEdt.getText().toString();
    }

    private void createCommentLayout() {
        // comment
        commentView = new CommentItemView(getContext()) {
            @Override
            public void bind(BusinessRank rank) {
                bindRank(rank);

                // set user name
                String userName = App.config.getDataHolder().getStrings().getDirectionMark() + rank.getUser().getName() +
                        App.config.getDataHolder().getStrings().getDirectionMark() +
                        " " + App.config.getDataHolder().getStrings().getArrow() + " " +
                        App.config.getDataHolder().getStrings().getDirectionMark() +
                        App.config.getBusinessManager().getBusinessUser().getBusiness().getName();
                // name is inherited from CommentItemView and is overwritten after bindRank has set
                // it.
                name.setText(userName);

                // show full comment
                setShowReadMore(false);
            }
        };
        // The comment starts expanded and bind turns off the read-more control, so the whole text
        // always shows.
        commentView.showFullComment();
        inner.addView(commentView, MATCH_PARENT, WRAP_CONTENT);
        CompatUtils.setBackground(commentView, new ColorDrawable(Color.WHITE));
    }

    private void createImageFrame() {
        imageFrame = new FrameLayout(getContext());
        inner.addView(imageFrame, MATCH_PARENT, WRAP_CONTENT);
        // RTLUtils applies the 92dp and 8dp padding according to layout direction.
        RTLUtils.setPadding(imageFrame, Density.cdp(92), 0, 0, Density.cdp(8));
        imageFrame.setBackgroundColor(Color.WHITE);
    }

    private void createReply() {
        // shadow
        View inverseShadow = new View(getContext()) {
            Paint shadowPaint;

            @Override
            protected void onDraw(Canvas canvas) {
                // The paint is built lazily on the first draw and reused afterwards, so no new
                // LinearGradient is made per frame.
                if (shadowPaint == null) {
                    shadowPaint = createPaint();
                }
                canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(4), shadowPaint);
            }

            private Paint createPaint() {
                Paint p = new Paint();
                p.setFlags(Paint.ANTI_ALIAS_FLAG);
                p.setShader(new LinearGradient(0, Density.cdp(4), 0, 0,
                        ColorFactory.setAlpha(Color.BLACK, 0.3f),
                        Color.TRANSPARENT, Shader.TileMode.CLAMP));
                return p;
            }
        };

        // The strip is placed at the bottom of scrollFrame with the same 4dp height it paints, so
        // it sits just above the divider and reply row.
        scrollFrame.addView(inverseShadow, new FrameLayout.LayoutParams(MATCH_PARENT, Density.cdp(4), Gravity.BOTTOM));

        // divider
        View divider = new View(getContext());
        divider.setBackgroundColor(AppColors.grey6);
        // The height 1 is raw pixels, not converted through Density.
        addView(divider, MATCH_PARENT, 1);

        // reply
        final LinearLayout replyLayout = new HorizontalRTLLinearLayout(getContext());
        // Added to this layout itself rather than to inner, so the reply row and then the save
        // button come after the scroll area instead of inside it.
        addView(replyLayout, MATCH_PARENT, WRAP_CONTENT);
        CompatUtils.setBackground(replyLayout, new LineBackgroundDrawable());
        replyLayout.setGravity(Gravity.TOP);
        replyLayout.setPadding(Density.cdp(12), Density.cdp(12), Density.cdp(12), Density.cdp(8));

        // edt
        replyEdt = new SuperEditText(getContext());
        replyEdt.setGravity(RTLUtils.start());
        replyEdt.addTextChangedListener(new FormatLength(1500));
        replyEdt.setSingleLine(false);
        replyEdt.setLines(3);
        replyEdt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        // Removing the edit text's own background lets the row's LineBackgroundDrawable show
        // behind it.
        CompatUtils.setBackground(replyEdt, null);
        replyEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Zero width with weight 1 gives the edit text all the width left over after the label.
        replyLayout.addView(replyEdt, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));

        // reply label
        SuperTextView reply = new SuperTextView(getContext());
        reply.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.bold);
        reply.setText(App.string("BCOMMENTS_REPLY") + " | ");
        replyLayout.addView(reply, WRAP_CONTENT, WRAP_CONTENT);
    }

    private void createSave() {
        ActionButton save = new ActionButton(getContext());
        addView(save, MATCH_PARENT, WRAP_CONTENT);
        save.setText(App.string("GENERAL_SAVE"));
        // This view only forwards the click; saving is left to the activity, which can read the
        // text through getReply.
        save.setOnClickListener((v) -> activity.clickSave());
    }

}
