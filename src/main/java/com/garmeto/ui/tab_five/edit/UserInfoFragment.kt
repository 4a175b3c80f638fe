/*
 * Hosts the basic profile editor, in which UserInfoItemManager fills three sections. The manager
 * calls back through CheckComplete when a picture must be uploaded or changed fields must be
 * saved. The fragment forwards those calls to its presenter and passes activity and fragment
 * results on to the manager. Before each save it tells the parent EditInfoFragment that parameters
 * changed.
 */
package com.garmeto.ui.tab_five.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.common.base.BaseFragment
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.RequireCondition
import com.garmeto.mvp.Contract
import com.garmeto.mvp.UserEditPresenterImpl
import kotlinx.android.synthetic.main.fragment_edit_detail_info.*
import java.io.File

/**
 * 个人基本信息编辑页
 */
class UserInfoFragment : BaseFragment<Contract.UserEditView, UserEditPresenterImpl>(),
        Contract.UserEditView {
    private lateinit var userInfoManager: UserInfoItemManager

    override fun createPresenterInstance(): UserEditPresenterImpl {
        return UserEditPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_edit_detail_info
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun doLogicFunc() {
        // Both callbacks and uploadResult cast parentFragment to EditInfoFragment, so this page
        // must be hosted inside one.
        userInfoManager = UserInfoItemManager(this, disposeManager, ll_part1, ll_part2, ll_part3)
        userInfoManager.checkComplete = object : UserInfoItemManager.CheckComplete {
            override fun uploadImage(file: File) {
                mPresenter?.uploadPicture(file, "2")
            }

            override fun submitMap(map: HashMap<String, String>) {
                val fragment = parentFragment as EditInfoFragment
                fragment.paramsIsChange = true
                mPresenter?.modifyUser(map)
            }
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The manager is built in doLogicFunc, which must run first; its data loads only after the
        // enter animation.
        userInfoManager.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled activity results never reach the manager, while fragment results are passed on
        // with any result code.
        if (resultCode == Activity.RESULT_OK) {
            userInfoManager.onActivityResult(requestCode, data)
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        userInfoManager.onFragmentResult(requestCode, resultCode, data)
    }

    override fun uploadResult(result: String) {
        val fragment = parentFragment as EditInfoFragment
        fragment.paramsIsChange = true
        // The returned picture is stored before createMap rebuilds paramsMap, which is then saved.
        userInfoManager.photo = StringUtils.nullToStr(result)
        userInfoManager.createMap()
        mPresenter?.modifyUser(userInfoManager.paramsMap)
    }

    override fun returnSpouseInfo(result: RequireCondition?) {
        //Do Nothing
    }
}
