/*
 * Hosts a CollectionFragment_ and keeps the title's right button in step with the fragment's
 * delete mode. A long click on the fragment enters delete mode, and the title button toggles it
 * both ways. updataDelete rebuilds the title after each change and when the fragment finishes
 * loading.
 */
package com.ixvenor.zcf.activity;

import android.view.View;

import com.jalronor.base.FragmentBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.CollectionFragment;
import com.ixvenor.zcf.fragment.CollectionFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class CollectionActivity extends AnnotaionActivityBase {
    CollectionFragment fragment;

    @Override
    protected void afterView() {

        fragment = new CollectionFragment_();
        replace(R.id.content, fragment);
        
        // A long click can only turn delete mode on. Returning false leaves the event unconsumed.
        fragment.setOnLongClickListener(new View.OnLongClickListener() {

           
            @Override
            public boolean onLongClick(View v) {
                boolean showdel = true ;
                if(fragment!=null)
                    showdel = fragment.isShowDelete();
                if (!showdel){
                    fragment.updataDeleteView(true);
                    updataDelete();
                }
                return false;
            }
        });
        fragment.setOnLoadListener(new FragmentBase.onLoadListener() {
            
            @Override
            public void onFragmentLoaded() {
                updataDelete();
                
            }
        });
    }
    /**
     * Labels the button "取消" while delete mode is on and "编辑" otherwise. Each click flips the mode
     * and calls this method again so the label follows; any other change to delete mode must also
     * call it.
     */
    public void updataDelete(){
        boolean showdel = fragment.isShowDelete();
        if (title != null){
            title.init("我的收藏", true, showdel ? "取消" : "编辑", new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(fragment!=null) {
                            fragment.updataDeleteView(!fragment.isShowDelete());
                            updataDelete();
                        }
                }
            });
        }
    }
    @Override
    public int getViewId() {
        return R.layout.baseactivity;
    }
}
