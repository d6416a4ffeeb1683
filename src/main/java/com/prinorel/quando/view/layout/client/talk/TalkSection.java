/*
 * Base talk section made of a title row, an items column holding a multi-line text box, and a send
 * button added to this layout. The constructor runs createText, then the createInner hook for
 * subclasses, then createSave. Typing shows send once the text is non-empty. Pressing it calls
 * send(type), which passes the type and text to the listener. setVisibility slides items open or
 * closed and delays hiding until the slide ends.
 */
package com.prinorel.quando.view.layout.client.talk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.TransitionOpenAnimator;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

class TalkSection extends InnerScrollLayout {

    protected final UActTalkMainView.TalkToQuandoListener listener;
    /**
     * Subclasses append their rows here in createInner. This is also the block that setVisibility
     * animates.
     */
    protected LinearLayout items;
    private final TextIconLinearLayout title;
    private SuperEditText edt;
    private AnimatingActionButton save;

    public TalkSection(Context context, final UActTalkMainView.TalkToQuandoListener listener,
                       UActTalkMainView.TalkType type, String text, int resId) {
        super(context);

        this.listener = listener;

        setOrientation(LinearLayout.VERTICAL);

        title = new TextIconLinearLayout(getContext(), text, resId);
        inner.addView(title);

        items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        inner.addView(items, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        createText();
        createInner();
        createSave(type);
    }

    /**
     * Setting empty text fires the watcher, so send is hidden too.
     */
    public void clear() {
        edt.setText("");
    }

    /**
     * When showing, the section becomes visible first and items then slides in by its current
     * height. When hiding, the inherited visibility changes only after the slide-out completes;
     * going through setSuperVisibility avoids re-entering this override. From API 21 on, the
     * title's higher Z draws it above items.
     */
    @Override @SuppressLint("NewApi")
    public void setVisibility(final int visibility) {
        if (visibility == VISIBLE) {
            super.setVisibility(visibility);
            if (Build.VERSION.SDK_INT > 20) {
                items.setTranslationZ(0);
                title.setTranslationZ(1);
            }

            TransitionOpenAnimator animator = new TransitionOpenAnimator(items, items.getHeight(), true);
            animator.animateIn();
        } else {
            TransitionOpenAnimator animator = new TransitionOpenAnimator(items, items.getHeight(), true);
            animator.onComplete(new OnComplete<Boolean>() {
                @Override public void completed(Boolean result) {
                    setSuperVisibility(visibility);
                }
            }).animateOut();
        }
    }

    /**
     * Called from this class's constructor, so it runs before the subclass's own field
     * initializers and constructor body. A subclass can only keep values here in fields that have
     * no initializer.
     */
    protected void createInner() {
    }

    /**
     * Passes the type and the current text; the send button's click routes here, so subclasses can
     * override it.
     */
    protected void send(UActTalkMainView.TalkType type) {
        listener.send(type, edt.getText().toString());
    }

    private void createSave(final UActTalkMainView.TalkType type) {
        save = new AnimatingActionButton(getContext(), GONE);
        save.setText(App.string("CTALKTOQUANDO_SEND"));
        save.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                send(type);
            }
        });
        addView(save);
    }

    private void createText() {
        edt = new SuperEditText(getContext());
        edt.setSingleLine(false);
        RTLUtils.setPadding(edt, Density.cdp(50), Density.cdp(12), Density.cdp(12), Density.cdp(12));
        edt.setMinimumHeight(Density.cdp(56) * 2);
        edt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        edt.setHintTextColor(AppColors.grey4);
        edt.setHint(App.string("CTALKTOQUANDO_WRITETOUS"));
        edt.setGravity(RTLUtils.start() | Gravity.TOP);
        // The length cap runs first, then the visibility check. The check reads save only when the
        // text changes, so it relies on createSave having run before any edit. Deleting the last
        // character gives length 0 and hides send.
        edt.addTextChangedListener(new FormatterDecorator(new FormatLength(1500), new BaseTextWatcherFormatter() {
            @Override public void format(Editable s) {
                super.format(s);
                save.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        }));

        CompatUtils.setBackground(edt, new LineBackgroundDrawable());

        items.addView(edt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
