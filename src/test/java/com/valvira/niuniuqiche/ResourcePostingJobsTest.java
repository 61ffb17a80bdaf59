package com.valvira.niuniuqiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.valvira.apistandin.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Batch posting of resources, and resale posts. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePostingJobsTest extends JobTestSupport {

    private static final String BATCH_FORM = "{\"status\":200,\"data\":{\"check_publish\":true,"
            + "\"placeholder\":\"粘贴车源\",\"last_content\":\"\"}}";

    /** The pasted list is posted after the confirmation, then resource management opens on the batch tab. */
    @Test
    public void batchPostIsSentAfterConfirming() throws Exception {
        user("{\"id\":7,\"status\":1,\"can_batch_post\":true}");
        serve("GET", "/api/v24/posts/new_batch", BATCH_FORM);
        serve("POST", "/api/v24/posts/create_batch", "{\"status\":200,\"data\":{\"result\":true,\"import_count\":2}}");
        Activity batch = route("niuniu://50", null);
        sent("GET", "/posts/new_batch");

        type(batch, R.id.rgr_submit_edit, "宝马X5 白/黑 78万\n奔驰GLE 黑/棕 69万");
        click(batch, R.id.create_batch);
        tapText(batch, "确定");

        ApiStandIn.Call call = sent("POST", "/posts/create_batch");
        assertEquals("宝马X5 白/黑 78万\n奔驰GLE 黑/棕 69万", call.params.get("content"));
        assertTrue(batch.isFinishing());
        assertEquals("niuniu://29?index=2", shadowOf(batch).peekNextStartedActivity().getDataString());
        Activity manage = next(batch);
        assertEquals(2, ((ViewPager) manage.findViewById(R.id.res_viewpager)).getCurrentItem());
    }

    /** Rule: a dealer without the batch right is told so and cannot post. */
    @Test
    public void batchPostingNeedsTheRight() throws Exception {
        serve("GET", "/api/v24/posts/new_batch", BATCH_FORM);
        Activity batch = route("niuniu://50", null);
        sent("GET", "/posts/new_batch");
        assertTrue(shown(batch), shown(batch).contains("您暂无发批量资源的权限，该功能暂时不能正常使用！"));
    }

    /** Rule: a batch form answered with an empty body leaves the screen open, not crashed. */
    @Test
    public void emptyBatchFormAnswerKeepsTheScreenOpen() throws Exception {
        serve("GET", "/api/v24/posts/new_batch", "");
        Activity batch = route("niuniu://50", null);
        sent("GET", "/posts/new_batch");
        assertFalse(batch.isFinishing());
    }

    /** The resale text is loaded for the car; copying it records the resale. */
    @Test
    public void resaleTextIsCopiedAndRecorded() throws Exception {
        serve("GET", API + "posts/resell_post", "{\"status\":200,\"data\":{\"share_text\":\"代卖：宝马X5 白/黑 78万\","
                + "\"share_limit\":500}}");
        Activity resale = open(screen("activities.NNReleaseReSellPostAty").putExtra("post_id", 88));
        assertEquals("88", sent("GET", "/posts/resell_post").params.get("post_id"));
        assertEquals("代卖：宝马X5 白/黑 78万", text(resale, R.id.edit_content));

        click(resale, R.id.text_copy);
        assertEquals("88", sent("POST", "/posts/add_resell_post").params.get("post_id"));
        ClipboardManager clipboard = (ClipboardManager) resale.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("代卖：宝马X5 白/黑 78万", clipboard.getText().toString());
    }
}
