/*
 * Lets the user pick a reading preference of boy, girl or unknown and saves it to the server.
 * launch passes the current value as an intent extra, and init finds the views, wires the three
 * image clicks and preselects the matching option. selectGender restyles the options and records
 * the choice in gender, which onSaveClicked needs before it submits. submitSex posts the choice
 * under the request tag updateSex; on success it updates the stored account and local setting,
 * posts a bus event and closes the screen, while onDestroy cancels the same tag.
 */
package com.evveza.adreader.ui.user.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.ResourceUtils;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import account.AccountHolder;
import account.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 阅读偏好设置界面
 */
public class UserReadPrefActivity extends YYBaseActivity {
    /**
     * Intent extra key written by launch and read back in init.
     */
    final static String KEY_COIN_SEX = "key_coin_sex";
    String initialSex;
    ProgressBar loadingBar;
    private ImageView boyImage;
    private ImageView boyIcon;
    private ImageView girlImage;
    private ImageView girlIcon;
    private ImageView noneImage;
    private ImageView noneIcon;
    private TextView boyText;
    private TextView girlText;
    private TextView noneText;
    private View headLine;
    // 阅读偏好
    Gender gender = null;

    @Override
    public int getContentResId() {
        return R.layout.activity_user_read_pref;
    }

    @Override
    public String getTitleName() {
        return "阅读偏好";
    }


    // 点击保存按钮
    @Override
    protected void onSaveClicked() {
        super.onSaveClicked();
        // gender stays null until an option is chosen, so a save before any choice submits
        // nothing.
        if (gender == null)
            return;

        AppUtil2.prepareSubmit();
        submitSex();
    }


    // init视图【数据】
    @Override
    public void init() {
        headLine = findViewById(R.id.v_head_line);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        // 初始值
        initialSex = getIntent().getStringExtra(KEY_COIN_SEX);

        headLine.setVisibility(View.GONE);
        setTitleText("保存");
        // The save button is shown here, but selectGender calls showToolbarSaveButton(false) as
        // soon as any gender is set, including the preselection below.
        showToolbarSaveButton(true);

        boyImage = (ImageView)findViewById(R.id.chose_sex_boy_img);
        girlImage = (ImageView)findViewById(R.id.chose_sex_girl_img);
        noneImage = (ImageView)findViewById(R.id.chose_sex_none_img);
        boyText = (TextView)findViewById(R.id.chose_sex_boy_tv);
        girlText = (TextView)findViewById(R.id.chose_sex_girl_tv);
        noneText = (TextView)findViewById(R.id.chose_sex_none_tv);
        boyIcon = (ImageView)findViewById(R.id.chose_sex_boy_icon);
        girlIcon = (ImageView)findViewById(R.id.chose_sex_girl_icon);
        noneIcon = (ImageView)findViewById(R.id.chose_sex_none_icon);

        noneImage.setOnClickListener(v->{
            onSelectNone(v);
        });
        boyImage.setOnClickListener(v->{
            onSelectBoy(v);
        });
        girlImage.setOnClickListener(v->{
            onSelectGirl(v);
        });

        // The extra is compared with each Gender name, so null or an unmatched value leaves
        // nothing selected and gender null. The views must already be found at this point because
        // selectGender restyles them.
        if (Gender.UNKNOWN.getName().equals(initialSex))
            selectGender(Gender.UNKNOWN);
        else if (Gender.BOY.getName().equals(initialSex))
            selectGender(Gender.BOY);
        else if (Gender.GIRL.getName().equals(initialSex))
            selectGender(Gender.GIRL);
    }

    /**
     * Starts the screen with initialSex, the name of a Gender, stored under KEY_COIN_SEX.
     */
    public static void launch(Context context, String initialSex){
        Intent intent = new Intent(context, UserReadPrefActivity.class);
        intent.putExtra(KEY_COIN_SEX, initialSex);
        context.startActivity(intent);
    }

    private void onSelectNone(View view) {
        selectGender(Gender.UNKNOWN);
    }

    private void onSelectBoy(View view) {
        selectGender(Gender.BOY);
    }

    private void onSelectGirl(View view) {
        selectGender(Gender.GIRL);
    }


    private void showToastNow(String msg){
        this.showToast(msg);
    }


    private void submitSex(){
        // Drops any earlier request with the same tag so only one update is outstanding; the tag
        // matches the one passed to postFormASyncWithTag and cancelled in onDestroy.
        HttpEngine.getInstance().cancel("updateSex");
        HashMap<String, String> param = new HashMap<>();
        param.put("updateSex", this.gender.getName());
        loadingBar.setVisibility(View.VISIBLE);
        // The same map builds the URL through ActionUrl and forms the request body, and the
        // listener routes the progress bar and toasts through YYHandler onto the UI thread.
        ApiEngine.postFormASyncWithTag("updateSex", ActionUrl.getUrl(EvveZaApplication.getContext(), 33, param), param, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                hideProgressBarOnUi();
                // With code 0 the screen closes even if the data does not parse; the account, the
                // local setting and the 1003 event are only updated when a UserInfo comes back.
                if (apiResponse.getCode() == 0) {
                    UserInfo userInfo = AppUtil2.parseObject(apiResponse.getData(), UserInfo.class);
                    if (userInfo != null) {
                        AccountHolder.Companion.setUserSync(userInfo);
                        AppSettingsStore.setSexTypeName(gender.getName());
                        EventBus.getDefault().post(new BusStringEvent(1003, gender.getName()));
                    }
                    finish();
                } else {
                    showToastOnUi(apiResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                hideProgressBarOnUi();
                showToastOnUi("网络异常，请检查网络。");
            }
        }, true);
    }

    private void hideProgressBar() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Null is ignored, and choosing the gender already selected skips restyling. Otherwise all
     * three options are reset to unselected before the chosen one gets its selected background,
     * white text and visible icon. For example, switching from BOY to GIRL turns every option
     * grey, then highlights only GIRL.
     */
    private void selectGender(Gender gender){
        if (gender == null)
            return ;

        if (this.gender != gender) {
            // 设置为不选中状态
            boyText.setTextColor(ResourceUtils.getColor(R.color.color_444444));
            girlText.setTextColor(ResourceUtils.getColor(R.color.color_444444));
            noneText.setTextColor(ResourceUtils.getColor(R.color.color_444444));
            boyImage.setBackgroundResource(R.drawable.icon_sex_choose_boy_unselect);
            girlImage.setBackgroundResource(R.drawable.icon_sex_choose_girl_unselect);
            noneImage.setBackgroundResource(R.drawable.icon_sex_choose_none_unselect);
            boyIcon.setVisibility(View.GONE);
            girlIcon.setVisibility(View.GONE);
            noneIcon.setVisibility(View.GONE);

            if (gender == Gender.BOY){
                boyImage.setBackgroundResource(R.drawable.icon_sex_choose_boy_select);
                boyText.setTextColor(ResourceUtils.getColor(R.color.white));
                boyIcon.setVisibility(View.VISIBLE);
            }
            if (gender == Gender.GIRL){
                girlImage.setBackgroundResource(R.drawable.icon_sex_choose_girl_select);
                girlText.setTextColor(ResourceUtils.getColor(R.color.white));
                girlIcon.setVisibility(View.VISIBLE);
            }
            if (gender == Gender.UNKNOWN){
                noneImage.setBackgroundResource(R.drawable.icon_sex_choose_none_select);
                noneText.setTextColor(ResourceUtils.getColor(R.color.white));
                noneIcon.setVisibility(View.VISIBLE);
            }
            this.gender = gender;
        }
        if (this.gender != null) {
            showToolbarSaveButton(false);
        }
    }


    /**
     * Returns early when loadingBar is null, which is the case before init has found it; otherwise
     * the hide is posted to the UI thread.
     */
    void hideProgressBarOnUi(){
        if (loadingBar == null)
            return;
        YYHandler.getInstance().runOnUi(() -> hideProgressBar());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any updateSex request still outstanding when the screen is destroyed.
        HttpEngine.getInstance().cancel("updateSex");
    }

    /**
     * Posts the toast to the UI thread so the request listener can call it directly.
     */
    public void showToastOnUi(String toast){
        YYHandler.getInstance().runOnUi(() -> showToastNow(toast));
    }


}
