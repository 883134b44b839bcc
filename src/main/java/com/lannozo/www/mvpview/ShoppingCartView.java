/*
 * Callbacks a cart screen implements: cart list loading, quantity changes by position, removal of
 * a group, progress and toast control, moving on to order submission, and showing the MiaoSha
 * dialog.
 */
package com.lannozo.www.mvpview;

import com.lannozo.www.bean.TzmMyCartModel;

import java.util.List;

public interface ShoppingCartView {
    void toastMessage(String message);

    void loadData(List<TzmMyCartModel> results);

    void openProgressDialog(String message);

    void closeProgressDialog();

    void loadaddOrReduce(int position, List<TzmMyCartModel> list);

    void delete(int groupPosition);

    void intentSubmitOrder();

    void showMiaoShaDialog();
}
