/*
 * Carries a title, content, cover or icon resource, background colour, type and new flag, and
 * passes them between Android components as a Parcelable. Each secondary constructor sets only its
 * own fields, and the rest keep their defaults. Writing and reading must follow the same field
 * order.
 */
package com.garmeto.http.entity

import android.os.Parcel
import android.os.Parcelable

class FoundEntity() : Parcelable {

    constructor(title: String, content: String, cover: String) : this() {
        this.title = title
        this.content = content
        this.cover = cover
    }

    constructor(title: String, content: String, resInt: Int) : this() {
        this.title = title
        this.content = content
        this.resInt = resInt
    }

    constructor(type: Int, title: String, resInt: Int, backColor: Int) : this() {
        this.type = type
        this.title = title

        this.resInt = resInt
        this.backColor = backColor
    }

    constructor(title: String, content: String, resInt: Int, isNew: String) : this() {
        this.title = title
        this.content = content

        this.resInt = resInt
        this.isNew = isNew
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, then three ints,
     * then isNew. Changing one side without the other assigns values to the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        cover = parcel.readString()
        resInt = parcel.readInt()
        backColor = parcel.readInt()
        type = parcel.readInt()
        isNew = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<FoundEntity> {
        /**
         * These are the values for type that identify the certification kind. They sit in the
         * creator companion, so they are reached as FoundEntity.CERTIFY_CARD and so on.
         */
        val CERTIFY_CARD = 0

        val CERTIFY_HOUSE = 1

        val CERTIFY_CAR = 2

        val CERTIFY_RECORD = 3

        val CERTIFY_PHONE = 4

        override fun createFromParcel(parcel: Parcel): FoundEntity {
            return FoundEntity(parcel)
        }

        override fun newArray(size: Int): Array<FoundEntity?> {
            return arrayOfNulls(size)
        }
    }

    var title = ""

    var content = ""

    var cover = ""

    /**
     * Defaults to "0" unless the four-argument constructor that takes isNew supplies another
     * value.
     */
    var isNew = "0"

    /* 显示图标 */
    var resInt: Int = 0

    /* 背景颜色 */
    var backColor: Int = 0

    /**
     * 认证类型
     * [CERTIFY_CARD]
     * [CERTIFY_HOUSE]
     * [CERTIFY_CAR]
     * [CERTIFY_RECORD]
     * [CERTIFY_PHONE]
     */
    var type: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(cover)
        parcel.writeInt(resInt)
        parcel.writeInt(backColor)
        parcel.writeInt(type)
        parcel.writeString(isNew)
    }

    override fun describeContents(): Int {
        return 0
    }
}
