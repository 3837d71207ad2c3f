/*
 * Scans the front of an ID card with a scanner activity, shows the recognized fields and images,
 * and posts them to a registration endpoint. onCreate finds the views and opens the scanner under
 * request code 1. onActivityResult keeps only a front-side result and stores its text fields, with
 * sex turned into a code, plus the portrait bitmap. The submit button runs upData, which sends
 * those fields and the bitmap. The reply code picks the next step: 10001 ends the flow, 10002
 * hands the ID number to ScanIdNumberBackActivity for the back side, and any other code shows the
 * server message and closes.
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
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描身份证正面并提交注册
 */
public class ScanIdNumberFrontActivity extends Activity {
    private String filePath;

    /**
     * idnumber is set by each front-side scan and is the value handed to the back-side activity
     * after a 10002 reply.
     */
    private String idnumber;
    private ImageView iv_perIdCardImage;
    private ImageView iv_headImage;

    public static final String APP_KEY = "YOUR_IDCARDSCAN_APP_KEY";//扫描key！！！
    /**
     * Text fields from the last front-side scan, read by upData on its background thread; all are
     * null until a front side is recognized, and sex holds a code rather than the printed text.
     */
    private String name, sex, birthday, address, minor;
    /**
     * bitm is the portrait bitmap decoded by the last front-side scan; a back-side result does not
     * change it.
     */
    private Bitmap bitm;
    private TextView tvname, tvsex, tvidnumber, tvminor, tvbirthday, tvaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanidnum_front);
        // All views are looked up here, before the scanner opens, because onActivityResult writes
        // the scanned values into them.
        tvname = (TextView) findViewById(R.id.mytv_name);
        tvsex = (TextView) findViewById(R.id.mytv_sex);
        tvidnumber = (TextView) findViewById(R.id.mytv_idnumber);
        tvminor = (TextView) findViewById(R.id.mytv_minor);
        tvbirthday = (TextView) findViewById(R.id.mytv_birthday);
        tvaddress = (TextView) findViewById(R.id.mytv_address);

        iv_perIdCardImage = (ImageView) findViewById(R.id.iv_peridcardimage);
        iv_headImage = (ImageView) findViewById(R.id.iv_headimage);


        filePath = Environment.getExternalStorageDirectory().getPath();
        System.out.println(filePath);
        // Scanning starts right after the views are found; the result comes back through
        // onActivityResult under request code 1.
        startScanIdCard();
    }

    /**
     * Posts whatever the fields hold at the time of the tap; before a front-side scan they are all
     * null and go into the map as null, since HashMap accepts null values.
     */
    public void upData() {
      new AsyncTask<Void, Void, String>() {

          private MyLoadingDialog mDialog;

          @Override
          protected void onPreExecute() {
              super.onPreExecute();

          }

          @Override
          protected String doInBackground(Void... arg0) {
              String rslt = null;
              Map<String, String> map;
              try {
                  map = new HashMap<String, String>();
                  map.put("name",name );
                  map.put("sex",sex);
                  map.put("idNumber",idnumber);
                  map.put("minor",minor);
                  map.put("birthday",birthday);
                  map.put("address",address);
                  // bitm holds the portrait cut from the card by the latest scan. It is null if
                  // that scan produced none.
                  rslt = WebApi.getRsltWithPostImageReg("worker/proxy/registerByScanIdcard",bitm,map);
              } catch (ClientProtocolException e) {
                  // Either caught exception is printed and leaves rslt null, which onPostExecute
                  // reports as a network error.
                  e.printStackTrace();
              } catch (IOException e) {
                  e.printStackTrace();
              }
              return rslt;
          }

          @Override
          protected void onPostExecute(String result) {
              super.onPostExecute(result);
              System.out.println("正面身份证上传" + result);
              // A null result, such as after a caught exception, keeps the activity open so submit
              // can be pressed again.
              if (result == null) {
                  Toast.makeText(ScanIdNumberFrontActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT)
                          .show();
              } else {
                  try {
                      JSONObject jsonObj = new JSONObject(result);

                      String respCode = jsonObj.getString("respCode");

                      // Every response code requires an entry object with respMsg. Without it a
                      // JSONException shows a general error.
                      JSONObject jentry = jsonObj.getJSONObject("entry");
                      // Code 10001 means the person is already registered: the dialog's only
                      // button finishes the activity, ending the flow without a back-side scan.
                      if ("10001".equals(respCode)) {

                          String respMsg = jentry.getString("respMsg");
                          new AlertDialog.Builder(ScanIdNumberFrontActivity.this)//该用户已注册,添加成功
                                  .setMessage("该用户已注册，添加成功！")
                                  .setPositiveButton("知道了",
                                          new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(
                                                      DialogInterface dialog,
                                                      int which) {
                                                  finish();
                                              }
                                          }).show();
                          Toast.makeText(ScanIdNumberFrontActivity.this,respMsg, Toast.LENGTH_LONG).show();

                      } else if ("10002".equals(respCode)) {
                          // Code 10002 moves on to the back side: the button starts
                          // ScanIdNumberBackActivity with the scanned ID number and then finishes
                          // this one, so going back does not return here.
                          String respMsg = jentry.getString("respMsg");
                          new AlertDialog.Builder(ScanIdNumberFrontActivity.this)//操作成功！
                                  .setMessage("操作成功！")
                                  .setPositiveButton("扫身份证反面",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    Intent intent=new Intent(ScanIdNumberFrontActivity.this,ScanIdNumberBackActivity.class);

                                                    // The key must be idNumber, because that is the
                                                    // extra ScanIdNumberBackActivity reads in initView.
                                                    intent.putExtra("idNumber", idnumber);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }).show();
                            Toast.makeText(ScanIdNumberFrontActivity.this,respMsg, Toast.LENGTH_LONG).show();

                      } else {

                          // Any other code shows the server message and closes at once, discarding
                          // the scanned data.
                          String respMsg = jentry.getString("respMsg");
                          Toast.makeText(ScanIdNumberFrontActivity.this,respMsg, Toast.LENGTH_LONG).show();
                          finish();
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                      // A parsing failure keeps the activity open, unlike the fallback branch
                      // above, which finishes it.
                      Toast.makeText(ScanIdNumberFrontActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                  }
              }

          }
      }.execute();
    }


    /**
     * Opens the scanner under request code 1, the only code onActivityResult handles. Called from
     * onCreate, the rescan button and the wrong-side dialog.
     */
    public void startScanIdCard() {

        Intent intent = new Intent(ScanIdNumberFrontActivity.this, ISCardScanActivity.class);
        // Uses the same folder and colors as the back-side screen; only the tips text, which asks
        // for the front side, differs.
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);        //提示信息文字颜色（匹配）
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);    //提示信息文字颜色（默认）
        intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
        intent.putExtra("EXTRA_KEY_TIPS", "请保证光线良好将身份证正面放在框内识别");
        startActivityForResult(intent, 1);

    }

    /**
     * Dispatches by view id: rescan reopens the scanner, submit calls upData, and other ids are
     * ignored.
     */
    public void myclick(View v) {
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
        // Only a RESULT_OK answer to request code 1 is read, and its data is expected to carry the
        // ResultData extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

            //判断识别到的证件是否是正面 ,resultData.isFront()可以检测到身份证的正反面
            if (resultData.isFront()) {
                // The views show the scanner's text as recognized, before sex is turned into a
                // code below.
                tvname.setText("姓名：" + resultData.getName());
                tvsex.setText("性别：" + resultData.getSex());
                tvidnumber.setText("身份证号：" + resultData.getId());
                tvminor.setText("民族：" + resultData.getNational());
                tvbirthday.setText("生日：" + resultData.getBirthday());
                tvaddress.setText("地址：" + resultData.getAddress());

                name = resultData.getName();
                sex = resultData.getSex();
                // sex is sent as a code: "男" becomes "1" and "女" becomes "0". Anything else,
                // including null, also becomes "1".
                if ("男".equals(sex)) {
                    sex = "1";
                } else if ("女".equals(sex)) {
                    sex = "0";
                } else {
                    sex = "1";
                }
                // Each front-side scan overwrites idnumber, so rescanning another card changes
                // both the number sent and the one later passed to the back-side activity.
                idnumber = resultData.getId();
                minor = resultData.getNational();
                birthday = resultData.getBirthday();
                address = resultData.getAddress();

                // The original image goes into the card view and the avatar file into the head
                // view; decodeFile gives null for a missing file, which leaves that view empty.
                Bitmap bitmap1 = BitmapFactory.decodeFile(resultData.getOriImagePath());
                Bitmap bitmap2 = BitmapFactory.decodeFile(resultData.getAvatarPath());
                iv_perIdCardImage.setImageBitmap(bitmap1);
                iv_headImage.setImageBitmap(bitmap2);
                // Only this scan's portrait is uploaded. If it gave none, bitm is null and the
                // upload is not sent.
                bitm=bitmap2;

            } else {
                // A back side is rejected without touching the fields, so values from an earlier
                // front scan stay in place and are still what submit would send.
                new AlertDialog.Builder(this).setMessage("扫描有误，请扫描身份证正面！！！")
                        .setPositiveButton("继续扫描身份证正面",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startScanIdCard();
                                    }
                                }).show();
                Toast.makeText(ScanIdNumberFrontActivity.this, "扫描有误，请扫描身份证正面！！！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {//扫描被取消

            // RESULT_CANCELED for request code 1 ends here, for example when the user leaves the
            // scanner with the back key; the fields keep any earlier scan.
            Toast.makeText(this, "识别失败！！！", Toast.LENGTH_SHORT).show();

        } else {                                                                //处理扫描失败的情况

            // Any other result code, or any other request code, ends here.
            Toast.makeText(this, "扫描失败！！！", Toast.LENGTH_SHORT).show();

        }

    }


}
