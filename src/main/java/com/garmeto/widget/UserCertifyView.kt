/*
 * Shows a user's five certifications as a horizontal row of badges, with a count text above them.
 * bindViewData builds the entries in a fixed order: card, house, car, record and phone. A badge
 * gets its own color when that certification is set, and line_color otherwise. setItemClick maps a
 * tapped position back to one of five AuthData values, using that same order, so the two lists
 * must stay in step. A tap asks the user to log in first, and only colored badges open a detail
 * page.
 */
package com.garmeto.widget

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.base.BaseViewFragment
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AuthData
import com.garmeto.http.entity.FoundEntity
import com.garmeto.ui.tab_one.CertifyDetailFragment
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.ui.tabcommon.CertifyItemAdapter

/**
 * Describe:个人主页认证信息
 */

class UserCertifyView : ConstraintLayout {
    private lateinit var mContext: Context
    /**
     * Read at each tap, so a login after the view was built counts.
     */
    private val isLogin get() = DataCenter.instance.isLogin

    private var tvCertifyNum: TextView? = null
    private var rvCertify: RecyclerView? = null
    private var mAdapter: CertifyItemAdapter? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, so the lateinit mContext is always set before the adapter is
        // built.
        context ?: throw NullPointerException()
        mContext = context
        val rootView = inflate(context, R.layout.include_person_detail_certify, this)
        tvCertifyNum = rootView.findViewById<TextView>(R.id.tv_certify_num)
        rvCertify = rootView.findViewById<RecyclerView>(R.id.rv_certify)

        rvCertify?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The context is cast to BaseActivity, so building this view with any other kind of
        // context throws a ClassCastException.
        mAdapter = CertifyItemAdapter(mContext as BaseActivity, R.layout.item_list_detail_certify)
        mAdapter?.bindToRecyclerView(rvCertify)

        // Position 0 gets no offset and every later badge gets 8dp on the left. This gives a gap
        // between neighbours but none before the first badge.
        rvCertify?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                if (parent != null && parent.getChildAdapterPosition(view ?: throw NullPointerException()) == 0) {
                    return
                }
                outRect?.left = ViewUtils.dp2px(8f).toInt()
            }
        })
    }

    /**
     * The count text shows alreadyCount as given, with null passed through nullToStr; it is not
     * computed from the flags here.
     */
    fun bindViewData(isCard: Boolean, isHouse: Boolean, isCar: Boolean, isRecord: Boolean, alreadyCount: String?) {
        val list = ArrayList<FoundEntity>()
        list.add(FoundEntity(FoundEntity.CREATOR.CERTIFY_CARD, "实名认证", R.mipmap.icon_certify_card, if (isCard) R.color.certify_card else R.color.line_color))
        list.add(FoundEntity(FoundEntity.CREATOR.CERTIFY_HOUSE, "房产认证", R.mipmap.icon_certify_house, if (isHouse) R.color.certify_house else R.color.line_color))
        list.add(FoundEntity(FoundEntity.CREATOR.CERTIFY_CAR, "车辆认证", R.mipmap.icon_certify_car, if (isCar) R.color.certify_car else R.color.line_color))
        list.add(FoundEntity(FoundEntity.CREATOR.CERTIFY_RECORD, "学历认证", R.mipmap.icon_certify_record, if (isRecord) R.color.certify_record else R.color.line_color))
        // The phone badge always uses its own color, so it is never greyed out and stays tappable
        // for a logged-in user.
        list.add(FoundEntity(FoundEntity.CREATOR.CERTIFY_PHONE, "手机认证", R.mipmap.icon_certify_phone, R.color.certify_phone))
        mAdapter?.setNewData(list)
        tvCertifyNum?.text = StringUtils.nullToStr(alreadyCount)
    }

    /**
     * The fragment is cast to PersonDetailFragment on the not-logged-in path, so a fragment of
     * another type throws there.
     */
    fun setItemClick(fragment: BaseViewFragment, identifyData: AuthData?, houseData: AuthData?, carData: AuthData?, eduData: AuthData?, telData: AuthData?) {
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // isLogin is read at the moment of each tap.
                if (!isLogin) {
                    (fragment as PersonDetailFragment).goToLogin()
                } else {
                    val logoData = adapter.data[position] as FoundEntity
                    // A line_color badge marks a missing certification, and tapping it does
                    // nothing.
                    if (logoData.backColor != R.color.line_color) {
                        // The position indexes the order of the list built in bindViewData. For
                        // example, position 2 is the car badge and picks carData. A null AuthData,
                        // or a position above 4, opens nothing.
                        val authData = when (position) {
                            0 -> identifyData
                            1 -> houseData
                            2 -> carData
                            3 -> eduData
                            4 -> telData
                            else -> null
                        }
                        authData?.let {
                            // Opens CertifyDetailFragment, built from the tapped entry, its
                            // AuthData and its position, through the fragment's extraTransaction.
                            fragment.extraTransaction().startDontHideSelf(CertifyDetailFragment.instance(logoData, it, position))
                        }
                    }
                }
            }
        })
    }


    /**
     * Formats num into string_certify_count. It returns early when the count text view was not
     * found.
     */
    private fun setCertifyNum(num: Int) {
        if (tvCertifyNum == null) {
            return
        }
        tvCertifyNum?.text = String.format(context.getString(R.string.string_certify_count), num)
    }


    /**
     * Starts at 1 for the phone badge, which bindViewData always colors, then adds one for each
     * true flag, so the result is between 1 and 5. For example, card and car set gives 1 + 1 + 1 =
     * 3.
     */
    private fun getCertifyCount(isCard: Boolean, isHouse: Boolean, isCar: Boolean, isRecord: Boolean): Int {
        var count = 1
        if (isCard) {
            count += 1
        }
        if (isHouse) {
            count += 1
        }
        if (isCar) {
            count += 1
        }
        if (isRecord) {
            count += 1
        }
        return count
    }
}
