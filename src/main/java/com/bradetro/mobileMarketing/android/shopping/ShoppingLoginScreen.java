/*
 * Presents the shopping login form built from the shopping model's Login settings: a title,
 * username and password fields, a login button, and an optional list of sign-up prompts. Pressing
 * login calls shoppingContext.loginUser with the trimmed inputs and then checks
 * shoppingContext.loggedIn. Success ends the screen with RESULT_OK, and any other outcome shows
 * the configured failure message. Each sign-up prompt opens ShoppingBrowserScreen on the prompt's
 * URL. The login field is assigned in setup and read both there and by getModelTitle.
 */
package com.bradetro.mobileMarketing.android.shopping;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landefen.model.type.Login;
import com.landefen.model.type.SignupOption;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;

import java.util.List;

public class ShoppingLoginScreen extends BaseShoppingScreen {
    
    private Login login;
    
    @Override
    protected String getModelTitle() {
        // Before setup assigns login, this returns an empty title instead of dereferencing null.
        return (login != null) ? ConfigurationManager.getString(login.getLoginTitle()) : "";
    }
    
    @Override
    protected void wireHeaderControls() {};
    
    @Override
    protected void setup() {
        
        super.setup();
        
        // login must be assigned before the lookups below, which all read it.
        login = shopping.getLogin();
        
        setContentView(R.layout.shopping_login);
        
        TextView title = (TextView) findViewById(R.id.ShoppingLoginTitle);
        final EditText usernameInput = (EditText) findViewById(R.id.ShoppingLoginUsernameInput);
        final EditText passwordInput = (EditText) findViewById(R.id.ShoppingLoginPasswordInput);
        TextView loginButton = (TextView) findViewById(R.id.ShoppingLoginButton);
        TextView signupMsg = (TextView) findViewById(R.id.ShoppingLoginSignupMsg);
        LinearLayout signupPromptList = (LinearLayout) findViewById(R.id.ShoppingLoginPromptContainer);
        
        title.setText(ConfigurationManager.getString(login.getLoginTitle()));
        usernameInput.setHint(ConfigurationManager.getString(login.getUsernamePlaceholder()));
        passwordInput.setHint(ConfigurationManager.getString(login.getPasswordPlaceholder()));
        loginButton.setText(ConfigurationManager.getString(login.getLoginLabel()));
        loginButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // loggedIn starts false, so a thrown exception ends in the same failure dialog as
                // rejected credentials.
                boolean loggedIn = false;
                try {
                    // Both inputs are trimmed, so " bob " is sent as "bob", and spaces around the
                    // password are dropped as well.
                    shoppingContext.loginUser(usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                    loggedIn = shoppingContext.loggedIn;
                } catch (Exception e) {
                    e("Could not login user.", e);
                }
                
                if (!loggedIn) {
                    showErrorDialog(ConfigurationManager.getString(login.getLoginFailMsg()));
                } else {
                    
                    // RESULT_OK tells the launching screen that login succeeded before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    
        final List<SignupOption> signupPrompts = login.getSignupPrompts();
        // A null or empty prompt list hides both the sign-up message and the prompt container.
        if ((signupPrompts != null) && (signupPrompts.size() > 0)) {
    
            signupMsg.setText(ConfigurationManager.getString(login.getSignupMsg()));
        
            for (int i = 0; i < signupPrompts.size(); i++) {
                // prompt is a fresh final variable on each iteration, so each row's click handler
                // opens its own prompt's URL.
                final SignupOption prompt = signupPrompts.get(i);
                View promptContainer = getLayoutInflater().inflate(R.layout.shopping_login_prompt_item, null);
            
                TextView promptTitle = (TextView) promptContainer.findViewById(R.id.ShoppingLoginPromptItemTitle);
                TextView promptSubtitle = (TextView) promptContainer.findViewById(R.id.ShoppingLoginPromptItemSubtitle);
                TextView promptMsg = (TextView) promptContainer.findViewById(R.id.ShoppingLoginPromptItemMsg);
    
                promptTitle.setText(ConfigurationManager.getString(prompt.getTitle()));
                promptSubtitle.setText(ConfigurationManager.getString(prompt.getSubtitle()));
                promptMsg.setText(ConfigurationManager.getString(prompt.getMsg()));
                promptContainer.setOnClickListener(new OnClickListener() {
                
                    @Override
                    public void onClick(View v) {
                
                        // The browser screen receives the prompt's configured title and its URL as
                        // extras.
                        ModelIntent i = new ModelIntent(ShoppingLoginScreen.this, ShoppingBrowserScreen.class, shopping, ShoppingBrowserScreen.ACTION_PUSHSCREEN);
                        i.putExtra(ShoppingBrowserScreen.TITLE, ConfigurationManager.getString(prompt.getTitle()));
                        i.putExtra(ShoppingBrowserScreen.URL_KEY, prompt.getUrl());
                        i.start();
                    }
                });
                signupPromptList.addView(promptContainer);
            }
        } else {
            signupMsg.setVisibility(View.GONE);
            signupPromptList.setVisibility(View.GONE);
        }
    }

}
