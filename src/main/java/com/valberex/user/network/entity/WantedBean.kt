/*
 * Holds one job posting as an immutable value: where it is, which company posts it, who to
 * contact, pay range, requirements and review flags. Every property has a default, so the class
 * can be built with no arguments or with only the fields at hand.
 */
package com.valberex.user.network.entity

/**
 * Being a data class, equality, hashing, copy and toString come from all these constructor
 * properties; the empty body adds nothing. Salaries, head count and interview choice are plain
 * strings, so any arithmetic or checks on them fall to the caller.
 */
data class WantedBean (

    /**
     * 地址
     */
    val addres:String ="",
    /**
     * 城市编码
     */
    val cityCode:String ="",
    /**
     * 城市名称
     */
    val cityName:String ="",
    /**
     * 企业ID
     */
    val companyId:Int =0,
    /**
     * 企业信息
     */
    val companyInfo:String ="",
    /**
     * 企业名称
     */
    val companyName:String ="",
    /**
     * 企业类型
     */
    val companyType:Int =0,
    /**
     * 联系人姓名
     */
    val contactsName:String ="",
    /**
     * 联系人电话号码
     */
    val contactsPhone:String ="",
    /**
     * 创建时间
     */
    val createTime:String ="",
    /**
     * 描述
     */
    val describe:String ="",
    /**
     * 详细地址
     */
    val detailAddress:String ="",
    /**
     * 司机类型
     */
    val driverType:String ="",
    /**
     * 学历要求
     */
    val educationalRequirements:String ="",
    /**
     * 招聘终止薪资
     */
    val endSalary:String ="",
    /**
     * 经验要求
     */
    val experienceRequirements:String ="",
    /**
     * 是否在首页显示
     */
    val firstPageShow:Int =0,

    /**
     * 招聘信息ID
     */
    val id:Long =0,
    /**
     * 是否需要面试
     */
    val interviewOrNot:String ="",
    /**
     * 省编码
     */
    val provinceCode:String ="",
    /**
     * 省名称
     */
    val provinceName:String ="",
    /**
     * 招聘人数
     */
    val recruitsNumber:String ="",
    /**
     * 企业规模
     */
    val scale:String ="",
    /**
     * 招聘起始薪资
     */
    val startSalary:String ="",
    /**
     * 审核状态
     */
    val status:Int =0,
    /**
     * 招聘职位
     */
    val title:String ="",
    /**
     * 福利待遇
     */
    val welfare:String =""

) {


}
