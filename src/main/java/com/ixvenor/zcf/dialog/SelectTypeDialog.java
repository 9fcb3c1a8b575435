/*
 * List picker dialog over a SelectItemBean, with two modes chosen by the bean's type field. For
 * type "1", show works on a clone so row taps toggle items without closing; the ok button then
 * runs data.copyTo(temp) and reports to the listener. For any other type, rows are marked on the
 * caller's bean itself, the tapped position is reported and the dialog closes at once.
 * show(SelectItemBean) calls super.show() before touching the views, and only fills them once
 * IntialComponent has bound title and list.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.base.DialogBase;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.SelectTypeDialogAdapter;
import com.ixvenor.zcf.bean.SelectItemBean;
import com.ixvenor.zcf.bean.SelectValueBean;

public class SelectTypeDialog extends DialogBase
{

    public SelectTypeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);

    }

    public SelectTypeDialog(Context context, int theme)
    {
        super(context, theme);

    }

    public SelectTypeDialog(Context context)
    {
        super(context);

    }

    TextView cancel;
    TextView ok;
    TextView title;
    SelectItemBean data;
    ListView list;
    SelectTypeDialogAdapter adapter;

    public void show(SelectItemBean bean)
    {
        super.show();

        // If any check fails, the dialog still shows but keeps whatever list it displayed last.
        if (bean != null && getContext() != null && title != null && list != null)
        {
            data = bean;
            title.setText(bean.title);
            if (data != null && "1".equals(data.type))
            {
                ok.setVisibility(View.VISIBLE);
                try
                {
                    // Working on a clone keeps toggles off the caller's bean until ok is pressed.
                    // If cloning fails, the original is used, so toggles then land on the caller's
                    // bean directly.
                    temp = (SelectItemBean) data.clone();
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                    temp = data;
                }
            }
            else
            {
                temp = data;
                ok.setVisibility(View.GONE);
            }

            if (adapter != null)
            {
                // The adapter receives the mode and the rows of the working bean, not of the
                // caller's bean.
                adapter.setType(temp.type);
                adapter.notifyDataSetChanged(temp.values);
            }

        }
    }

    public void setOnChooseEndListener(OnChooseEndListener onChooseEndListener)
    {
        this.onChooseEndListener = onChooseEndListener;
    }

    @Override
    public int getViewId()
    {

        return R.layout.dialog_select_type;
    }

    @Override
    protected void IntialComponent(Bundle savedInstanceState) throws Exception
    {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
        title = (TextView) findViewById(R.id.title);
        list = (ListView) findViewById(R.id.list);
        adapter = new SelectTypeDialogAdapter(getContext());
        list.setAdapter(adapter);

    }

    OnChooseEndListener onChooseEndListener;
    /**
     * Bean the list edits: a clone in type "1" mode, otherwise the caller's own bean; it stays
     * null until show succeeds.
     */
    SelectItemBean temp;

    @Override
    protected void IntialListener(Bundle savedInstanceState) throws Exception
    {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                if (temp != null)
                {
                    // valueIndex is recorded in both modes before the row's isSelected flag is
                    // flipped.
                    temp.valueIndex = position;

                    // Bounds check: a position at or past the end of values only updates
                    // valueIndex.
                    if (Judge.ListNotNull(temp.values) && temp.values.size() > position)
                    {
                        SelectValueBean b = temp.values.get(position);
                        b.isSelected = !b.isSelected;
                    }
                }

                // Multi-select stays open and redraws the toggled row. Single-select reports the
                // position and closes, so the caller reads the choice already stored on its bean.
                if (temp != null && "1".equals(temp.type))
                {

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else
                {
                    if (onChooseEndListener != null)
                        onChooseEndListener.ChooseEnd(position);
                    dismiss();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // This button is only visible in type "1" mode; in the other mode it is set to GONE.
        ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Runs before the listener, so whatever copyTo transfers is in place when
                // ChooseEnd runs; the 0 passed is a fixed value, not a row position.
                data.copyTo(temp);
                if (onChooseEndListener != null)
                    onChooseEndListener.ChooseEnd(0);
                dismiss();
            }
        });
    }

    public interface OnChooseEndListener
    {
        public void ChooseEnd(int postion);
    }

}
