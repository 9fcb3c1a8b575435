package com.ixvenor.zcf.module.house;

import java.io.Serializable;

/**
 * 房屋相关API
 */
public class ApiHouse implements Serializable {
	
	/**
	 * Maps a type code to its display name. 16 and 512 both give "写字楼", 32 and 256 both give "商铺",
	 * and any other code, including 0, gives "未知".
	 */
	public static String getHouseType(int mHouseType) {
		switch (mHouseType) {
		case 2:
			return "二手房";
		case 16:
		case 512:
			return "写字楼";
		case 32:
		case 256:
			return "商铺";
		case 1:
			return "新房";
		default:
			return "未知";
		}
	}
	
	
	
	public enum Group {
		/** 小区编号 */
		CommunityId,
		/** 小区名称 */
		CommunityName,
		/** 小区地址 */
		Address,
		/** 房源套数 */
		HouseCount,
		OrderSort,
		/** 房源列表 */
		Datas,
		Type,
		/** 小区推荐 */
		CommunityRecommend
	}
	
	/**
	 * Constant names are passed directly as JSON keys (item.optString(ApiHouse.House.HouseNo,
	 * "")), so renaming a constant changes the field that is read.
	 */
	public enum House {
		/** 编号 */
		Id,
		/** 房屋图片 */
		HousePhoto,
		/** 标题 */
		Title,
		/** 小区名称 */
		CommunityName,
		/** 格局 */
		Layout,
		/** 面积 */
		Proportion,
		/** 装修情况 */
		Decorate,
		/** 总价 */
		Total,
		/** 地址 */
		Address,
		/** 市场均价 */
		MarketPriceCountValue,
		/** 特色 */
		Feature,
		/** 折扣 */
		Discount,
		/** 佣金分配 */
		EarningsProportionDatas,
		/** 剩余多少秒 */
		ResetTotalSeconds,
		/** 类型 */
		Type,
		/** 详情地址 */
		DetailUrl,
		/** 建议售价  */
		SuggestPrice,
		/** 借款金额 */
		BorrowMoney,
		/** 借款天数 */
		BorrowDay,
		/** 上次更新时间 */
		LastUpdateAt,
		/** 佣金  */
		CommissionMoney,
		/** 座号 */
		Block,
		/** 户号 */
		Unit,
		/** 楼层 */
		Floor,
		/** 房号 */
		HouseNo,
		/** 是否推荐 */
		Recommend,
		/** 所在区域 */
		Location,
		/** 业务类型 */
		BusinessType,
		/** 房源状态 */
		Status,
		/** 性价比 */
		BetweenProportion,
		/** 优惠属性  */
		Preferential,
		/** 面积单位格式 */
		ProportionValue
	}
	
	public enum OrderCreate {
		CommunityName,
		Balance,
		HouseDetailList,
		/** 优惠数据 */
		PreferentialList,
		DownPayment,
		UserName,
		UserIDCardNo,
		IsPerfect,
		Percentage,
		DefaultHouseDetail,
		ProtocolUrl;
		
		public enum PayRatio {
			Lable,
			Percent
		}
		
		public enum Coupon {
			Id,
			Detail,
			IsUsed,
			PreferentialNo,
			Price,
			ProjectName,
			/** 使用时间 */
			UseDateTime,
			/** 优惠类型 */
			DiscountType,
			Discount
		}
		
		public enum House {
			/** 编号 */
			Id,
			/** 房号 */
			HouseNo,
			/** 面积 */
			Proportion,
			/** 格局 */
			Layout,
			/** 定金 */
			Deposit,
			/** 总价 */
			Total,
			/** 面积格式化 */
			ProportionValue,
			/** 状态 */
			Status;
		}
	}
	
	
}
