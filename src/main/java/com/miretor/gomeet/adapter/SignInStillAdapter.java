/*
 * Renders a list of sign-in audit records as checkable rows, one of three panel styles per row
 * chosen by the record's sign mode ("01", "02" or "03"), and writes the reviewer's edits back into
 * the same records. getView inflates one layout that holds all three panels, caches every view in
 * a ViewHolder, then on each bind shows the panel for the row's mode and fills it from the
 * AuditInfo. Each panel's editable field has one TextWatcher, created with the row, that writes
 * the parsed number into list at the position the holder last gave it. Checkbox listeners store 1
 * or 0 as the record's check state, so after editing the caller reads its decisions from
 * getList(). needTitle puts a group heading on the first row of each run of equal sign modes.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.accountbook.ShowSignPhotoActivity;
import com.miretor.gomeet.domain.AuditInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 签到
 */
public class SignInStillAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to start the photo viewer from a row click and to look up the input
     * method service.
     */
    private Context context;
    /**
     * Backing records, shared with the caller and not copied. Rows write check state, confirmed
     * wages and confirmed hours straight into these objects.
     */
    private List<AuditInfo> list;
    /**
     * xUtils bitmap loader that fetches an image by URL into an ImageView. Rows use it for the
     * head image and the sign photos.
     */
    private BitmapUtils bu;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up only after
     * setList or notifyDataSetChanged.
     */
    public SignInStillAdapter(Context context, List<AuditInfo> list, BitmapUtils bu) {
        this.context = context;
        this.list = list;
        this.bu = bu;
    }

    @Override
    public int getCount() {
        // The row count is the size of whichever list setList last installed.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the AuditInfo itself. getView and needTitle cast the result back to that type.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can name a different record after setList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The mode is read once per bind. equals is then called on it, so every record needs a
        // non-null sign mode, and only "01", "02" and "03" change which panel is shown.
        AuditInfo info = (AuditInfo) getItem(position);
        String signmode = info.getSignMode();
        ViewHolder mHolder;
        // Inflation happens only for a fresh row. A recycled row keeps its holder, its views and
        // its already-attached watchers, so each EditText carries exactly one watcher however
        // often it is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_still_item_signall, parent, false);
            mHolder = new ViewHolder();
            //金额签到
            mHolder.tvProName = (TextView) convertView
                    .findViewById(R.id.tv_project_name_signbymoney);
            mHolder.tvworkerName = (TextView) convertView
                    .findViewById(R.id.tv_worker_name_signbymoney);

            mHolder.time = (TextView) convertView
                    .findViewById(R.id.tv_time_signbymoney);
            mHolder.tvsigntype = (TextView) convertView
                    .findViewById(R.id.tv_signtype_signbymoney);
            mHolder.tvgongzi = (TextView) convertView
                    .findViewById(R.id.tv_gongzi_signbymoney);
            mHolder.tvhezhungongzi = (EditText) convertView
                    .findViewById(R.id.et_confirm_wages_signbymoney);
            mHolder.tvworkerleader1 = (TextView) convertView
                    .findViewById(R.id.tv_workerleander_name1);
            mHolder.tvworkerleader = (TextView) convertView
                    .findViewById(R.id.tv_workerleander_name);
            mHolder.tvprocontent = (TextView) convertView
                    .findViewById(R.id.tv_procontent_signbymoney);
            mHolder.title = (TextView) convertView.findViewById(R.id.tv_title_signbyall);
            mHolder.iv = (ImageView) convertView.findViewById(R.id.image_bymoney);
            mHolder.cbCheck = (CheckBox) convertView
                    .findViewById(R.id.cb_item_signbymoney);
            // The watcher is attached once, here. On later binds only its position is moved,
            // through the holder's updatePosition methods.
            mHolder.mTextWatcherMoney = new CustomTextWatcherMoney();
            mHolder.tvhezhungongzi.addTextChangedListener(mHolder.mTextWatcherMoney);
            mHolder.iv_realphoto_signbymoney = (ImageView) convertView.findViewById(R.id.image_realphoto_signbymoney);
            mHolder.iv_signphoto_signbymoney = (ImageView) convertView.findViewById(R.id.image_signphoto_signbymoney);
            mHolder.lin_signimage_signbymoney= (LinearLayout) convertView.findViewById(R.id.lin_signimage_signbymoney);

            //只签到
            mHolder.tvProName_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_project_name_onlysign);
            mHolder.tvworkerName_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_worker_name_onlysign);

            mHolder.time_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_time_onlysign);
            mHolder.tvsigntype_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_signtype_onlysign);
            mHolder.tvshenjiagongshi_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_shenqingjaibangognshi_onlysign);
            mHolder.tvworktime_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_worktime_onlysign);
            mHolder.tvpermoney_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_permoney_onlysign);
            mHolder.tvzonggongshi_onlysign= (EditText) convertView
                    .findViewById(R.id.et_confirm_zongwages_onlysign);
            mHolder.tvworkerleader1_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_workerleader_name1_onlysign);
            mHolder.tvworkerleader_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_workerleader_name_onlysign);
            mHolder.tvprocontent_onlysign = (TextView) convertView
                    .findViewById(R.id.tv_procontent_onlysign);
            mHolder.iv_onlysign=(ImageView)convertView.findViewById(R.id.image_onlysign);

            mHolder.cbCheck_onlysign = (CheckBox) convertView
                    .findViewById(R.id.cb_item_onlysign);

            // The only-sign hours field gets its own watcher, which writes confirmed hours rather
            // than wages.
            mHolder.mTextWatcherOnlySign = new CustomTextWatcherOnlySign();
            mHolder.tvzonggongshi_onlysign.addTextChangedListener(mHolder.mTextWatcherOnlySign);
            mHolder.iv_realphoto_onlysign = (ImageView) convertView.findViewById(R.id.image_realphoto_onlysign);
            mHolder.iv_signphoto_onlysign = (ImageView) convertView.findViewById(R.id.image_signphoto_onlysign);
            mHolder.lin_signimage_onlysign= (LinearLayout) convertView.findViewById(R.id.lin_signimage_onlysign);
          //签到签出
            mHolder.tvProName_signinandout = (TextView) convertView
                    .findViewById(R.id.tv_project_name_signinandout);
            mHolder.tvworkerName_signinandout = (TextView) convertView
                    .findViewById(R.id.tv_worker_name_signinandout);
            mHolder.tvsigntype_signinandout = (TextView) convertView
                    .findViewById(R.id.tv_signtype_signinandout);
            mHolder.tvtimein_signinandout = (TextView) convertView.findViewById(R.id.tv_timein_signinandout);
            mHolder.time_signinandout= (TextView) convertView
                    .findViewById(R.id.tv_time_signinandout);
            mHolder.tvtimeout_signinandout = (TextView) convertView
                    .findViewById(R.id.tv_timeout_signinandout);
            mHolder.tvworktime_signinandout= (TextView) convertView
                    .findViewById(R.id.tv_worktime_signinandout);
            mHolder.tvshenjiagongshi_signinandout = (TextView) convertView
                    .findViewById(R.id.tv_shenqingjia_signinandout);
            mHolder.tvpermoney_signinandout = (TextView) convertView
                    .findViewById(R.id.tv_permoney_signinandout);
            mHolder.tvzonggongshi_signinandout= (EditText) convertView
                    .findViewById(R.id.et_zongconfirm_wages_signinandout);
            mHolder.tvworkerleader1_signinandout= (TextView) convertView
                    .findViewById(R.id.tv_workerleader_name1_signinandout);
            mHolder.tvworkerleader_signinandout= (TextView) convertView
                    .findViewById(R.id.tv_workerleader_name_signinandout);
            mHolder.tvprocontent_signinandout= (TextView) convertView
                    .findViewById(R.id.tv_procontent_signinandout);
            mHolder.iv_signinandout=(ImageView)convertView.findViewById(R.id.image_signinandout);
            mHolder.cbCheck_signinandout= (CheckBox) convertView
                    .findViewById(R.id.cb_item_signinandout);
            
            mHolder.iv_realphoto_signinandout = (ImageView) convertView.findViewById(R.id.image_realphoto_signinandout);
            mHolder.iv_signinphoto_signinandout = (ImageView) convertView.findViewById(R.id.image_signinphoto_signinandout);
            mHolder.iv_signoutphoto_signinandout = (ImageView) convertView.findViewById(R.id.image_signoutphoto_signinandout);
            
            // The sign-in-and-out hours field also gets its own watcher. It writes confirmed hours
            // like the only-sign one, but it has a separate position.
            mHolder.mTextWatcherInAndOut = new CustomTextWatcherInAndOut();
            mHolder.tvzonggongshi_signinandout.addTextChangedListener(mHolder.mTextWatcherInAndOut);
            mHolder.lin_signimage_signinandout= (LinearLayout) convertView.findViewById(R.id.lin_signimage_signinandout);


            // All three panel containers live in the same row. Each bind makes one visible and
            // hides the other two, so a recycled row never shows a panel left over from another
            // mode.
            mHolder.lin_signbymoney= (LinearLayout) convertView.findViewById(R.id.lin_layout_signbymoney);
            mHolder.lin_onlysign=(LinearLayout) convertView.findViewById(R.id.lin_layout_onlysign);
            mHolder.lin_signinandout=(LinearLayout) convertView.findViewById(R.id.lin_layout_signinandout);



            // The holder is stored on the row view, so a recycled convertView hands back its
            // cached views and watchers.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        //金额签到
        if (signmode.equals("01")){
            // The watcher's position must be moved before setText on the wage field further down.
            // setText fires afterTextChanged, and with the old position that write would land on
            // whatever record this recycled row last showed.
            mHolder.updatePositionMoney(position);
            mHolder.lin_signbymoney.setVisibility(View.VISIBLE);
            mHolder.lin_onlysign.setVisibility(View.GONE);
            mHolder.lin_signinandout.setVisibility(View.GONE);
            // Only sign type "03" shows the photo strip; a recycled row hides it first.
            mHolder.lin_signimage_signbymoney.setVisibility(View.GONE);
            String mSignType=info.getSignType();
            if(mSignType!=null){
                if("03".equals(mSignType)){
                    mHolder.lin_signimage_signbymoney.setVisibility(View.VISIBLE);
                }
            }
           // A null or empty URL falls back to the portrait drawable. Setting it also replaces any
           // image a recycled row still holds.
           String image_realphoto_signbymoney=info.getBindimg();
            if (image_realphoto_signbymoney != null && !"".equals(image_realphoto_signbymoney)) {
                bu.display(mHolder.iv_realphoto_signbymoney, image_realphoto_signbymoney);
            } else {
                mHolder.iv_realphoto_signbymoney.setImageResource(R.drawable.portrait);
            }
            // The listener is replaced on every bind and reads list.get(position) at click time. A
            // click therefore opens the URL stored for this position in the current list.
            mHolder.iv_realphoto_signbymoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            ShowSignPhotoActivity.class);
                    intent.putExtra("photoURL", list.get(position).getBindimg());
                    context.startActivity(intent);
                }
            });
            // The sign photo follows the same load-or-portrait rule as the bound photo, and its
            // click passes getSignimg to the viewer.
            String image_signphoto_signbymoney=info.getSignimg();
            if (image_signphoto_signbymoney != null && !"".equals(image_signphoto_signbymoney)) {
                bu.display(mHolder.iv_signphoto_signbymoney, image_signphoto_signbymoney);
            } else {
                mHolder.iv_signphoto_signbymoney.setImageResource(R.drawable.portrait);
            }
            mHolder.iv_signphoto_signbymoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            ShowSignPhotoActivity.class);
                    intent.putExtra("photoURL", list.get(position).getSignimg());
                    context.startActivity(intent);
                }
            });
            // The head image goes into the panel's own avatar view, with the same portrait
            // fallback.
            String image = info.getHeadImage();
            if (image != null && !"".equals(image)) {
                bu.display(mHolder.iv, image);
            } else {
                mHolder.iv.setImageResource(R.drawable.portrait);
            }
            mHolder.tvProName.setText(info.getProjectName());
            mHolder.tvworkerName.setText(info.getName());
            mHolder.time.setText(info.getDate());
            mHolder.tvsigntype.setText(info.getSignTypeName());
            // DecimalFormat rounds half-even to whole yuan, so a sign wage of 12.5 shows "12元" and
            // 13.5 shows "14元".
            mHolder.tvgongzi.setText(new DecimalFormat("0")
                    .format(info.getSignWages()) + "元");
            // The confirmed wage is shown to the fen, and the watcher parses what is shown, so a
            // stored 99.7 is shown as "99.7" and written back unchanged when the row is bound.
            mHolder.tvhezhungongzi.setText(new DecimalFormat("0.##")
                    .format(info.getConfirmWages()) + "");
            // A null name, an empty name or the literal text "null" all hide both the leader label
            // and its value. Any other name shows both.
            String wl = info.getTeamLeaderName();
            if ((wl != null) && (!"".equals(wl)) && (!"null".equals(wl))) {
                mHolder.tvworkerleader.setText(wl);
                mHolder.tvworkerleader1.setVisibility(View.VISIBLE);
                mHolder.tvworkerleader.setVisibility(View.VISIBLE);
            }else{
                mHolder.tvworkerleader1.setVisibility(View.GONE);
                mHolder.tvworkerleader.setVisibility(View.GONE);
            }
            mHolder.tvprocontent.setText(info.getWorkContent());
            // title is a single view shared by all three panels. Each branch sets both its text
            // and its visibility, so a recycled row never keeps another group's heading.
            if (needTitle(position)) {
                mHolder.title.setText("金额签到");
                mHolder.title.setVisibility(View.VISIBLE);
            } else {
                mHolder.title.setText("");
                mHolder.title.setVisibility(View.GONE);
            }

            // The new listener is set before setChecked below. The programmatic check then writes
            // this record's state back into this record, not into the record the recycled row
            // showed before.
            mHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        list.get(position).setCheckState(1);
                    } else {
                        list.get(position).setCheckState(0);
                    }
                }
            });

            // The box is driven from the stored state, so a checked record stays checked after its
            // row is scrolled away and recycled.
            if (list.get(position).getCheckState() == 1) {
                mHolder.cbCheck.setChecked(true);
            } else if (list.get(position).getCheckState() == 0) {
                mHolder.cbCheck.setChecked(false);
            }
        }
        //只签到
       if (signmode.equals("02")){
            // Moves the only-sign watcher to this position before the hours field is filled, for
            // the same reason as in the wage branch.
            mHolder.updatePositionOnlySign(position);
            mHolder.lin_signbymoney.setVisibility(View.GONE);
            mHolder.lin_onlysign.setVisibility(View.VISIBLE);
            mHolder.lin_signinandout.setVisibility(View.GONE);
           // The photo strip is hidden first and shown again only for sign type "03", so a
           // recycled row does not keep it.
           mHolder.lin_signimage_onlysign.setVisibility(View.GONE);
           String mSignType_onlysign=info.getSignType();
           if(mSignType_onlysign!=null){
               if("03".equals(mSignType_onlysign)){
                   mHolder.lin_signimage_onlysign.setVisibility(View.VISIBLE);
               }
           }
           // This setText fires the only-sign watcher, which parses the shown text and stores it
           // back as confirmed hours for this position.
           mHolder.tvzonggongshi_onlysign.setText(info.getConfirmHours()+"");
           String image_realphoto_onlysign=info.getBindimg();
           if (image_realphoto_onlysign != null && !"".equals(image_realphoto_onlysign)) {
               bu.display(mHolder.iv_realphoto_onlysign, image_realphoto_onlysign);
           } else {
               mHolder.iv_realphoto_onlysign.setImageResource(R.drawable.portrait);
           }
           // As in the wage panel, the click looks up the bound photo URL from the current list
           // when it happens.
           mHolder.iv_realphoto_onlysign.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(context,
                           ShowSignPhotoActivity.class);
                   intent.putExtra("photoURL", list.get(position).getBindimg());
                   context.startActivity(intent);
               }
           });
           String image_signphoto_onlysign=info.getSignimg();
           if (image_signphoto_onlysign != null && !"".equals(image_signphoto_onlysign)) {
               bu.display(mHolder.iv_signphoto_onlysign, image_signphoto_onlysign);
           } else {
               mHolder.iv_signphoto_onlysign.setImageResource(R.drawable.portrait);
           }
           mHolder.iv_signphoto_onlysign.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(context,
                           ShowSignPhotoActivity.class);
                   intent.putExtra("photoURL", list.get(position).getSignimg());
                   context.startActivity(intent);
               }
           });
           // The avatar for this panel is a separate view, iv_onlysign, filled with the same
           // portrait fallback.
           String image=info.getHeadImage();
           if (image!= null && !"".equals(image)) {
               bu.display(mHolder.iv_onlysign, image);
           } else {
               mHolder.iv_onlysign.setImageResource(R.drawable.portrait);
           }
            mHolder.tvProName_onlysign.setText(info.getProjectName());
            mHolder.tvworkerName_onlysign.setText(info.getName());
           mHolder.time_onlysign.setText(info.getDate());
           mHolder.tvsigntype_onlysign.setText(info.getSignTypeName());
           // Sign hours and overtime are shown as their plain string form followed by the hours
           // unit, with no rounding.
           mHolder.tvworktime_onlysign.setText(info.getSignHours()+"工时");
           mHolder.tvshenjiagongshi_onlysign.setText(info.getOvertime()+"工时");
           // The per-work pay is rounded half-even to whole yuan, as the wage panel does.
           mHolder.tvpermoney_onlysign.setText(new DecimalFormat("0")
                   .format(info.getPayPerWork()) + "元");
           String wl_onlysig=info.getTeamLeaderName();

           if ((wl_onlysig != null) && (!"".equals(wl_onlysig)) && (!"null".equals(wl_onlysig))) {
               mHolder.tvworkerleader_onlysign.setText(wl_onlysig);
               mHolder.tvworkerleader1_onlysign.setVisibility(View.VISIBLE);
               mHolder.tvworkerleader_onlysign.setVisibility(View.VISIBLE);
           }else{
               mHolder.tvworkerleader1_onlysign.setVisibility(View.GONE);
               mHolder.tvworkerleader_onlysign.setVisibility(View.GONE);
           }
           mHolder.tvprocontent_onlysign.setText(info.getWorkContent());
            // The heading text names this group. needTitle decides, from the neighbour's mode,
            // whether it shows at all.
            if (needTitle(position)) {
                mHolder.title.setText("只签到");
                mHolder.title.setVisibility(View.VISIBLE);
            } else {
                mHolder.title.setText("");
                mHolder.title.setVisibility(View.GONE);
            }
            // The listener is replaced before the stored state is applied, as in the wage panel.
            mHolder.cbCheck_onlysign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        list.get(position).setCheckState(1);
                    } else {
                        list.get(position).setCheckState(0);
                    }
                }
            });

            if (list.get(position).getCheckState() == 1) {
                mHolder.cbCheck_onlysign.setChecked(true);
            } else if (list.get(position).getCheckState() == 0) {
                mHolder.cbCheck_onlysign.setChecked(false);
            }


           
       }
        //签到签出
        if (signmode.equals("03")){
            // Moves the in-and-out watcher to this position before its hours field is filled.
            mHolder.updatePositionInAndOut(position);
            mHolder.lin_signbymoney.setVisibility(View.GONE);
            mHolder.lin_onlysign.setVisibility(View.GONE);
            mHolder.lin_signinandout.setVisibility(View.VISIBLE);
            mHolder.lin_signimage_signinandout.setVisibility(View.GONE);
            String mSignType_signinandout=info.getSignType();
            if(mSignType_signinandout!=null){
                if("03".equals(mSignType_signinandout)){
                    mHolder.lin_signimage_signinandout.setVisibility(View.VISIBLE);
                }
            }
            String image_realphoto_signinandout=info.getBindimg();
            if (image_realphoto_signinandout != null && !"".equals(image_realphoto_signinandout)) {
                bu.display(mHolder.iv_realphoto_signinandout, image_realphoto_signinandout);
            } else {
                mHolder.iv_realphoto_signinandout.setImageResource(R.drawable.portrait);
            }
            mHolder.iv_realphoto_signinandout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            ShowSignPhotoActivity.class);
                    intent.putExtra("photoURL", list.get(position).getBindimg());
                    context.startActivity(intent);
                }
            });
            String image_signinphoto_signinandout=info.getSignimg();
            if (image_signinphoto_signinandout != null && !"".equals(image_signinphoto_signinandout)) {
                bu.display(mHolder.iv_signinphoto_signinandout, image_signinphoto_signinandout);
            } else {
                mHolder.iv_signinphoto_signinandout.setImageResource(R.drawable.portrait);
            }
            mHolder.iv_signinphoto_signinandout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            ShowSignPhotoActivity.class);
                    intent.putExtra("photoURL", list.get(position).getSignimg());
                    context.startActivity(intent);
                }
            });

            // Only this panel has a third photo, the sign-out image, which is loaded and clicked
            // in the same way as the other two.
            String image_signoutphoto_signinandout=info.getSignoutimg();
            if (image_signoutphoto_signinandout != null && !"".equals(image_signoutphoto_signinandout)) {
                bu.display(mHolder.iv_signoutphoto_signinandout, image_signoutphoto_signinandout);
            } else {
                mHolder.iv_signoutphoto_signinandout.setImageResource(R.drawable.portrait);
            }
            mHolder.iv_signoutphoto_signinandout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            ShowSignPhotoActivity.class);
                    intent.putExtra("photoURL", list.get(position).getSignoutimg());
                    context.startActivity(intent);
                }
            });


            String image=info.getHeadImage();
            if (image!= null && !"".equals(image)) {
                bu.display(mHolder.iv_signinandout, image);
            } else {
                mHolder.iv_signinandout.setImageResource(R.drawable.portrait);
            }
            
            mHolder.tvProName_signinandout.setText(info.getProjectName());
            mHolder.time_signinandout.setText(info.getDate());
            mHolder.tvworkerName_signinandout.setText(info.getName());
            mHolder.tvsigntype_signinandout.setText(info.getSignTypeName());
            // The check-in time must be decimal epoch milliseconds, or parseLong throws. It is
            // shown as hour and minute in the device's default time zone, so 3600000 shows "01:00"
            // on a device set to UTC.
            long timein=Long.parseLong(info.getCheckinTime());
            Date datein = new Date(timein);
            mHolder.tvtimein_signinandout.setText(new SimpleDateFormat("HH:mm")
                    .format(datein));
            // The check-out time follows the same rule. Only the time of day is shown, so a
            // check-out on a later day still shows just its clock time.
            long timeout=Long.parseLong(info.getCheckoutTime());
            Date dateout = new Date(timeout);
            mHolder.tvtimeout_signinandout.setText(new SimpleDateFormat("HH:mm")
                    .format(dateout));
            mHolder.tvworktime_signinandout.setText(info.getSignHours()+"工时");
            mHolder.tvshenjiagongshi_signinandout.setText(info.getOvertime()+"工时");
            mHolder.tvpermoney_signinandout.setText(new DecimalFormat("0")
                    .format(info.getPayPerWork()) + "元");
            // Setting the text fires the in-and-out watcher, which stores the parsed value as
            // confirmed hours for this position.
            mHolder.tvzonggongshi_signinandout.setText(info.getConfirmHours()+"");
            String wl_signinandout=info.getTeamLeaderName();
            if ((wl_signinandout != null) && (!"".equals(wl_signinandout)) && (!"null".equals(wl_signinandout))) {
                mHolder.tvworkerleader_signinandout.setText(wl_signinandout);
                mHolder.tvworkerleader1_signinandout.setVisibility(View.VISIBLE);
                mHolder.tvworkerleader_signinandout.setVisibility(View.VISIBLE);
            }else{
                mHolder.tvworkerleader1_signinandout.setVisibility(View.GONE);
                mHolder.tvworkerleader_signinandout.setVisibility(View.GONE);
            }

            mHolder.tvprocontent_signinandout.setText(info.getWorkContent());
            
           // The shared title view gets this group's heading or is hidden, as in the other two
           // branches.
           if (needTitle(position)) {
                mHolder.title.setText("签到签出");
                mHolder.title.setVisibility(View.VISIBLE);
            } else {
                mHolder.title.setText("");
                mHolder.title.setVisibility(View.GONE);
            }
            mHolder.cbCheck_signinandout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        list.get(position).setCheckState(1);
                    } else {
                        list.get(position).setCheckState(0);
                    }
                }
            });

            // Stored state 1 checks the box and 0 clears it, after the fresh listener is in place.
            if (list.get(position).getCheckState() == 1) {
                mHolder.cbCheck_signinandout.setChecked(true);
            } else if (list.get(position).getCheckState() == 0) {
                mHolder.cbCheck_signinandout.setChecked(false);
            }
        }

        // A row whose mode matched no branch is returned with its panels as they were last set.
        return convertView;
    }

    /**
     * Whether the item starts a new sign-mode group and so shows the group title.
     */
    public boolean needTitle(int item) {
        // The first row always opens a group.
        if (item == 0) {
            return true;
        }
        // Negative positions never get a heading. This check also keeps getItem(item - 1) from
        // being reached with an index below 0.
        if (item < 0) {
            return false;
        }
        // Positions at or past the list size make getItem throw, so callers pass valid positions.
        AuditInfo currentEntity = (AuditInfo) getItem(item);
        AuditInfo previousEntity = (AuditInfo) getItem(item - 1);
        // A missing record on either side shows no heading.
        if (currentEntity == null || previousEntity == null) {
            return false;
        }
        String currentTitle = currentEntity.getSignMode();
        String previousTitle = previousEntity.getSignMode();
        // A missing mode on either side also shows no heading.
        if (previousTitle == null || currentTitle == null) {
            return false;
        }
        // A heading appears where the mode changes from the row above. For modes 01, 01, 02, 02,
        // 03 the titles fall on positions 0, 2 and 4, so groups only show once each when the list
        // is sorted by mode.
        return !currentTitle.equals(previousTitle);
    }

    /**
     * Hides the soft keyboard for the window holding the given view, but only while the input
     * method is active.
     */
    private void keyboardDown(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Returns the live list, including the check states and confirmed values that rows have
     * written into it.
     */
    public List<AuditInfo> getList() {
        return list;
    }

    /**
     * Replaces the backing list and redraws. Watcher positions and click lookups then index the
     * new list on the next bind.
     */
    public void setList(List<AuditInfo> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    /**
     * Watcher for the sign-in-and-out hours field. It writes confirmed hours into list at
     * mPosition.
     */
    class CustomTextWatcherInAndOut implements TextWatcher {

        /**
         * Index into list of the record this watcher's row currently shows. It is set by
         * ViewHolder.updatePositionInAndOut on each bind of that mode.
         */
        private int mPosition;

        /**
         * Must be called before the field's text is set or edited, or the parsed value goes to the
         * previous record.
         */
        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable sequence) {
            // Empty or blank text stores 0.0. Any other text is parsed as a double: "7.5" stores
            // 7.5, "1e2" stores 100.0, and text that is not yet a number, such as ".", stores 0.0.
            String confirmWages = sequence.toString().trim();
            if (!TextUtils.isEmpty(confirmWages)) {
                try {
                    Double d=Double.parseDouble(confirmWages);
                    // The parsed value is stored as-is: no rounding and no range check, so a
                    // negative entry stays negative.
                    list.get(mPosition).setConfirmHours(d);
                } catch (NumberFormatException e) {
                    list.get(mPosition).setConfirmHours(0.0);
                }
            } else {
                list.get(mPosition).setConfirmHours(0.0);
            }

        }
    }

    /**
     * Watcher for the wage field of mode "01". It writes confirmed wages into list at mPosition.
     */
    class CustomTextWatcherMoney implements TextWatcher {

        /**
         * Index of the record the wage row currently shows, set through
         * ViewHolder.updatePositionMoney.
         */
        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable sequence) {
            // The same parsing rule as the hours watchers applies: blank stores 0.0, and other
            // text is parsed as a double, or stores 0.0 while it is not yet a number.
            String confirmWages = sequence.toString().trim();
            if (!TextUtils.isEmpty(confirmWages)) {
                try {
                    Double d=Double.parseDouble(confirmWages);
                    // Every keystroke rewrites the record, so the stored wage always follows the
                    // latest text in the field.
                    list.get(mPosition).setConfirmWages(d);
                } catch (NumberFormatException e) {
                    list.get(mPosition).setConfirmWages(0.0);
                }
            } else {
                list.get(mPosition).setConfirmWages(0.0);
            }

        }
    }

    /**
     * Watcher for the only-sign hours field. It writes confirmed hours, like the in-and-out
     * watcher, but it keeps its own position.
     */
    class CustomTextWatcherOnlySign implements TextWatcher {

        /**
         * Index of the record the only-sign row currently shows, set through
         * ViewHolder.updatePositionOnlySign.
         */
        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable sequence) {
            // Blank text stores 0.0, text that parses as a double is stored as that value, and any
            // other text stores 0.0.
            String confirmWages = sequence.toString().trim();
            if (!TextUtils.isEmpty(confirmWages)) {
                try {
                    Double d=Double.parseDouble(confirmWages);
                    list.get(mPosition).setConfirmHours(d);
                } catch (NumberFormatException e) {
                    list.get(mPosition).setConfirmHours(0.0);
                }
            } else {
                list.get(mPosition).setConfirmHours(0.0);
            }
        }
    }

    /**
     * Caches the views of all three panels for one row, plus one watcher per editable field. It is
     * created once per inflated row and reused whenever that row is recycled.
     */
    class ViewHolder {
        //金额签到
        TextView tvProName, tvworkerName, time, tvsigntype, tvworkerleader, tvprocontent,title,tvgongzi,tvworkerleader1;
        EditText tvhezhungongzi;
        CheckBox cbCheck;
        ImageView iv,iv_realphoto_signbymoney,iv_signphoto_signbymoney;
        LinearLayout lin_signbymoney,lin_signimage_signbymoney;
        /**
         * Created and attached in getView's inflate branch. The update methods below rely on it
         * being non-null.
         */
        CustomTextWatcherMoney mTextWatcherMoney;
        //只签到
        TextView tvProName_onlysign,tvworkerName_onlysign,time_onlysign,tvsigntype_onlysign,tvshenjiagongshi_onlysign,
        tvworktime_onlysign,tvpermoney_onlysign,tvworkerleader1_onlysign,tvworkerleader_onlysign,tvprocontent_onlysign;
        EditText tvzonggongshi_onlysign;
        CheckBox cbCheck_onlysign;
        LinearLayout lin_onlysign,lin_signimage_onlysign;
        CustomTextWatcherOnlySign mTextWatcherOnlySign;
        ImageView iv_onlysign,iv_realphoto_onlysign,iv_signphoto_onlysign;
        //签到签出
        TextView tvProName_signinandout,tvworkerName_signinandout,tvsigntype_signinandout,tvtimein_signinandout,
                time_signinandout,tvtimeout_signinandout,tvworktime_signinandout,tvshenjiagongshi_signinandout,
                tvpermoney_signinandout,tvworkerleader1_signinandout,tvworkerleader_signinandout, tvprocontent_signinandout;
        ImageView iv_signoutphoto_signinandout;
        EditText tvzonggongshi_signinandout;
        CheckBox cbCheck_signinandout;
        LinearLayout lin_signinandout,lin_signimage_signinandout;
        CustomTextWatcherInAndOut mTextWatcherInAndOut;
        ImageView iv_signinandout,iv_realphoto_signinandout,iv_signinphoto_signinandout;


        /**
         * Each method moves only its own mode's watcher. The fields of the other two panels are
         * not set during that bind, so their watchers do not fire then.
         */
        public void updatePositionMoney(int position) {
            mTextWatcherMoney.updatePosition(position);
        }
        public void updatePositionOnlySign(int position) {
            mTextWatcherOnlySign.updatePosition(position);
        }
        public void updatePositionInAndOut(int position) {
            mTextWatcherInAndOut.updatePosition(position);
        }
    }

}
