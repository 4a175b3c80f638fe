package com.garmeto.manager

import com.garmeto.R

/**
 * Status enums read by ordinal: the server's codes index values() directly, so the order of the
 * entries must not change.
 */
object StatusBean {

    /**
     * Badge icons of CertifyTypesView. type doubles as the icon's view id, so it must be unique.
     */
    enum class CertifyType(val type: Int, val icon: Int) {
        CARD(1, R.mipmap.icon_certify_card),
        CAR(2, R.mipmap.icon_certify_car),
        HOUSE(3, R.mipmap.icon_certify_house),
        RECORD(4, R.mipmap.icon_certify_record),
        PLUS(5, android.R.drawable.btn_star_big_on)
    }

    /**
     * Certification list rows, indexed by type - 1: "1" card, "2" record, "3" car, "4" house.
     */
    enum class CertifyListType(val icon: Int) {
        CARD(R.mipmap.icon_certify_card),
        RECORD(R.mipmap.icon_certify_record),
        CAR(R.mipmap.icon_certify_car),
        HOUSE(R.mipmap.icon_certify_house)
    }

    enum class CertifyListTypeString(val str: String) {
        CARD("实名认证"),
        RECORD("学历认证"),
        CAR("车辆认证"),
        HOUSE("房产认证")
    }

    /**
     * Indexed by status: 0 not certified, 1 pending, 2 passed, 3 and 4 failed.
     */
    enum class CertifyListStatusString(val str: String) {
        NONE("未认证"),
        CHECKING("审核中"),
        PASSED("已认证"),
        FAILED("认证失败"),
        REJECTED("认证失败")
    }

    /**
     * Colour of the row strip, in the same order as CertifyListType.
     */
    enum class CertifyListTypeBg(val background: Int) {
        CARD(R.color.certify_card),
        RECORD(R.color.certify_record),
        CAR(R.color.certify_car),
        HOUSE(R.color.certify_house)
    }

    /**
     * Photo review state: album status indexes it directly ("0".."2"), dynamic status as status - 1.
     */
    enum class PictureStatusType(val str: String) {
        CHECKING("审核中"),
        PASSED("审核通过"),
        FAILED("审核失败")
    }
}
