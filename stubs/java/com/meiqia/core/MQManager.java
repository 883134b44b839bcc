// Stands in for the Meiqia SDK's MQManager: keeps the chat client's details here (there is no chat service).
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.callback.OnClientInfoCallback;

import java.util.HashMap;
import java.util.Map;

public class MQManager {

    private static final MQManager INSTANCE = new MQManager();

    /** The details last given for the client (name, avatar, tel, ...). */
    public final Map<String, String> clientInfo = new HashMap<>();

    public static MQManager getInstance(Context context) {
        return INSTANCE;
    }

    public void updateClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
        clientInfo.putAll(info);
        callback.onSuccess();
    }
}
