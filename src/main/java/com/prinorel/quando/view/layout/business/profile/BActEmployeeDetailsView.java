/*
 * Builds a scrolling form for editing one employee: a tappable photo with a camera icon drawn over
 * it, name, phone and email inputs, a manager switch, a services row and a save button. The
 * constructor stacks the rows into inner from top to bottom, while the save button goes on the
 * outer layout. bind fills the form from a BusinessSlot, the activity reads the values back
 * through the getters, and the animError methods shake the field it rejects. Clicks and switch
 * changes are passed to the activity. Once the switch is checked, whether by bind or by the user,
 * it stops toggling and its clicks go to activity.clickDisableManager.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.profile.BActivityEmployeeDetails;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.image.RoundedImageView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.SlidingSwitch;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.AppColors.grey8;
import static com.prinorel.quando.config.Density.cdp;
import static com.prinorel.quando.utils.system.UIUtils.animateErrorShake;

@SuppressLint("ViewConstructor")
public class BActEmployeeDetailsView extends InnerScrollLayout implements SlidingSwitch.SlidingSwitchListener {

    /**
     * Receives every click and the manager switch change, and also serves as the Context passed to
     * super.
     */
    private final BActivityEmployeeDetails activity;
    private SuperImageView image;
    private InputLine nameLine;
    private InputLine phoneLine;
    private InputLine emailLine;
    private ActionButton save;
    private SlidingSwitch managerSwitch;
    private TextIconLinearLayout managerLine;

    public BActEmployeeDetailsView(BActivityEmployeeDetails activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(grey8);

        createImage();
        createName();
        createPhone();
        createEmail();
        // An 8dp gap separates the contact inputs from the manager row.
        inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));
        createManager();

        createServices();

        createSave();
        // createSave passes GONE to the button's constructor, so the button is shown explicitly
        // once the form is built.
        save.setVisibility(VISIBLE);
    }

    public void animErrorEmail() {
        animateErrorShake(emailLine);
    }

    public void animErrorName() {
        animateErrorShake(nameLine);
    }

    public void animErrorPhone() {
        animateErrorShake(phoneLine);
    }

    /**
     * Overwrites every field from the slot. A slot that is already a manager locks the switch, so
     * the switch can't be turned off from this screen. For a non-manager the switch stays
     * toggleable. The image comes from getImageUrlOrDefault.
     */
    public void bind(BusinessSlot slot) {
        nameLine.setText(slot.getName());
        phoneLine.setText(slot.getPhone());
        emailLine.setText(slot.getEmail());
        managerSwitch.setChecked(slot.isManager());
        if (slot.isManager())
            disableManagerSwitch();
        image.setImageUrl(slot.getImageUrlOrDefault());
    }

    /**
     * The getters read the live input text on each call, so they return whatever the user has
     * typed since bind.
     */
    public String getEmail() {
        return emailLine.getText().toString();
    }

    public String getName() {
        return nameLine.getText().toString();
    }

    public String getPhone() {
        return phoneLine.getText().toString();
    }

    @Override
    public void onCheckChanged(boolean checked) {
        if (checked)
            disableManagerSwitch();
        activity.setIsManager(checked);
    }

    private void createEmail() {
        emailLine = new InputLine(getContext(), "BPROFILE_EMP_EMAIL");
        // Combining the text class with the email variation requests an email-style keyboard.
        emailLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inner.addView(emailLine, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createImage() {
        FrameLayout frame = new FrameLayout(getContext());

        frame.setPadding(0, cdp(12), 0, cdp(12));
        frame.setBackgroundColor(Color.WHITE);

        Drawable camera = CompatUtils.getDrawable(R.drawable.ic_camera_white);

        // The bounds in cdp units are x 25 to 65 and y 50 to 90. That makes a 40 by 40 square
        // centred horizontally in the 90-wide image, with its bottom on the image's bottom edge.
        camera.setBounds(cdp(25), cdp(50), cdp(65), cdp(90));

        // Camera icon drawn on top of the employee image
        image = new SuperImageView(getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // Drawing after super.dispatchDraw puts the icon on top of the photo.
                camera.draw(canvas);
            }
        };

        image.setOnClickListener(v -> activity.clickImage());
        // SuperImageView is used through its RoundedImageView type for the cyan 2dp border and a
        // corner radius equal to the 90dp side.
        RoundedImageView r = image;
        r.setBorderColor(AppColors.cyan);
        r.setBorderWidth(cdp(2));
        r.setCornerRadius(cdp(90));

        // The 90 by 90 image sits centred within the full-width frame and its 12dp vertical
        // padding.
        frame.addView(image, new FrameLayout.LayoutParams(cdp(90), cdp(90), Gravity.CENTER));

        CompatUtils.setBackground(frame, new LineBackgroundDrawable());

        inner.addView(frame, MATCH_PARENT, WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createManager() {
        managerLine = new TextIconLinearLayout(getContext(), "BPROFILE_EMP_MANAGER",
                R.drawable.ic_blue_circle_crown);

        inner.addView(managerLine, MATCH_PARENT, WRAP_CONTENT);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Passing this makes onCheckChanged the switch's listener.
        managerSwitch = new SlidingSwitch(getContext(), this);

        // The switch gets a 2dp margin on its start side and 20dp on its end side, away from the
        // row edge.
        RTLUtils.startMargin(params, cdp(2));
        RTLUtils.endMargin(params, cdp(20));
        managerLine.addViewToEnd(managerSwitch, params);
    }

    private void createName() {
        nameLine = new InputLine(getContext(), "BPROFILE_EMP_NAME");
        nameLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        inner.addView(nameLine, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createPhone() {
        phoneLine = new InputLine(getContext(), "BPROFILE_EMP_PHONE");
        // A phone input type brings up the numeric phone keyboard.
        phoneLine.setInputType(InputType.TYPE_CLASS_PHONE);
        inner.addView(phoneLine, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createSave() {
        save = new AnimatingActionButton(getContext(), GONE);
        save.setText(App.string("BREG_CONTINUE"));
        save.setOnClickListener(v -> activity.save());
        // Added with addView rather than inner.addView, so the button lives outside the scrolling
        // content.
        addView(save, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createServices() {
        DrawableTextIconLayout servicesLine = new DrawableTextIconLayout(getContext(),
                "BPROFILE_EMP_EDIT_SERVICES",
                R.drawable.ic_blue_circle_services);
        // The ARROW drawable marks the row as one that opens another screen, via
        // activity.clickServices.
        servicesLine.setDrawableType(VariableDrawable.Type.ARROW);

        servicesLine.setOnClickListener(v -> activity.clickServices());

        inner.addView(servicesLine, MATCH_PARENT, WRAP_CONTENT);
    }

    // Once a manager, the switch can no longer be toggled; clicks go to the activity instead
    private void disableManagerSwitch() {
        managerSwitch.setToggleable(false);
        // Each call installs a fresh listener that replaces the previous one, so locking twice
        // (from bind and then onCheckChanged) is harmless.
        managerSwitch.setOnClickListener(v -> activity.clickDisableManager());
    }
}
