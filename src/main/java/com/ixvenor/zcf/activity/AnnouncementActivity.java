/*
 * Shows the official announcements screen: afterView sets a back-enabled title and places an
 * AnnouncementFragment_ into the R.id.content container of the shared baseactivity layout.
 */
package com.ixvenor.zcf.activity;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.AnnouncementFragment;
import com.ixvenor.zcf.fragment.AnnouncementFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class AnnouncementActivity extends AnnotaionActivityBase {
    AnnouncementFragment fragment;

    @Override
    protected void afterView() {
        title.init(true, "官方公告");
        fragment = new AnnouncementFragment_();
        replace(R.id.content, fragment);
    }

    @Override
    public int getViewId() {
        return R.layout.baseactivity;
    }
}
