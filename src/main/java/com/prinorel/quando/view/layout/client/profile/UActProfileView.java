/*
 * Builds the user profile screen: a round photo with a camera icon, then name, address, email,
 * birthday and anniversary lines, a divider, a Facebook row, a tagline and a save button. Each
 * interactive row only forwards its tap to a UActivityProfile method, and the activity does the
 * actual editing. bind and bindDates push a User's values into the views, and getName and getEmail
 * read the text fields back. The constructor's call order sets the order of rows in inner, and it
 * also creates save before bind can run, which the name field's watcher depends on.
 */
package com.prinorel.quando.view.layout.client.profile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityProfile;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.ArrowInputLine;
import com.prinorel.quando.view.base.DrawableInputLine;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.image.RoundedImageView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public class UActProfileView extends InnerScrollLayout {

    private InputLine nameEdt;
    private DrawableInputLine dobEdt;
    private AnimatingActionButton save;
    private DrawableInputLine weddingEdt;
    private InputLine emailEdt;
    private SuperImageView image;
    /**
     * Kept so the click lambdas inside the helper builders can reach the activity.
     */
    private final UActivityProfile activity;
    private ArrowInputLine addressTxt;

    public UActProfileView(UActivityProfile activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(AppColors.grey7);
        createImage();
        createDetails(activity);
        createDivider();
        createFB();
        createText();
        createSave(activity);
    }

    /**
     * Expects the user to have a home address, because its address field is read directly.
     */
    public void bind(User user) {
        bindImage(user.getImageUrlOrDefault());
        nameEdt.setText(user.getFullName());
        addressTxt.setText(user.getHomeAddress().address);
        emailEdt.setText(user.getEmail());
        bindDates(user);
    }

    /**
     * The clear icon is shown only when a date is set, and an unset date shows empty text. For
     * example, a birthday of 5 March 1990 shows as "05.03.90".
     */
    public void bindDates(User user) {
        dobEdt.setDrawIcon(user.getDob() != null);
        weddingEdt.setDrawIcon(user.getWeddingDay() != null);
        if (user.getDob() != null) {
            dobEdt.setText(user.getDob().toString("dd.MM.yy"));
        } else {
            dobEdt.setText("");
        }
        if (user.getWeddingDay() != null) {
            weddingEdt.setText(user.getWeddingDay().toString("dd.MM.yy"));
        } else {
            weddingEdt.setText("");
        }
    }

    /**
     * Public so the activity can refresh the picture alone, without rebinding the whole user.
     */
    public void bindImage(String imageUrl) {
        image.setImageUrl(imageUrl);
    }

    public String getEmail() {
        return emailEdt.getText().toString();
    }

    public String getName() {
        return nameEdt.getText().toString();
    }

    private void createAddress() {
        addressTxt = new ArrowInputLine(getContext(), "CPROFILE_ADDRESS");
        addressTxt.setOnClickListener(v -> activity.clickAddress());
        inner.addView(addressTxt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createDetails(UActivityProfile activity) {
        nameEdt = createLine("CPROFILE_NAME");
        nameEdt.setSingleLine(true);
        nameEdt.setLines(1);
        // The length formatter runs first, and the wrapped watcher then shows save only while the
        // name is non-empty. Clearing the name hides the button. INVISIBLE keeps its space, so the
        // layout does not jump.
        nameEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(30), new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                super.format(s);
                save.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }));
        // Called here so the address line sits between the name and email lines.
        createAddress();
        emailEdt = createLine("CPROFILE_EMAIL");
        // Requests the email-style keyboard while still accepting plain text.
        emailEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(30)));
        // Tapping the X drawable clears the date, while a tap anywhere else on the line calls
        // clickDOB instead.
        dobEdt = createXLine("CPROFILE_BDAY", v -> activity.clearDOB());
        dobEdt.setOnClickListener(v -> activity.clickDOB());
        weddingEdt = createXLine("CPROFILE_ANNVER", v -> activity.clearWedding());
        weddingEdt.setOnClickListener(v -> activity.clickWedding());
    }

    private void createDivider() {
        View div = new View(getContext());
        CompatUtils.setBackground(div, new LineBackgroundDrawable(AppColors.grey7, LineDrawable.LineType.BottomHorizontal, AppColors.grey6));
        // An empty View whose background draws the 8dp strip with a line along its bottom.
        inner.addView(div, LayoutParams.MATCH_PARENT, Density.cdp(8));
    }

    private void createFB() {
        // Tapping the row hands Facebook handling to the activity.
        DrawableTextIconLayout fb = new DrawableTextIconLayout(getContext(), "CPROFILE_FACEBOOKINFO", R.drawable.ic_circle_facebook, Density.cdp(20));
        fb.setOnClickListener(v -> activity.clickFB());
        inner.addView(fb, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createImage() {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setPadding(0, Density.cdp(12), 0, Density.cdp(12));
        frame.setBackgroundColor(Color.WHITE);


        // The bounds form a 40×40 square: left 25 to right 65 on a 90-wide image, which centres it
        // ((90 − 40) / 2 = 25), and top 50 to bottom 90, which places it on the bottom edge.
        final Drawable camera = CompatUtils.getDrawable(R.drawable.ic_camera_white);
        camera.setBounds(Density.cdp(25), Density.cdp(50), Density.cdp(65), Density.cdp(90));
        image = new SuperImageView(getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // The icon is drawn after the children, so it appears above the image content.
                super.dispatchDraw(canvas);
                // camera icon drawn over the profile image
                camera.draw(canvas);

            }
        };
        image.setOnClickListener(v -> activity.clickImage());
        // SuperImageView is used through its RoundedImageView type for the border setters. The 90
        // radius matches the 90×90 size set below.
        RoundedImageView roundedImage = image;
        roundedImage.setBorderColor(AppColors.cyan);
        roundedImage.setBorderWidth(Density.cdp(1));
        roundedImage.setCornerRadius(Density.cdp(90));
        frame.addView(image, new FrameLayout.LayoutParams(Density.cdp(90), Density.cdp(90), Gravity.CENTER));
        CompatUtils.setBackground(frame, new LineBackgroundDrawable());
        inner.addView(frame, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each line is appended to inner at call time, so the order of createLine calls sets the
     * on-screen order.
     */
    private InputLine createLine(String titleKey) {
        InputLine line = new InputLine(getContext(), titleKey);
        inner.addView(line, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return line;
    }

    private void createSave(UActivityProfile activity) {
        save = new AnimatingActionButton(getContext());
        save.setText(App.string("CPROFILE_SAVE"));
        save.setOnClickListener(v -> activity.save());
        // Added to this layout with a fixed AB_HEIGHT rather than to inner, unlike the address
        // screen's wrap-content button.
        addView(save, LayoutParams.MATCH_PARENT, AnimatingActionButton.AB_HEIGHT);
    }

    private void createText() {
        SuperTextView text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        text.setGravity(Gravity.CENTER);
        // The height is fixed at two lines whatever the tagline's length.
        text.setLines(2);
        text.setText(App.string("CPROFILE_TAGLINE"));
        text.setPadding(Density.cdp(20), Density.cdp(8), Density.cdp(20), Density.cdp(8));
        inner.addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The clear listener is attached only to the X drawable, which leaves the whole-line click
     * free for the caller to set separately.
     */
    private DrawableInputLine createXLine(String titleKey, View.OnClickListener l) {
        DrawableInputLine line = new DrawableInputLine(getContext(), titleKey);
        line.setDrawableType(VariableDrawable.Type.X);
        inner.addView(line, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        line.setOnClickDrawableListener(l);
        return line;
    }
}
