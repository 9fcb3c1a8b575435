/*
 * Enumerates the field names of an LTR record: personal, organisation and order-related fields
 * side by side.
 */
package com.ixvenor.zcf.module.plan;

public enum ApiLTR {
    Type, LTRInfo, Name, Phone, Profession, Involved, Photo,
    Organization, Corporation, FoundingTime, AssetSize, Sndsr,
    Address, LTRAge, LTRSex, Education, Married, AnnualEarnings,
    Id, MemberId, PlanId, CreateAt, Status, PlanName, Title, HouseId, HouseType, DetailUrl
}
