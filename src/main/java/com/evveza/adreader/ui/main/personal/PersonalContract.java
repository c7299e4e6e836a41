/*
 * Pairs the personal-page presenter, which loads personal info and TTS config and can cancel
 * requests, with a view that receives the info, errors and TTS visibility and supplies a Context.
 */
package com.evveza.adreader.ui.main.personal;

import android.content.Context;

import com.evveza.common.base.BaseContractView;

import personaldata.PersonalInfo;

public interface PersonalContract {
    interface Presenter {
        void loadPersonalInfo();

        void cancel();

        void loadTtsConfig();
    }

   public  interface View2 extends BaseContractView<Presenter> {
        void showPersonalInfo(PersonalInfo data);

        void loadError(int code, String message);

        void setTtsVisible(boolean b);

        Context getContext();

    }
}
