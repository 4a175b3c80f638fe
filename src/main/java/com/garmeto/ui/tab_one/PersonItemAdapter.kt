/*
 * Binds a mixed list of person cards and banner rows for PersonListFragment, choosing the layout
 * from each item's type (0 for a person, 1 for a banner). A person card gets its text fields and a
 * freshly rebuilt row of certification icons. It also gets a horizontal picture strip backed by
 * PersonItemPictureAdapter and a follow button styled from islike. The strip's data is the main
 * photo followed by the album images, and tapping any picture opens PersonDetailFragment through
 * the parent MainFragment. Follow button clicks are registered through addOnClickListener, so a
 * child click listener set on this adapter receives them.
 */
package com.garmeto.ui.tab_one

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.http.entity.PersonData
import com.garmeto.http.entity.PersonMultiData
import com.garmeto.manager.StatusBean.CertifyType
import com.garmeto.widget.CertifyTypesView
import com.garmeto.widget.CustomRecyclerView

class PersonItemAdapter(private val fragment: PersonListFragment) : BaseMultiItemQuickAdapter<PersonMultiData, BaseViewHolder>(null) {

    private var imageSize: Float = ViewUtils.dp2px(188f)

    init {
        // 0: person item, 1: banner item
        addItemType(0, R.layout.item_list_person)
        addItemType(1, R.layout.item_list_banner)
    }

    override fun convert(helper: BaseViewHolder?, itemMulti: PersonMultiData?) {
        helper?.run {
            if (getItemViewType() == 1) {
                // The banner image depends on certifyType: 22 and 33 pick their banner images, -1
                // sets nothing, and any other value passes -1 as the resource.
                when (itemMulti?.certifyType) {
                    -1 -> {
                    }
                    22 -> {
                        setImageResource(com.matisse.R.id.image, R.mipmap.img_banner_real)
                    }
                    33 -> {
                        setImageResource(com.matisse.R.id.image, R.mipmap.img_banner_avatar)
                    }
                    else -> {
                        setImageResource(com.matisse.R.id.image, -1)
                    }
                }

            } else {
                itemMulti?.data?.run {
                    setText(R.id.tv_nickname, StringUtils.nullToStr(name))
                    // setGone shows a view only when its second argument is true, so an empty
                    // label or info hides that line.
                    setText(R.id.tv_information, StringUtils.nullToStr(label)).setGone(R.id.tv_information, EmptyUtils.isNotEmpty(label))
                    setText(R.id.tv_sign, StringUtils.nullToStr(info)).setGone(R.id.tv_sign, EmptyUtils.isNotEmpty(info))

                    val types = getView<CertifyTypesView>(R.id.view_certify_type)
                    addCertifyLogo(types, this)

                    val rvPicture = getView<CustomRecyclerView>(R.id.view_pictures)
                    setPicRecyclerView(rvPicture, this)

                    val btnAttention = getView<Button>(R.id.btn_attention)
                    // An islike of 1 gives the gray not-attention style; any other value,
                    // including 0, gives the blue-orange attention style.
                    if (islike == 1) {
                        btnAttention.background = ContextCompat.getDrawable(mContext, R.drawable.selector_shape_base_gray)
                        btnAttention.text = mContext.getString(R.string.string_btn_not_attention)
                    } else {
                        btnAttention.background = ContextCompat.getDrawable(mContext, R.drawable.selector_shape_base_blue_orange)
                        btnAttention.text = mContext.getString(R.string.string_btn_attention)
                    }
                }
                addOnClickListener(R.id.btn_attention)
            }
        }
    }

    private fun setPicRecyclerView(rvPicture: RecyclerView, item: PersonData) {
        rvPicture.run {
            visibility = View.VISIBLE
            isFocusable = false
            setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
        }
        // Each bind creates a new picture adapter and binds it to the strip, replacing whatever
        // adapter a recycled holder had.
        val mAdapter = PersonItemPictureAdapter(item.online == "1", item.album_count, getPicData(item))
        mAdapter.bindToRecyclerView(rvPicture)
        // The cast requires PersonListFragment to sit inside a MainFragment; the tapped index is
        // ignored, so every picture opens the same person's detail.
        mAdapter.setOnItemClickListener { _, _, _ ->
            (fragment.parentFragment as MainFragment).start(PersonDetailFragment.instance(item.id))
        }
    }

    private fun getPicData(item: PersonData): List<String> {
        val list = ArrayList<String>()
        // The photo always goes at index 0, passed through nullToStr, which lets the picture
        // adapter put the online badge on the first cell; album entries with an empty img are
        // dropped.
        list.add(0, StringUtils.nullToStr(item.photo))
        item.album.forEach {
            if (EmptyUtils.isNotEmpty(it.img)) {
                list.add(it.img)
            }
        }
        return list
    }

    private fun addCertifyLogo(view: CertifyTypesView?, item: PersonData?) {
        // Icons are cleared first because the holder may be recycled and would otherwise keep a
        // previous person's icons. They are then added in the order PLUS, CAR, HOUSE, RECORD, CARD
        // for each flag equal to "1".
        view?.removeAllViews()
        item?.run {
            if (this.vip == "1") {
                view?.addIcon(CertifyType.PLUS, view as LinearLayout)
            }
            if (this.car == "1") {
                view?.addIcon(CertifyType.CAR, view as LinearLayout)
            }
            if (this.house == "1") {
                view?.addIcon(CertifyType.HOUSE, view as LinearLayout)
            }
            if (this.edu == "1") {
                view?.addIcon(CertifyType.RECORD, view as LinearLayout)
            }
            if (this.identity == "1") {
                view?.addIcon(CertifyType.CARD, view as LinearLayout)
            }
        }
    }
}
