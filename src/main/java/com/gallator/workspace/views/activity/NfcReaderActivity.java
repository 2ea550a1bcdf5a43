/*
 * Reads the text of a tapped NFC tag's NDEF record, passes it to a static listener, and closes the
 * screen. onCreate sets up one of three states. Without an adapter it shows the not-compatible
 * layout. With NFC switched off it shows a warning toast. With NFC on it builds a PendingIntent
 * that relaunches this same activity as SINGLE_TOP. onResume turns on foreground dispatch with
 * that intent and onPause turns it off, so tag intents reach onNewIntent only while the screen is
 * in front. The listener is read when a tag is decoded, so it must be set through
 * setOnNfcTappedListener before then.
 */
package com.gallator.workspace.views.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.views.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class NfcReaderActivity extends BaseActivity {
    @BindView(R.id.notCompatible)
    LinearLayout notCompatibleView;
    @BindView(R.id.compatible)
    LinearLayout compatibleView;
    /**
     * Static, set through setOnNfcTappedListener; onNewIntent skips it when it has not been set.
     */
    public static NfcReader nfcReader;
    /**
     * Created in onCreate when NFC is already on, or in onResume if NFC was switched on later; it
     * stays null while NFC is off.
     */
    private PendingIntent mNfcPendingIntent;
    /**
     * Receives the text decoded from the first record of each NDEF message found on a tag.
     */
    public interface NfcReader {
        void onNfcTapped(String tappedKey);
    }
    private CustomToastDialog toastDialog;
    private NfcAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.form_status_bar));
        adapter = NfcAdapter.getDefaultAdapter(this);
        // A null default adapter means the device has no NFC hardware, so only the not-compatible
        // layout is shown.
        if (adapter == null) {
            notCompatibleView.setVisibility(View.VISIBLE);
            compatibleView.setVisibility(View.GONE);
        } else if (!adapter.isEnabled()) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true,
                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Please enable NFC to use this feature",
                    "",
                    Modules.TASK);
        } else {
            // FLAG_ACTIVITY_SINGLE_TOP makes the dispatched tag intent go to this running
            // instance's onNewIntent instead of stacking a new activity.
            mNfcPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks are needed: adapter is null without NFC hardware, and dispatch is only
        // enabled while NFC is on.
        if (adapter != null) {
            if (adapter.isEnabled()) {
                if (mNfcPendingIntent == null) {
                    mNfcPendingIntent = PendingIntent.getActivity(this, 0,
                            new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                }
                // Null intent filters and tech lists send every discovered tag to this activity
                // while it is resumed.
                adapter.enableForegroundDispatch(this, mNfcPendingIntent, null, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            if (adapter.isEnabled()) {
                // Pairs with the enable call in onResume, because foreground dispatch may only
                // stay on while the activity is in the foreground.
                adapter.disableForegroundDispatch(this);
            }
        }
    }

    private void enableNfcForegroundDispatch() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        adapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only NDEF and generic tag discoveries are handled. A tag without NDEF messages has a
        // null extra and is skipped.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMessages != null) {
                NdefMessage[] message = new NdefMessage[rawMessages.length];
                // Each message is decoded from its first record. finish does not stop the loop, so
                // every message in the array reaches the listener.
                for (int i = 0; i < rawMessages.length; i++) {
                    message[i] = (NdefMessage) rawMessages[i];
                    NdefRecord[] records = message[i].getRecords();
                    records[0].getType();
                    byte[] payload = records[0].getPayload();
                    // Under the NDEF text record layout, bit 7 of the status byte selects the
                    // encoding. For example, status byte 0x02 has the bit clear, so the text is
                    // UTF-8.
                    String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
                    // The low six bits give the language code length. For status byte 0x02 this is
                    // 2, so the language code occupies payload[1..2].
                    int languageCodeLength = payload[0] & 0077;
                    try {
                        new String(payload, 1, languageCodeLength, "US-ASCII");
                    } catch(UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                    String text = "";
                    try {
                        // The text is the rest of the payload after the status byte and the
                        // language code. For a 10-byte payload with a language length of 2, this
                        // gives offset 3 and length 7.
                        text = new String(payload, languageCodeLength + 1,
                                payload.length - languageCodeLength - 1, textEncoding);
                        if (nfcReader != null) nfcReader.onNfcTapped(text);
                        finish();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the listener in the static field and returns it, replacing any earlier one. Passing
     * null means later taps are decoded but not reported.
     */
    public static NfcReader setOnNfcTappedListener(NfcReader listener) {
        nfcReader = listener;
        return listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_nfcreader;
    }
}
