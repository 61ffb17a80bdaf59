package com.valvira.niuniuqiche.activities.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact friends: the phone's numbers are sent once each, cleaned, and the dealers the server finds are listed. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** The phone's contacts: three numbers, one a repeat in another spelling. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"138 0000 0011"});
            cursor.addRow(new Object[]{"139-0000-0022"});
            cursor.addRow(new Object[]{"13800000011"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void matchesPhoneContactsAgainstServer() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("POST", NNOkHttpClient.API_PHONE_LIST_CONTACT_LIST_V2(), "{\"status\":200,\"data\":{\"users\":["
                + "{\"id\":11,\"name\":\"李总\",\"company\":\"苏州宏达汽贸\",\"main_brand\":\"奔驰\",\"is_following\":false}]}}");
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Activity contacts = s.open(new Intent(RuntimeEnvironment.getApplication(), NNContactsActivity.class));
        assertEquals("13800000011,13900000022",
                s.call("POST", NNOkHttpClient.API_PHONE_LIST_CONTACT_LIST_V2()).params.get("mobiles"));
        String rows = JobTestHelper.rows((ListView) contacts.findViewById(R.id.contacts_lv)).toString();
        assertTrue(rows, rows.contains("李总") && rows.contains("+ 关注"));
    }
}
