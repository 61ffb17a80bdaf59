package com.valvira.niuniuqiche.activities.attestation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Company verification (niuniu://2100) sends the cropped licence photo to OCR, fills the company from
 * the answer and goes on to step two; a licence the OCR cannot read keeps the user on step one.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseVerificationJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private NNEnterpriseVerificationAty cropLicence(JobTestHelper s, String creditCode) throws Exception {
        s.login();
        s.serve("POST", NNOkHttpClient.API_RECOGNIZE_BUSINESS_LICENSE(), "{\"status\":200,"
                + "\"data\":{\"image_url\":\"http://127.0.0.1/lic.jpg\",\"enterprise_name\":\"鑫源汽车贸易有限公司\",\"credit_code\":\"" + creditCode + "\","
                + "\"legal_person\":\"王建国\",\"business_scope\":\"汽车销售\",\"establish_date\":\"2015-06-01\"}}");
        NNEnterpriseVerificationAty step = (NNEnterpriseVerificationAty) s.route("niuniu://2100");
        File photo = new File(data.newFolder("crop"), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        step.onPhotoCropped(Uri.fromFile(photo));
        assertTrue(s.call("POST", NNOkHttpClient.API_RECOGNIZE_BUSINESS_LICENSE()).params.get("image_binary").startsWith("file:"));
        return step;
    }

    @Test
    public void recognisedLicenceLeadsToStepTwo() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        NNEnterpriseVerificationAty step = cropLicence(s, "91310000MA1FL1234X");

        assertEquals("营业执照识别成功", ShadowToast.getTextOfLatestToast());
        assertEquals("鑫源汽车贸易有限公司", JobTestHelper.text(step, R.id.et_company_name));
        assertEquals("王建国", JobTestHelper.text(step, R.id.et_legal_person));
        JobTestSupport.click(step, R.id.btn_submit);
        Intent next = shadowOf(step).getNextStartedActivity();
        assertEquals(NNEnterpriseVerificationStepTwoAty.class.getName(), next.getComponent().getClassName());
        assertEquals("91310000MA1FL1234X", next.getStringExtra(NNEnterpriseVerificationStepTwoAty.EXTRA_CREDIT_CODE));
        assertEquals("http://127.0.0.1/lic.jpg", next.getStringExtra(NNEnterpriseVerificationStepTwoAty.EXTRA_BUSINESS_LICENSE_URL));
    }

    @Test
    public void unreadableLicenceStaysOnStepOne() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        NNEnterpriseVerificationAty step = cropLicence(s, "9131000");

        assertEquals("识别失败，请确保图片为企业营业执照并且清晰有效", ShadowToast.getTextOfLatestToast());
        assertEquals("", JobTestHelper.text(step, R.id.et_company_name));
        JobTestSupport.click(step, R.id.btn_submit);
        assertEquals("请先上传营业执照", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step).getNextStartedActivity());
    }
}
