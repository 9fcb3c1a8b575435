/*
 * Shows the project announcements list: afterView sets a back-enabled title and puts an
 * AnnouncementListFragment_ into R.id.content of the shared baseactivity layout.
 */
package com.ixvenor.zcf.activity;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.AnnouncementListFragment;
import com.ixvenor.zcf.fragment.AnnouncementListFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class AnnouncementListActivity extends AnnotaionActivityBase {
    AnnouncementListFragment fragment;

    @Override
    protected void afterView() {
        title.init(true, "项目公告");
        fragment = new AnnouncementListFragment_();
        replace(R.id.content, fragment);
    }

    @Override
    public int getViewId() {
        return R.layout.baseactivity;
    }
}
