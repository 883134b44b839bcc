// Stands in for the Meiqia SDK's chat screen: a plain screen where the client's messages are listed (no agent answers here).
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class MQChatActivity extends Activity {

    public static final String EXTRA_CUSTOMIZED_ID = "customizedId";
    public static final String EXTRA_CLIENT_INFO = "clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        Map<String, String> info = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("客服 · " + (info == null ? getIntent().getStringExtra(EXTRA_CUSTOMIZED_ID) : info.get("name")));
        final TextView messages = new TextView(this);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send only appends the typed text to the on-screen list and clears the box;
                // nothing leaves the device, whereas Meiqia's chat screen sends the message into a
                // conversation.
                if (input.length() > 0) {
                    messages.append(input.getText() + "\n");
                    input.setText("");
                }
            }
        });
        root.addView(title);
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(input);
        root.addView(send);
        setContentView(root);
    }
}
