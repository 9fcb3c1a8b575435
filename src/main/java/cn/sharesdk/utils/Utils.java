package cn.sharesdk.utils;

import cn.sharesdk.R;
import cn.sharesdk.bean.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	private static final String[] BANKS = {"中国银行", "中国建设银行", "中国工商银行", "中国农业银行", "招商银行", "交通银行",
			"浦发银行", "兴业银行", "广发银行", "中信银行", "平安银行", "中国邮政储蓄银行", "中国光大银行", "中国民生银行", "华夏银行",
			"武汉农村商业银行", "汉口银行"};

	/**
	 * The banks a card can be bound to: the label is the bank name and the value the id of its
	 * icon drawable (one shared placeholder icon).
	 */
	public static List<OptionItem> getBankListWithIcon() {
		List<OptionItem> list = new ArrayList<OptionItem>();
		for (String name : BANKS) {
			list.add(new OptionItem(name, R.drawable.utils_bank_icon));
		}
		return list;
	}
}
