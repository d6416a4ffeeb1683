/*
 * Shows one marketing message on its own screen. start saves the message with the app's DTO
 * manager and puts the returned string in the intent, and onCreateValid loads the object back from
 * that string and binds it to a new view. Reading the message just closes the screen.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.view.layout.client.home.UActMarketingMessageView;

public class UActivityMarketingMessage extends UBaseActivity {

    private static final String EXTRA_MESSAGE = UActivityMarketingMessage.class.getName() + ".EXTRA_MESSAGE";

    private MarketingMessage message;

    public static void start(SuperActivity act, MarketingMessage message) {
        Intent i = new Intent(act, UActivityMarketingMessage.class);
        // The message travels as the string that save returns, not as the object itself, and the
        // load call in onCreateValid needs that exact string.
        i.putExtra(EXTRA_MESSAGE, App.instance.getDtoManager().save(message));
        act.startActivity(i);
    }

    public void clickRead() {
        finish();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        UActMarketingMessageView view = new UActMarketingMessageView(this);
        setContentView(view);
        // A failed load throws DTOException, which this method passes on to its caller instead of
        // handling it here.
        message = (MarketingMessage) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_MESSAGE));
        view.bind(message);
    }
}
