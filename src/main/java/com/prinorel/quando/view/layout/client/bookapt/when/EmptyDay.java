/*
 * Centered vertical placeholder of an icon, a title and a subtitle that explains why a day has no
 * bookable slots. bind picks the image and texts for a past day, a closed day, or a day whose item
 * list is empty, checking them in that order, so a day that is both past and closed shows the past
 * message.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

class EmptyDay extends LinearLayout {
    private SuperTextView title, subtitle;
    private SuperImageView image;

    public EmptyDay(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Creation order fixes the vertical order: the image, then the title 16dp below it, then
        // the subtitle 2dp below the title.
        createImage();
        createTitle();
        createSubtitle();
    }

    public void bind(CalendarDay day) {
        if (day.isPast()) {
            CompatUtils.setBackground(image,R.drawable.img_apts_past);
            title.setText(App.string("CBOOK_WHATWASWAS"));
            subtitle.setText(App.string("CBOOK_NOPAST"));
        }
        else if (!day.isOpen()) {
            CompatUtils.setBackground(image,R.drawable.img_apts_closed);
            title.setText(App.string("CBOOK_BIZCLOSED"));
            subtitle.setText(App.string("CBOOK_TRYANOTHERDAY"));
        }
        else if (day.getItems()!=null && day.getItems().isEmpty()) {
            CompatUtils.setBackground(image,R.drawable.img_apts_full);
            title.setText(App.string("CBOOK_NOMORE"));
            subtitle.setText(App.string("CBOOK_TRYANOTHERDAY"));
        }
    }

    private void createImage() {
        image = new SuperImageView(getContext());
        addView(image, Density.cdp(50),Density.cdp(50));
    }

    private void createSubtitle() {
        subtitle = new SuperTextView(getContext());
        subtitle.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        // The subtitle may wrap to five lines, while the title gets no line limit here; 20dp side
        // padding keeps both texts off the edges.
        subtitle.setMaxLines(5);
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setPadding(Density.cdp(20),0,Density.cdp(20),0);
        LinearLayout.LayoutParams lp = new LayoutParams(-2,-2);
        lp.topMargin = Density.cdp(2);
        addView(subtitle,lp);
    }

    private void createTitle() {
        title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey5, R.raw.regular);
        title.setGravity(Gravity.CENTER);
        title.setPadding(Density.cdp(20),0,Density.cdp(20),0);
        LinearLayout.LayoutParams lp = new LayoutParams(-2,-2);
        lp.topMargin = Density.cdp(16);
        addView(title,lp);
    }
}
