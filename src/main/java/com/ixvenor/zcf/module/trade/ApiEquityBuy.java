package com.ixvenor.zcf.module.trade;

/**
 * Field-name enums for the equity purchase screens; each comment gives that field's meaning.
 */
public class ApiEquityBuy {
    public enum Home
    {
        Name,                       //名称
        ImageUrl,                   //图片地址
        TotalAmount,                //目标金额
        RemainingTime,              //剩余时间
        Percentage,                 //完成度
        AnnualYield,                //年化率
        Days,                       //项目期限
        UnitPrice,                  //每份金额
        Status,                       //当前状态
        Cash                        //付息方式
    }

    /**
     * Summary repeats every Home constant and adds Id, the three dates and PlanType.
     */
    public enum Summary
    {

        Id,                       //订单号
        Name,                       //名称
        ImageUrl,                   //图片地址
        TotalAmount,                //目标金额
        RemainingTime,              //剩余时间
        Percentage,                 //完成度
        AnnualYield,                //年化率
        Days,                       //项目期限
        UnitPrice,                  //每份金额
        Status,                       //当前状态
        Cash,                       //付息方式
        EndAt,                      //截止时间
        CompletedAt,                //完成时间
        StartTime,                  //起息日
        PlanType, //标的类型
    }

    /**
     * Detail uses Title and TimeRemaining where Home and Summary use Name and RemainingTime, so a
     * constant from one enum does not match a field in another.
     */
    public enum Detail
    {
        Id,                       //Id
        Title,                    //标题
        TimeRemaining,            //剩余时间
        EndAt,                    //结束时间
        Status,                   //状态
        Days,                     //项目期限
        UnitPrice,                //单价
        RemainCount,              //剩余份数
        AnnualYield,              //预期年化
        AttendeesCount,           //参与人数
        Percentage,              //完成度
        DetailUrl,               //详情链接
        PlanNoticeCount,
        DistanceStartTime,       //距离起投时间
        OrderCount,              //买入单数
        CommentCount,            //评论数
        AdList,                  //广告图片列表
        IsARJX,
        IsLTR,
        LTRName,
        LTRRate,
        LTRMoney,
        LTRId
    }

}
