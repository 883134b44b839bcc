/*
 * A dialog fragment with a confirm and a cancel button: either tap closes it, and only confirm
 * then calls the listener registered through setBtnConfirm.
 */
package com.lannozo.www.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannozo.www.R;

/**
 * Asks whether to apply for membership; confirming calls back setConfirm.
 */
public class ApplyVipDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Null until setBtnConfirm is called; while it is null, confirm only closes the dialog.
     */
    private confirmVip confirmListener;

    public interface confirmVip {
        void setConfirm();
    }

    public void setBtnConfirm(confirmVip confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_apply_vip, container, false);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, so the callback fires after the dialog has been asked to
        // close; cancel ends here.
        dismiss();
        if (v.getId() == R.id.btn_confirm && confirmListener != null) {
            confirmListener.setConfirm();
        }
    }
}
