/*
 * Scans the back of an ID card with a scanner activity and submits its issuing authority and
 * validity with an ID number taken from the launching intent. onCreate finds the views and opens
 * the scanner under request code 1. onActivityResult accepts only a back-side result, shows its
 * fields and original image, and stores retreat and expiryday. The submit button then runs upData,
 * which posts the three values off the UI thread and turns the JSON reply into a dialog or toast.
 * A reply code of "1" leads to a dialog that finishes the activity.
 */
package com.miretor.gomeet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan results are kept in fields between onActivityResult and upData, so a submit uses whatever
 * the last accepted back-side scan stored.
 */
public class ScanIdNumberBackActivity extends Activity {
    private String filePath;
    /**
     * idnumber comes only from the launching intent's idNumber extra, and scans here never change
     * it, so every submit sends the number the caller passed.
     */
    private String idnumber;
    private String expiryday;
    /**
     * retreat holds the issuing authority and expiryday the validity text from the last back-side
     * scan; upData's null check relies on both starting as null.
     */
    private String retreat;
    private TextView tvidnumber, tvexpiryday, tvretreat;
    private ImageView iv_perIdCardImage;
    /**
     * Passed to the scanner as EXTRA_KEY_APP_KEY on every launch.
     */
    public static final String APP_KEY = "YOUR_IDCARDSCAN_APP_KEY";//扫描key！！！
    private Bitmap bitm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanidnum_back);
        initView();
        // The scanner opens as soon as the activity is created, and its result comes back through
        // onActivityResult under request code 1.
        startScanIdCard();

    }

    public void initView() {
        // Without an idNumber extra, idnumber stays null; it is then shown as "null" by the string
        // concatenation and put into the posted map as null.
        idnumber = getIntent().getStringExtra("idNumber");

        tvretreat = (TextView) findViewById(R.id.mytv_retreat);
        tvidnumber = (TextView) findViewById(R.id.mytv_idnumber);
        tvexpiryday = (TextView) findViewById(R.id.mytv_expiryday);

        iv_perIdCardImage = (ImageView) findViewById(R.id.iv_image);

    }

    /**
     * Opens the scanner for a result under request code 1, the only code onActivityResult handles.
     * Called from onCreate, the rescan button and the wrong-side dialog.
     */
    public void startScanIdCard() {

        Intent intent = new Intent(ScanIdNumberBackActivity.this, ISCardScanActivity.class);
        // Folder handed to the scanner for its images; onActivityResult later reads image paths
        // from the returned result rather than from this folder.
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);        //提示信息文字颜色（匹配）
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);    //提示信息文字颜色（默认）
        intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
        intent.putExtra("EXTRA_KEY_TIPS", "请保证光线良好将身份证反面放在框内识别");

        startActivityForResult(intent, 1);

    }

    /**
     * Posts the three fields. retreat and expiryday stay null until a back-side scan succeeds,
     * because only onActivityResult sets them, so nothing is sent before that.
     */
    public void upData() {
        if (retreat == null || expiryday == null) {
            Toast.makeText(ScanIdNumberBackActivity.this, "请先扫描身份证反面", Toast.LENGTH_SHORT).show();
            return;
        }

        // onPreExecute and onPostExecute run on the UI thread, so the dialog is created and closed
        // there, while doInBackground makes the network call off that thread.
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {

                mDialog = new MyLoadingDialog(ScanIdNumberBackActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... arg0) {
                String rslt = null;
                Map<String, String> map;
                try {
                    map = new HashMap<String, String>();
                    map.put("idNumber",idnumber);
                    map.put("retreat",retreat);
                    map.put("expiryday",expiryday);
                    // Any exception from the post is caught and printed, leaving rslt null, which
                    // onPostExecute reports as a send failure.
                    rslt = WebUtil.doPost("worker/proxy/updateWorkerWithBackIdcard", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before any branch, so it closes on every outcome,
                // including a null reply and bad JSON.
                mDialog.dismiss();
                if (result == null) {
                    Toast.makeText(ScanIdNumberBackActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jo=null;

                        System.out.println("扫描身份证背面~~~~~~~~~~~~~~~~~~~~~"+result);

                        // The response must hold respCode and an entry object with respMsg. A
                        // missing key throws JSONException, which shows a general error.
                        jo = new JSONObject(result);
                        String respCode = jo.getString("respCode");
                        JSONObject jentry = jo.getJSONObject("entry");
                        String respMsg = jentry.getString("respMsg");

                        // Only the string "1" counts as success; any other code, for example "0",
                        // just toasts respMsg and leaves the screen open for a rescan or another
                        // submit.
                        if (respCode.equals("1")) {
                            new AlertDialog.Builder(ScanIdNumberBackActivity.this)//添加成功
                                    .setMessage("添加成功！")
                                    .setPositiveButton("知道了",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // The activity closes only after the user
                                                    // acknowledges the success dialog.
                                                    finish();
                                                }
                                            }).show();
                            // Shown together with the dialog, so the server's own message is
                            // visible as well.
                            Toast.makeText(ScanIdNumberBackActivity.this, respMsg, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(ScanIdNumberBackActivity.this, respMsg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ScanIdNumberBackActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }.execute();
    }

    /**
     * Dispatches by view id: the rescan button reopens the scanner, the submit button calls
     * upData, and any other id does nothing.
     */
    public void myclick(View v){
        switch (v.getId()) {
            case R.id.button_againscan:
                startScanIdCard();
                break;
            case R.id.button_submit:

                upData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A result is read only when it answers request code 1 and the scanner reported RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // The scanner returns its recognition as a serializable ResultData under
            // EXTRA_KEY_RESULT.
            ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

            //判断识别到的证件是否是正面 ,resultData.isFront()可以检测到身份证的正反面
            if (resultData.isFront()) {
                // A front side is rejected without changing any field, so values from an earlier
                // back scan are kept, and the dialog button reopens the scanner.
                new AlertDialog.Builder(this).setMessage("扫描有误，请扫描身份证反面！！！")
                        .setPositiveButton("继续扫描身份证反面",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startScanIdCard();
                                    }
                                }).show();
                Toast.makeText(ScanIdNumberBackActivity.this, "扫描有误，请扫描身份证反面！！！", Toast.LENGTH_SHORT).show();
            } else {
                tvretreat.setText("签发机关：" + resultData.getIssueauthority());//签发机关
                tvexpiryday.setText("有效期限：" + resultData.getValidity());//有效期
                tvidnumber.setText("身份证号：" + idnumber);//身份证号码
                // These two fields are what upData posts and what its null check waits for; each
                // later back-side scan overwrites them.
                retreat = resultData.getIssueauthority();
                expiryday = resultData.getValidity();

                Bitmap bitmap1 = BitmapFactory.decodeFile(resultData.getOriImagePath());
                Bitmap bitmap2 = BitmapFactory.decodeFile(resultData.getTrimImagePath());
                // Shows the full original photo from the scanner's saved file; decodeFile gives
                // null for an unreadable file, which leaves the view empty.
                iv_perIdCardImage.setImageBitmap(bitmap1);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {//扫描被取消

            // RESULT_CANCELED for request code 1 ends here, for example when the user leaves the
            // scanner with the back key.
            Toast.makeText(this, "识别失败！！！", Toast.LENGTH_SHORT).show();

        } else {                                                                //处理扫描失败的情况

            // Any other result code, or any other request code, ends here.
            Toast.makeText(this, "扫描失败！！！", Toast.LENGTH_SHORT).show();

        }

    }
}
