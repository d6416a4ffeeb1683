/*
 * Builds one tutorial page as a vertical, centred column: a header image, an optional illustration
 * and a two-line white caption. The Page enum supplies each page's header image, illustration and
 * caption string key. The Done page has no illustration and uses a larger caption size.
 */
package com.prinorel.quando.view.layout.client.tutorial;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityTutorial;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.BlockDotHeader;

import static com.prinorel.quando.config.Density.cdp;

class TutorialPage extends LinearLayout {

    public TutorialPage(UActivityTutorial activity, Page page) {
        super(activity);

        setOrientation(LinearLayout.VERTICAL);

        setGravity(Gravity.CENTER);

        createTopText(page);
        // Done carries 0 as imageRes, so its illustration view is skipped entirely rather than
        // given resource 0.
        if (!page.equals(Page.Done))
            createImage(page);
        createText(page);

        // Adds 30dp above and below the whole column.
        setPadding(0, cdp(30), 0, cdp(30));
    }

    private void createImage(Page page) {
        SuperImageView image = new SuperImageView(getContext());
        CompatUtils.setBackground(image, page.imageRes);
        LinearLayout.LayoutParams params = new LayoutParams(cdp(215), cdp(254));
        params.topMargin = cdp(20);
        addView(image, params);
    }

    private void createText(Page page) {
        SuperTextView text = new SuperTextView(getContext());
        text.setText(App.string(page.textKey));
        // The Done page uses text75 and every other page uses text60.
        text.setTextSizeColorTypeface(page.equals(Page.Done) ? R.dimen.text75 : R.dimen.text60, Color.WHITE, R.raw.regular);
        text.setPadding(cdp(50), 0, cdp(50), 0);
        // A fixed two-line height with text pinned to the top keeps caption height the same across
        // pages, whether the text is one or two lines long.
        text.setLines(2);
        text.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LayoutParams(-1, -2);
        params.topMargin = cdp(16);
        addView(text, params);
    }

    private void createTopText(Page page) {
        BlockDotHeader header = new BlockDotHeader(getContext(), page.topImageRes, cdp(226), cdp(60));
        addView(header, -2, -2);
    }

    /**
     * The pager builds its pages from values(), so declaration order is the order users swipe
     * through.
     */
    public enum Page {
        Search(R.drawable.img_tut_text_search, R.drawable.img_tut_search, "CTUT_TUT1_TEXT"),
        Pick(R.drawable.img_tut_text_pick, R.drawable.img_tut_pick, "CTUT_TUT2_TEXT"),
        Book(R.drawable.img_tut_text_book, R.drawable.img_tut_book, "CTUT_TUT3_TEXT"),
        Pay(R.drawable.img_tut_text_pay, R.drawable.img_tut_pay, "CTUT_TUT4_TEXT"),
        Rate(R.drawable.img_tut_text_rate, R.drawable.img_tut_rate, "CTUT_TUT5_TEXT"),
        Done(R.drawable.img_tut_text_done, 0, "CTUT_TUT6_TEXT");

        /**
         * Header image for the top of each page.
         */
        final int topImageRes;
        /**
         * Illustration resource; 0 for Done, which createImage is never called for.
         */
        public final int imageRes;
        /**
         * Key resolved through App.string when the caption is built.
         */
        private final String textKey;

        Page(int topImageRes, int imageRes, String textKey) {
            this.topImageRes = topImageRes;
            this.imageRes = imageRes;
            this.textKey = textKey;
        }
    }
}
