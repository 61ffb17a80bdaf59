/*
 * Queries the phone-number rows of the contacts provider asynchronously, in localized sort-key
 * order, starting from initSQL2StartQuery. When the query finishes, the cursor goes to
 * ContactAsyncTask. When that task reports MSG_DONE, the list stored under KEY_DONE is passed to
 * the listener's onSuccess with RESULT_SUCCESS. The one-argument constructor leaves the context
 * and listener null.
 */
package com.valvira.niuniuqiche.services.contacts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactAsyncQueryHandler extends AsyncQueryHandler {

    private OnlineRequestListener onlineRequestListener;
    private Context mContext;

    public ContactAsyncQueryHandler(ContentResolver cr) {
        super(cr);
    }

    public ContactAsyncQueryHandler(Context context, OnlineRequestListener onlineRequestListener, ContentResolver cr) {
        super(cr);
        this.mContext = context;
        this.onlineRequestListener = onlineRequestListener;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        querying(cursor);
    }

    private void querying(Cursor cursor) {
        // A Handler built without a Looper binds to the looper of the thread running this method.
        // This is the thread on which onQueryComplete is delivered, so the listener is called
        // there.
        Handler updateUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ContactAsyncTask.MSG_DONE) {
                    ArrayList list = (ArrayList) msg.getData().get(ContactAsyncTask.KEY_DONE);
                    onlineRequestListener.onSuccess(onlineRequestListener.RESULT_SUCCESS, list);
                }
                super.handleMessage(msg);
            }
        };
        ContactAsyncTask.startRequestServerData(mContext, updateUiHandler, cursor);
    }

    public void initSQL2StartQuery() {
        // COLLATE LOCALIZED makes the provider order names by locale rules rather than by raw
        // character codes.
        String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
        // Token 0 and a null cookie are passed, and onQueryComplete ignores both.
        startQuery(0, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null, sortOrder);
    }
}
