/*
 * Declares, for each screen, a pair of types: an abstract presenter class that extends
 * BasePresenter typed by its view, and a view interface that extends BaseView. Every presenter
 * method returns Unit, so the outcome of a request reaches the screen only later, through a call
 * on the paired view interface, as ConversationPresenterImpl does through mView. Many requests
 * take a list position or a flag that reappears as a parameter of a view callback, so the view can
 * tell which row or which kind of request an answer belongs to. The types share no state, and
 * Contract only groups them under one name.
 */
package com.garmeto.mvp

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.garmeto.http.entity.AdvertiseBean
import com.garmeto.http.entity.AlbumData
import com.garmeto.http.entity.AlbumMultiData
import com.garmeto.http.entity.AttentionData
import com.garmeto.http.entity.BlackListData
import com.garmeto.http.entity.CertifyListData
import com.garmeto.http.entity.CertifyPayData
import com.garmeto.http.entity.CommentData
import com.garmeto.http.entity.CommentResultData
import com.garmeto.http.entity.CurRecommendData
import com.garmeto.http.entity.DynamicData
import com.garmeto.http.entity.DynamicDetailData
import com.garmeto.http.entity.DynamicUserData
import com.garmeto.http.entity.FindData
import com.garmeto.http.entity.IdentifyData
import com.garmeto.http.entity.LabelData
import com.garmeto.http.entity.NewMessageData
import com.garmeto.http.entity.OtherCertifyData
import com.garmeto.http.entity.PersonData
import com.garmeto.http.entity.PersonDetailData
import com.garmeto.http.entity.PlusPayData
import com.garmeto.http.entity.PraiseData
import com.garmeto.http.entity.RecommendData
import com.garmeto.http.entity.RecommentHelloData
import com.garmeto.http.entity.RemindListData
import com.garmeto.http.entity.RequireCondition
import com.garmeto.http.entity.SMSDetailData
import com.garmeto.http.entity.SMSPayDetailData
import com.garmeto.http.entity.SystemListData
import com.garmeto.http.entity.TopicData
import com.garmeto.http.entity.UserByImData
import com.garmeto.http.entity.UserInfoData
import com.garmeto.http.entity.UserLabel
import com.garmeto.http.entity.UserResponse
import com.garmeto.http.entity.VisitorData
import com.garmeto.http.entity.WxPayData

import java.io.File
import java.util.HashMap

/**
 * Has no members of its own; implementations name the nested types as Contract.Name, as
 * ConversationPresenterImpl does with Contract.ConversationPresenter.
 */
interface Contract {


    /**
     * All five requests take the phone number, and their answers come back through the LoginView
     * callbacks.
     */
    abstract class LoginPresenter : BasePresenter<LoginView>() {

        //Send verification code
        abstract fun sendCode(phone: String)

        //Verification of verification code
        abstract fun verifyCheck(phone: String, code: String, type: String)

        //User login
        abstract fun goLogin(phone: String, password: String)

        //Registered User
        abstract fun goRegister(phone: String, password: String, code: String)

        //Forgot Password
        abstract fun forget(phone: String, password: String, code: String)

    }

    /**
     * loginResult takes step and resultCode as Strings while registerResult takes them as Int, so
     * an implementation must convert to whichever type the callback it calls expects.
     */
    interface LoginView : BaseView {

        //User login
        fun loginResult(result: UserResponse?, resultCode: String, step: String)

        //Registration result
        fun registerResult(result: Boolean, step: Int, resultCode: Int)

        //User logout
        fun logoutResult(result: UserResponse?)
    }

    /**
     * Each of advertisement, isRed and getHelloData has a like-named callback in HomeInitView
     * (adResult, messageResult, helloResult); start has none of its own.
     */
    abstract class HomeInitPresenter : BasePresenter<HomeInitView>() {

        abstract fun start()

        //Ad page
        abstract fun advertisement()

        //Conversation red dot
        abstract fun isRed()

        abstract fun getHelloData()

    }

    interface HomeInitView : BaseView {

        //Conversation red dot
        fun messageResult(result: NewMessageData?)

        /**
         * Pairs a success flag with nullable data, so a failure can be reported as false with
         * null; many other callbacks here share this shape.
         */
        fun helloResult(isSuccess: Boolean, result: RecommentHelloData?)

        fun adResult(result: AdvertiseBean?)
    }


    /**
     * fillInfo takes the image as a String, the same type that RegisterCompleteView.uploadResult
     * delivers, rather than the File that uploadPicture sends.
     */
    abstract class RegisterCompletePresenter : BasePresenter<RegisterCompleteView>() {

        //Upload Avatar
        abstract fun uploadPicture(image: File, type: String)

        //Perfection of Information
        abstract fun fillInfo(
                image: String,
                sex: String,
                birthday: String,
                place: String,
                income: String,
                industry: String,
                occupation: String,
                education: String,
                introduce: String
        )

        //Store username
        abstract fun username(name: String)
    }

    interface RegisterCompleteView : BaseView {

        //Upload Avatar
        fun uploadResult(result: String)

        //Perfection of Information
        fun fillResult(result: Boolean)
    }


    /**
     * All three submissions report through the single createResult(isSuccess) callback, so a
     * screen that makes more than one kind cannot tell them apart by the callback alone.
     */
    abstract class DynamicPresenter : BasePresenter<DynamicView>() {

        //Release Dynamic
        abstract fun createDynamic(imgs: List<String>, content: String, topicId: String)

        //Submit feedback
        abstract fun createFeedBack(imgs: List<String>, content: String)

        /**
         * Submit Report
         */

        abstract fun createReport(dyid:String,bUid:String,type:String,content:String,cate:String,imgs:List<String>)



    }

    interface DynamicView : BaseView {

        //Release Dynamic
        fun createResult(isSuccess: Boolean)
    }


    /**
     * dyPraise and dyDelete take a list position that their callbacks also carry; attention does
     * not, so its answer has no row attached.
     */
    abstract class DynamicListPresenter : BasePresenter<DynamicListView>() {

        /**
         * With no position argument, resultAttention reports only success, and the view must keep
         * track of which user the request was for.
         */
        abstract fun attention(bUid: String)

        abstract fun dynamicList(page: Int, type: String)

        //Dynamic Praise
        abstract fun dyPraise(dynamicId: String, position: Int)

        //Dynamic Delete
        abstract fun dyDelete(dyid: String, position: Int)

        /**
         * DynamicListView declares no callback specific to this request, unlike interested, which
         * pairs with recommendResult.
         */
        abstract fun userDyList(oid: String, page: Int)

        abstract fun interested()
    }

    interface DynamicListView : BaseView {

        fun recommendResult(isSuccess: Boolean, result: List<RecommendData>?)

        fun resultAttention(isSuccess: Boolean)

        /**
         * user is nullable apart from data, so one call can carry a list without any user details.
         */
        fun dynamicListResult(isSuccess: Boolean, data: List<DynamicData>?, user: DynamicUserData?)

        //Dynamic Praise
        fun resultPraise(isSuccess: Boolean, status: String, position: Int)

        //Dynamic Delete
        fun resultDelete(isSuccess: Boolean, position: Int)

    }


    /**
     * uploadPicture takes isHandPicture and uploadResult carries the same flag, which lets one
     * upload callback serve two different pictures that identity then receives as front and hand.
     */
    abstract class CertifyPresenter : BasePresenter<CertifyView>() {

        abstract fun getIdentifyData()

        abstract fun authSub(type: String, img: String, str_one: String, str_two: String, id: String)

        //Upload Image
        abstract fun uploadPicture(image: File, type: String, isHandPicture: Boolean)

        //Identity Certification
        abstract fun identity(realname: String, card_number: String, type: String, front: String, hand: String, source: String)

        /**
         * Its answer arrives through certDataResult as a nullable list of OtherCertifyData.
         */
        abstract fun certData(type: String)
    }

    interface CertifyView : BaseView {

        //Identity Certification Info
        fun identityDataResult(result: IdentifyData?)

        /**
         * Reports only a Boolean, with no data from the identity request.
         */
        fun identityResult(result: Boolean)

        //Upload Image
        fun uploadResult(result: String, isHandPicture: Boolean)

        fun certDataResult(result: List<OtherCertifyData>?)
    }

    /**
     * certification fills certifyResult; payment answers through payResult.
     */
    abstract class CertifyPayPresenter : BasePresenter<CertifyPayView>() {

        //Identify Price Information
        abstract fun certification()

        //Payment
        abstract fun payment(type: String, cate: String)
    }

    /**
     * payResult carries the outcome in one of two nullable forms, a WxPayData object or a String
     * named aliResult, so either may be null in a given call.
     */
    interface CertifyPayView : BaseView {

        //Identify the obtained data
        fun certifyResult(result: CertifyPayData?)

        //Payment invocation results
        fun payResult(result: WxPayData?, aliResult: String?)
    }


    abstract class PraisePresenter : BasePresenter<PraiseView>() {

        /**
         * isPraiseMe is the only thing that tells the two list requests apart, and both report
         * through praiseResult.
         */
        abstract fun praiseList(page: Int, isPraiseMe: Boolean)
    }

    interface PraiseView : BaseView {

        fun praiseResult(isSuccess: Boolean, result: List<PraiseData>?)
    }

    /**
     * attention is overloaded: the three-argument form carries a position and a flag that reappear
     * in the three-argument resultAttention, while the one-argument form matches
     * resultAttention(isSuccess).
     */
    abstract class AttentionPresenter : BasePresenter<AttentionView>() {

        abstract fun attentionList(page: Int, isAttentionMe: Boolean)

        abstract fun attention(buid: String, position: Int, isAttention: Boolean)

        abstract fun attention(bUid: String)

        abstract fun interested()

        /**
         * AttentionView declares no callback for this request.
         */
        abstract fun sendhello(bUid: String)
    }

    interface AttentionView : BaseView {

        /**
         * fansCount and latelyCount arrive as nullable Strings beside the list, so they can be
         * absent even when the list is present.
         */
        fun attentionResult(isSuccess: Boolean, result: List<AttentionData>?, fansCount: String?, latelyCount: String?)

        fun resultAttention(isSuccess: Boolean, position: Int, isAttention: Boolean)

        fun resultAttention(isSuccess: Boolean)

        fun recommendResult(isSuccess: Boolean, result: List<RecommendData>?)

    }


    abstract class VisitPresenter : BasePresenter<VisitView>() {

        abstract fun visitList(page: Int, isVisitMe: Boolean)

        abstract fun sendhello(bUid: String)
    }

    interface VisitView : BaseView {

        /**
         * viewCount is a nullable String sent with the visitor list.
         */
        fun visitResult(isSuccess: Boolean, result: List<VisitorData>?, viewCount: String?)
    }

    /**
     * dyComment gives replyId a default, and Kotlin overrides inherit a default without
     * redeclaring it, so callers may omit it on any implementation.
     */
    abstract class DynamicDetailPresenter : BasePresenter<DynamicDetailView>() {

        //Dynamic Detail
        abstract fun dyDetail(dynamicId: String)

        //Dynamic Delete
        abstract fun dyDelete(dyid: String)

        //Comment reply
        abstract fun dyComment(content: String, dynamicId: String, replyId: String = "")

        //Comment Praise
        abstract fun dyCommentPraise(guestId: String, position: Int)

        //Comment List
        abstract fun dyCommentList(dynamicId: String, page: Int)

        /**
         * isAttention is carried back unchanged in resultAttention, as that callback has no other
         * way to know which action it answers.
         */
        abstract fun attention(buid: String, isAttention: Boolean)

        //Comment Delete
        abstract fun dyCommentDelete(guestId: String, position: Int)
    }

    /**
     * resultDelete's isDynamic lets one callback answer both dyDelete, which takes no position,
     * and dyCommentDelete, which does; resultPraise carries the position from dyCommentPraise.
     */
    interface DynamicDetailView : BaseView {

        //Dynamic Detail
        fun detailResult(result: DynamicDetailData?)

        //Dynamic Praise
        fun resultPraise(isSuccess: Boolean, status: String, position: Int)

        //Dynamic Delete
        fun resultDelete(isSuccess: Boolean, position: Int, isDynamic: Boolean)

        fun resultAttention(isSuccess: Boolean, isAttention: Boolean)

        //Comment reply
        fun commentResult(isSuccess: Boolean, result: CommentResultData?)

        /**
         * totalCount is a non-null String even though result may be null, so a failed load must
         * still supply some count.
         */
        fun commentListResult(isSuccess: Boolean, result: List<CommentData>?, totalCount: String)
    }


    /**
     * privacy, logout and setSayHello all report through the single setResult(isSuccess) callback.
     */
    abstract class SettingPresenter : BasePresenter<SettingView>() {

        abstract fun privacy(type: String)

        abstract fun logout()

        abstract fun setSayHello(isSayHello: Boolean)
    }

    interface SettingView : BaseView {

        fun setResult(isSuccess: Boolean)
    }

    abstract class MinePresenter : BasePresenter<MineView>() {

        abstract fun userInfo()

        /**
         * The default page of 1 also applies to calls on an override, because Kotlin overrides
         * inherit default values and may not redeclare them.
         */
        abstract fun userAlbum(page: Int = 1)
    }

    interface MineView : BaseView {

        fun resultUser(userInfoData: UserInfoData?)

        fun resultAlbum(isSuccess: Boolean, result: List<AlbumData>?)
    }

    abstract class AlbumPresenter : BasePresenter<AlbumView>() {

        /**
         * page has a default but precedes oid, which has none, so a caller that wants the default
         * must pass oid by name, as in userAlbum(oid = id).
         */
        abstract fun userAlbum(page: Int = 1,oid:String)

        abstract fun albumIncrease(img: List<String>)

        /**
         * albumList is passed in and deleteResult hands back a nullable albumList, so the view can
         * receive the updated list with the answer.
         */
        abstract fun albumDelete(ids: String, albumList: List<AlbumMultiData>)

        abstract fun albumSetAvatar(id: String)
    }

    interface AlbumView : BaseView {

        fun resultAlbum(isSuccess: Boolean, result: List<AlbumData>?)

        fun deleteResult(isSuccess: Boolean, albumList: List<AlbumMultiData>?)

        /**
         * Returns the added pictures as AlbumData, in the same form resultAlbum uses.
         */
        fun resultIncrease(isSuccess: Boolean, imageStr: List<AlbumData>?)

        /** The set-avatar request was answered, whether it succeeded or not. */
        fun setAvatarResult()
    }


    abstract class HelloPresenter : BasePresenter<HelloView>() {

        abstract fun setSayHello(isSayHello: Boolean)

        /**
         * Reports through sayResult, while setSayHello reports through setResult.
         */
        abstract fun sayHello(ids: String)
    }

    interface HelloView : BaseView {

        fun setResult(isSuccess: Boolean)

        fun sayResult(isSuccess: Boolean)
    }


    abstract class CertifyListPresenter : BasePresenter<CertifyListView>() {

        /**
         * Its list arrives through CertifyListView.resultList, which may be null.
         */
        abstract fun authentication()
    }

    interface CertifyListView : BaseView {

        fun resultList(result: List<CertifyListData>?)
    }

    abstract class PlusPayPresenter : BasePresenter<PlusPayView>() {

        abstract fun buyVip()

        /**
         * vid and sid have defaults, so callers may omit both; SMSPresenter.payment has no such
         * defaults and requires sid.
         */
        abstract fun payment(type: String, cate: String, vid: String = "", sid: String = "")

    }

    interface PlusPayView : BaseView {

        /**
         * Carries the data loaded by buyVip.
         */
        fun resultData(result: PlusPayData?)

        //Payment invocation results
        fun payResult(result: WxPayData?, aliResult: String?)
    }


    abstract class UserLabelPresenter : BasePresenter<UserLabelView>() {

        abstract fun getLabel()

        abstract fun labelList(type: String)

        abstract fun labelSub(labelId: String, type: String)

        /**
         * position comes back in deleteResult, so the view can remove that row by index.
         */
        abstract fun labelDelete(labelId: String, position: Int)

        abstract fun labelEdit(type: String, name: String)

    }

    interface UserLabelView : BaseView {

        fun labelResult(result: UserLabel?)

        fun resultData(result: List<LabelData>?)

        /**
         * value and labelId are both nullable, so a failed edit can be reported as nulls.
         */
        fun editResult(value: String?, labelId: String?)

        fun deleteResult(isSuccess: Boolean, position: Int)
    }


    abstract class ConversationPresenter : BasePresenter<ConversationView>() {

        /**
         * The only request here with a view callback; chat and alreadyRead have none in
         * ConversationView.
         */
        abstract fun getUidByIm(im: String)

        abstract fun blackUser(buid: String, type: String)

        //Send message
        abstract fun chat(buid: String, content: String)

        //Read Unread Messages
        abstract fun alreadyRead()
    }

    interface ConversationView : BaseView {

        fun resultUidData(result: UserByImData?)
    }


    abstract class PersonDetailPresenter : BasePresenter<PersonDetailView>() {

        abstract fun userDetail(oid: String)

        abstract fun attention(buid: String, isAttention: Boolean)

        /**
         * PersonDetailView declares no callback for this request.
         */
        abstract fun sendLetter(buid: String)

        abstract fun blackUser(buid: String, type: String)

        abstract fun blackDelete(buid: String)

        abstract fun sendhello(uid: String)

        abstract fun online(oid: String)
    }

    interface PersonDetailView : BaseView {

        fun resultData(result: PersonDetailData?)

        /**
         * isAdd lets this one callback report both blackUser and blackDelete.
         */
        fun blackResult(isAdd: Boolean, isSuccess: Boolean)

        fun resultAttention(isSuccess: Boolean, isAttention: Boolean)

        /**
         * Answers sendhello with a success flag only.
         */
        fun helloResult(isSuccess: Boolean)
    }


    abstract class PersonPresenter : BasePresenter<PersonView>() {

        /**
         * getPersonList is overloaded: one form takes fixed page, sex and city filters, the other
         * a free-form map of String parameters; both report through personListResult.
         */
        abstract fun getPersonList(page: Int, sex: String, city: String)

        abstract fun getPersonList(map: HashMap<String, String>)

        abstract fun attention(buid: String, position: Int, isAttention: Boolean)

        abstract fun getPerson()
    }

    interface PersonView : BaseView {

        fun personListResult(isSuccess: Boolean, result: List<PersonData>?)

        fun resultAttention(isSuccess: Boolean, position: Int, isAttention: Boolean)

        /**
         * Two independent flags arrive together in one call.
         */
        fun resultBanner(isIdBanner: Boolean, isPhotoBanner: Boolean)
    }


    abstract class FindPresenter : BasePresenter<FindView>() {

        abstract fun getActivity(page: Int)

        /**
         * Its answers can reach the view through topicListResult for the list and
         * topicDetailResult for the topic's own data.
         */
        abstract fun getTopicList(page: Int, topicId: String)

        abstract fun dyPraise(dynamicId: String, position: Int)
    }

    interface FindView : BaseView {

        fun activityResult(isSuccess: Boolean, result: List<FindData>?)

        fun topicListResult(isSuccess: Boolean, result: List<DynamicData>?)

        fun topicDetailResult(result: TopicData?)

        //Dynamic Praise
        fun resultPraise(isSuccess: Boolean, status: String, position: Int)
    }


    abstract class BlackPresenter : BasePresenter<BlackView>() {

        abstract fun blackList(page: Int)

        /**
         * The position comes back in BlackView.deleteResult so the view can remove that row.
         */
        abstract fun blackDelete(buid: String, position: Int)
    }

    interface BlackView : BaseView {

        fun resultData(isSuccess: Boolean, result: List<BlackListData>?)

        fun deleteResult(isSuccess: Boolean, position: Int)

    }


    abstract class SMSPresenter : BasePresenter<SMSView>() {

        abstract fun getSmsDetail(bUid: String)

        //Purchase of text messages
        abstract fun smsPay()

        /**
         * sid has no default here, unlike PlusPayPresenter.payment, so every caller must supply
         * it.
         */
        abstract fun payment(type: String, cate: String, sid: String)

        //Send a text message
        abstract fun smsSubmit(bUid: String, content: String)
    }

    interface SMSView : BaseView {

        //Purchase of text messages for data acquisition
        fun resultPriceData(result: SMSPayDetailData?)

        //Payment invocation results
        fun payResult(result: WxPayData?, aliResult: String?)

        //Get the price of SMS
        fun resultDetailData(result: SMSDetailData?)

    }


    abstract class SystemPresenter : BasePresenter<SystemView>() {

        abstract fun systemList(page: Int)

        abstract fun remindList(page: Int)
    }

    interface SystemView : BaseView {

        /**
         * System and remind lists have separate callbacks, so the two requests can be told apart.
         */
        fun resultSysData(isSuccess: Boolean, result: List<SystemListData>?)

        fun resultRemindData(isSuccess: Boolean, result: List<RemindListData>?)

    }

    abstract class UserEditPresenter : BasePresenter<UserEditView>() {

        abstract fun spouseInfo()

        abstract fun uploadPicture(image: File, type: String)

        /**
         * modifySpouse and modifyUser take java.util.HashMap rather than Map, and UserEditView
         * declares no callback for either.
         */
        abstract fun modifySpouse(map: HashMap<String, String>)

        abstract fun modifyUser(map: HashMap<String, String>)
    }

    interface UserEditView : BaseView {

        fun returnSpouseInfo(result: RequireCondition?)

        /**
         * Delivers the upload outcome as a non-null String.
         */
        fun uploadResult(result: String)
    }

    abstract class RecommendPresenter : BasePresenter<RecommendView>() {

        abstract fun recommend()

        abstract fun sendhello(uid: String)

        /**
         * Its answer comes back as noLikeResult(isSuccess); sendhello has no callback in
         * RecommendView.
         */
        abstract fun nolike(uid: String)

    }

    interface RecommendView : BaseView {

        fun resultRecommendData(result: List<CurRecommendData>?)

        fun noLikeResult(isSuccess: Boolean)

    }

}
