/*
 * A contact page with two states switched by isClick. One shows the contact content under the
 * title "联系客服", the other shows the follow image wxgz under "关注我们". The guanzhu button toggles
 * between them, and the title's back button first returns from the image to the contact content
 * before it finishes the activity. A long press on the image offers to save the bundled drawable
 * as a JPEG in Utils.CACHE_FILE_PATH. The dial button opens the dialer with the configured number.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.utils.BitmapUtil;
import com.jalronor.utils.Utils;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.views.ComTitleView;

import java.io.File;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ConnUsActivity extends AnnotaionActivityBase {

    @ViewById(R.id.ll_content)
    public LinearLayout ll_content;
    @ViewById(R.id.jifen)
    public TextView jifen;
    
    
    @ViewById(R.id.wxgz)
    public ImageView wxgz;
    @ViewById(R.id.dongjie)
    public TextView dongjie;
    // 是否点击了微信关注
    private boolean isClick;

    @ViewById(R.id.main_title)
    public ComTitleView main_title;

    @Override
    protected void afterView() {
        
        main_title.setOnLeftListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 是否点击了微信关注 如果点击则 退回到联系客服  ，否则 finish 
                if (isClick) {

                    isClick = !isClick;
                    wxgz.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    main_title.setComTitle("联系客服");
                } else
                    finish();
            }
        });
        
        wxgz.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(ConnUsActivity.this).setTitle("保存图片").setMessage("是否保存该图片").setPositiveButton("保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Decodes the drawable resource, converts it to bytes and writes them
                        // under a fixed file name, so each save replaces the previous one.
                        Utils.writeFileToSD(ConnUsActivity.this,"小房东微信公众二维码.jpeg",Utils.CACHE_FILE_PATH , BitmapUtil.Bitmap2Bytes(BitmapFactory.decodeResource(getResources(), R.drawable.weixinguanzhu)));
                        toast("图片保存地址为:"+Utils.CACHE_FILE_PATH+"/"+"小房东微信公众二维码.jpeg");
                        // The media-scan broadcast makes the saved file appear in the gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Utils.CACHE_FILE_PATH+"/"+"小房东微信公众二维码.jpeg"))));
                    } 
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                }).create().show();
                
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.activity_connus;
    }

    /**
     * @define_method 点击事件
     */
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.guanzhu:

                isClick = !isClick;
                if (isClick) {

                    wxgz.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.GONE);
                    main_title.setComTitle("关注我们");
                } else {
                    wxgz.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    main_title.setComTitle("联系客服");
                }
                break;
            case R.id.boda:
                // Hyphens are removed from the string resource, so a value like 010-1234 becomes
                // tel:0101234; ACTION_DIAL only fills the dialer and does not place the call.
                Uri uri = Uri.parse("tel:" + getString(R.string.zrf_contact_number).replace("-", ""));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;

        }
    }

}
