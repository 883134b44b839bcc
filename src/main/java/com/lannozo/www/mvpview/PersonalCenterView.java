/*
 * Callbacks a personal-center screen implements: progress dialog control, showing an
 * InfoCenterBean, and toasting messages.
 */
package com.lannozo.www.mvpview;

import com.lannozo.www.bean.InfoCenterBean;

public interface PersonalCenterView {
    void openProgressDialog(String message);

    void closeProgressDialog();

    void viewInfo(InfoCenterBean infoCenterBean);

    void toastMessage(String message);
}
