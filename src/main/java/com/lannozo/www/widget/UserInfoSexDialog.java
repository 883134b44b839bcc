/*
 * Builds a Dialog from the dialog_user_info_sex layout. The Builder gathers two labels and three
 * listeners, and create binds them to the three text views of a new dialog. The setters must be
 * called before create, because bind reads the fields at that moment and later changes do not
 * reach a dialog already built.
 */
package com.lannozo.www.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lannozo.www.R;

/**
 * The sex picker of the profile page: two choices and a cancel, each with its listener.
 */
public class UserInfoSexDialog extends Dialog {

    public UserInfoSexDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String male;
        private String famale;
        private DialogInterface.OnClickListener sex1ClickListener;
        private DialogInterface.OnClickListener sex2ClickListener;
        private DialogInterface.OnClickListener cancelClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setMale(String male) {
            this.male = male;
        }

        public void setFamale(String famale) {
            this.famale = famale;
        }

        public void setSex1ClickListener(DialogInterface.OnClickListener listener) {
            this.sex1ClickListener = listener;
        }

        public void setSex2ClickListener(DialogInterface.OnClickListener listener) {
            this.sex2ClickListener = listener;
        }

        public void setCancelClickListener(DialogInterface.OnClickListener listener) {
            this.cancelClickListener = listener;
        }

        public UserInfoSexDialog create() {
            final UserInfoSexDialog dialog = new UserInfoSexDialog(context);
            dialog.setContentView(R.layout.dialog_user_info_sex);
            // The listener gets the dialog with BUTTON_POSITIVE for the first choice,
            // BUTTON_NEGATIVE for the second and BUTTON_NEUTRAL for cancel, so one listener can
            // serve all three by switching on which.
            bind(dialog, R.id.tv_sex1, male, sex1ClickListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, R.id.tv_sex2, famale, sex2ClickListener, DialogInterface.BUTTON_NEGATIVE);
            bind(dialog, R.id.tv_cancel, null, cancelClickListener, DialogInterface.BUTTON_NEUTRAL);
            return dialog;
        }

        private void bind(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
            TextView view = (TextView) dialog.findViewById(id);
            // A null label keeps the text the layout gives the view; the cancel view always keeps
            // its layout text.
            if (text != null) {
                view.setText(text);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open until the listener dismisses it;
                    // without one the click only closes it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
