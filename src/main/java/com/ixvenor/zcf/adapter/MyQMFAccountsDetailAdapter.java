/*
 * Lists account detail records as rows of name, amount and date, reusing inflated rows through a
 * tag holder and colouring the amount by its sign.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.QMFAccountDetail;

public class MyQMFAccountsDetailAdapter extends MyBaseAdapter<QMFAccountDetail> {

	public MyQMFAccountsDetailAdapter(Context c) {
		super(c);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Item item;
		if(view==null){
			item=new Item();
			view=layoutInflater.inflate(R.layout.item_my_qmf_accounts_detail, null);
			item.title=(TextView) view.findViewById(R.id.title);
			item.money=(TextView) view.findViewById(R.id.money);
			item.date=(TextView) view.findViewById(R.id.date);
			view.setTag(item);
		}else{
			item=(Item) view.getTag();
		}
		QMFAccountDetail qmfAccountDetail=getItem(position);
		if(qmfAccountDetail!=null){
			item.title.setText(new StringBuilder().append(qmfAccountDetail.name).toString());
			item.money.setText(new StringBuilder().append(qmfAccountDetail.money).toString());
			item.date.setText(new StringBuilder().append(qmfAccountDetail.date).toString());
			// Both branches set a colour, so a recycled row that last showed a negative amount
			// does not keep that colour for a zero or positive one.
			if(qmfAccountDetail.money<0){
				item.money.setTextColor(0xfffdbb0a);
			}else{
				item.money.setTextColor(0xff272727);
			}
		}
		return view;
	}
	class Item{
		public TextView title;
		public TextView money;
		public TextView date;
	}
}
