/*
 * Unity activity that adds clipboard helpers, keeps the application context in a static field and
 * hands itself to JniService when created. Its onStop also stops the adapter registered as
 * "nf_common_push_lib". Pause and resume only add logging on top of the parent chain.
 */
package com.nf.base;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import core.FirebaseManager2;

import com.nf.adapter.BaseAdapter;
import com.nf.service.JniService;

import tools.Logger;

public class BaseAppActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate, so the clipboard helpers rely on onCreate having already run.
     */
    public static Context m_instance;

    public int isForeground = -1;

    /**
     * Only copyTextToClipboard assigns this, so a read before any copy falls through to the "null"
     * result.
     */
    private ClipboardManager m_clipboard;

    /**
     * Copy some contents to the system clipboard
     *
     */
    public void copyTextToClipboard(String data) throws Exception {
        // Gives the calling thread a Looper if it has none, before the clipboard service is
        // fetched.
        if (Looper.myLooper() == null) Looper.prepare();
        m_clipboard = (ClipboardManager) m_instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("data", data);
        m_clipboard.setPrimaryClip(clipData);
    }

    /**
     * Obtain the contents on the system clipboard
     *
     */
    public String getTextFromClipboard() {
        if (m_clipboard != null)
        {
            if (m_clipboard.hasPrimaryClip()) {
                ClipDescription description = m_clipboard.getPrimaryClipDescription();
                if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData clipData = m_clipboard.getPrimaryClip();
                    // Only the first item of the primary clip is read.
                    ClipData.Item data = clipData.getItemAt(0);
                    return data.getText().toString();
                }
            }
        }
        // Returns the literal string "null", not a null reference, in three cases: nothing was
        // copied yet, the clipboard is empty, or the clip is not plain text.
        return "null";
    }

    public void initSdk() {
    }
    public String getLeaderBoardId(int type){
        return "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        m_instance = this.getApplicationContext();
        JniService.init(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public void hideLogo(){
        FirebaseManager2.getInstance().hideSplash();
    }

    @Override
    public void onStop(){
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>onStop");
        // The adapter is looked up by name on each stop. If none is registered, only the parent's
        // stop runs.
        BaseAdapter pushBaseAdapter = FirebaseManager2.getAdapterManager().getAdapter("nf_common_push_lib");
        if(pushBaseAdapter != null){
            pushBaseAdapter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>onPause");
    }

    @Override
    public void onResume(){
        super.onResume();
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>onResume");
    }

}
