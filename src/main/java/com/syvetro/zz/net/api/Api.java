package com.syvetro.zz.net.api;

import com.hy.core.model.Result;
import com.syvetro.zz.model.ActivityDetailX;
import com.syvetro.zz.model.ActivityX;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.Area;
import com.syvetro.zz.model.Car;
import com.syvetro.zz.model.Checkout;
import com.syvetro.zz.model.CodeImage;
import com.syvetro.zz.model.Confirm;
import com.syvetro.zz.model.ConfirmExpress;
import com.syvetro.zz.model.Coupon;
import com.syvetro.zz.model.Course;
import com.syvetro.zz.model.ExpressDetail;
import com.syvetro.zz.model.ExpressFreight;
import com.syvetro.zz.model.ExpressOrder;
import com.syvetro.zz.model.ExpressPointErrorX;
import com.syvetro.zz.model.ExpressPointX;
import com.syvetro.zz.model.ExpressPriceSpread;
import com.syvetro.zz.model.ExpressX;
import com.syvetro.zz.model.ExtendPrice;
import com.syvetro.zz.model.ExtendPriceDateDetail;
import com.syvetro.zz.model.Find;
import com.syvetro.zz.model.FindComment;
import com.syvetro.zz.model.FindUser;
import com.syvetro.zz.model.Home;
import com.syvetro.zz.model.Integral;
import com.syvetro.zz.model.IntegralCategory;
import com.syvetro.zz.model.IntegralDetail;
import com.syvetro.zz.model.IntegralExplain;
import com.syvetro.zz.model.Like;
import com.syvetro.zz.model.Login;
import com.syvetro.zz.model.MyCode;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.model.OrderDetail;
import com.syvetro.zz.model.OrderFreight;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.model.Pay;
import com.syvetro.zz.model.PosterUser;
import com.syvetro.zz.model.PosterX;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.model.ProductComment;
import com.syvetro.zz.model.ProductDetail;
import com.syvetro.zz.model.ServicePhone;
import com.syvetro.zz.model.ServiceProblem;
import com.syvetro.zz.model.Setting;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.model.SharePreview;
import com.syvetro.zz.model.Update;
import com.syvetro.zz.model.Upload;
import com.syvetro.zz.model.UserCenter;
import com.syvetro.zz.model.VipDescribe;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The shop server's actions, one method for each call ApiUtils makes, with the same name and
 * argument order. Every request is a POST to {group}/{action}. Single values go as query
 * parameters named like the ApiUtils parameters (the fixed page size as "page_size"); the maps
 * ApiUtils builds go as a JSON body, since they hold lists and objects; upload sends the
 * multipart part "file". Null values are left out.
 */
public interface Api {

    /** currency check_update */
    @POST("{group}/{action}")
    Call<Result<Update>> update(@Path("group") String group,
            @Path("action") String action,
            @Query("type") String type);

    /** member express.check_express */
    @POST("{group}/{action}")
    Call<Result<ExpressPriceSpread>> expressPriceSpread(@Path("group") String group,
            @Path("action") String action);

    /** member payment */
    @POST("{group}/{action}")
    Call<Result<List<Pay>>> payList(@Path("group") String group,
            @Path("action") String action);

    /** member pay_order */
    @POST("{group}/{action}")
    Call<Result<Checkout>> pay(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** home index.home_page */
    @POST("{group}/{action}")
    Call<Result<Home>> home(@Path("group") String group,
            @Path("action") String action);

    /** home goods.goods_screen */
    @POST("{group}/{action}")
    Call<Result<List<Product>>> productSearch(@Path("group") String group,
            @Path("action") String action,
            @Query("word") String word);

    /** home goods.get_list */
    @POST("{group}/{action}")
    Call<Result<Paging<Product>>> productList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page,
            @Query("gc_id") String gc_id,
            @Query("gc_id_1") String gc_id_1,
            @Query("user_id") String user_id,
            @Query("discoverId") String discoverId,
            @Query("area_id") String area_id,
            @Query("sort") String sort,
            @Query("keyword") String keyword,
            @Query("begin_price") String begin_price,
            @Query("end_price") String end_price,
            @Query("good_geval") String good_geval);

    /** home goods.goods_detail */
    @POST("{group}/{action}")
    Call<Result<ProductDetail>> productDetail(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id);

    /** home goods.goods_evaluation */
    @POST("{group}/{action}")
    Call<Result<Paging<ProductComment>>> productCommentList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page,
            @Query("id") String id);

    /** member my.collection */
    @POST("{group}/{action}")
    Call<Result<Object>> collect(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id,
            @Query("type") String type);

    /** member order.confirm */
    @POST("{group}/{action}")
    Call<Result<Confirm>> confirmProduct(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member order.checkout */
    @POST("{group}/{action}")
    Call<Result<Checkout>> checkoutProduct(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member express.confirm */
    @POST("{group}/{action}")
    Call<Result<ConfirmExpress>> confirmExpress(@Path("group") String group,
            @Path("action") String action);

    /** member express_point.near_point */
    @POST("{group}/{action}")
    Call<Result<ExpressPointX>> expressPointList(@Path("group") String group,
            @Path("action") String action,
            @Query("jd") double jd,
            @Query("wd") double wd);

    /** member express_point.my_point */
    @POST("{group}/{action}")
    Call<Result<ExpressPointX>> expressPointListMy(@Path("group") String group,
            @Path("action") String action);

    /** member express_point.point_add */
    @POST("{group}/{action}")
    Call<Result<Object>> expressPointAdd(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member express_point.point_del */
    @POST("{group}/{action}")
    Call<Result<Object>> expressPointDelete(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id);

    /** member express_point.point_edit */
    @POST("{group}/{action}")
    Call<Result<Object>> expressPointUpdate(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member express_point.point_error */
    @POST("{group}/{action}")
    Call<Result<ExpressPointErrorX>> expressPointError(@Path("group") String group,
            @Path("action") String action);

    /** member express_point.point_error_add */
    @POST("{group}/{action}")
    Call<Result<Object>> expressPointErrorAdd(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member express_point.express_list */
    @POST("{group}/{action}")
    Call<Result<ExpressX>> expressList(@Path("group") String group,
            @Path("action") String action);

    /** member express.freight */
    @POST("{group}/{action}")
    Call<Result<List<ExpressFreight>>> expressFreight(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member express.create_order */
    @POST("{group}/{action}")
    Call<Result<Checkout>> checkoutExpress(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member express.order_list */
    @POST("{group}/{action}")
    Call<Result<Paging<ExpressOrder>>> expressOrderList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page,
            @Query("page_size") int pageSize);

    /** member express.order_detail */
    @POST("{group}/{action}")
    Call<Result<ExpressDetail>> expressOrderDetail(@Path("group") String group,
            @Path("action") String action,
            @Query("express_order_id") String express_order_id);

    /** member express.cancel */
    @POST("{group}/{action}")
    Call<Result<Object>> expressOrderCancel(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member my.vip_equity */
    @POST("{group}/{action}")
    Call<Result<VipDescribe>> vipDescribe(@Path("group") String group,
            @Path("action") String action);

    /** home goods.gift_goods */
    @POST("{group}/{action}")
    Call<Result<List<IntegralCategory>>> giftList(@Path("group") String group,
            @Path("action") String action);

    /** home index.wx_share */
    @POST("{group}/{action}")
    Call<Result<Share>> share(@Path("group") String group,
            @Path("action") String action,
            @Query("type") String type,
            @Query("id") String id,
            @Query("show_type") String show_type);

    /** member discover.discover_share */
    @POST("{group}/{action}")
    Call<Result<Object>> shareFind(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** home goods.goods_share */
    @POST("{group}/{action}")
    Call<Result<Object>> shareProduct(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** home score.page */
    @POST("{group}/{action}")
    Call<Result<Integral>> score(@Path("group") String group,
            @Path("action") String action);

    /** currency upload */
    @Multipart
    @POST("{group}/{action}")
    Call<Result<Upload>> upload(@Path("group") String group,
            @Path("action") String action,
            @Part MultipartBody.Part body);

    /** member discover.fabu */
    @POST("{group}/{action}")
    Call<Result<Object>> release(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.discover_list */
    @POST("{group}/{action}")
    Call<Result<List<Find>>> findList(@Path("group") String group,
            @Path("action") String action,
            @Query("keyword") String keyword,
            @Query("find_all") String find_all);

    /** member discover.discover_like */
    @POST("{group}/{action}")
    Call<Result<Like>> findLike(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.discover_evaluation */
    @POST("{group}/{action}")
    Call<Result<FindComment>> findComment(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.discover_evaluation_like */
    @POST("{group}/{action}")
    Call<Result<Like>> findCommentLike(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.evaluation_list */
    @POST("{group}/{action}")
    Call<Result<Paging<FindComment>>> findCommentList(@Path("group") String group,
            @Path("action") String action,
            @Query("find_id") String find_id,
            @Query("catagory") String catagory,
            @Query("page") int page);

    /** member discover.discover_detail */
    @POST("{group}/{action}")
    Call<Result<Find>> findDetail(@Path("group") String group,
            @Path("action") String action,
            @Query("find_id") String find_id);

    /** member discover.set_attitude */
    @POST("{group}/{action}")
    Call<Result<Object>> findAttitude(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id,
            @Query("catagory") String catagory);

    /** member discover.discover_info */
    @POST("{group}/{action}")
    Call<Result<FindUser>> findUser(@Path("group") String group,
            @Path("action") String action,
            @Query("memberId") String memberId);

    /** member discover.set_personality */
    @POST("{group}/{action}")
    Call<Result<Object>> setPersonality(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.follow */
    @POST("{group}/{action}")
    Call<Result<Object>> findFollow(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.follow_cancel */
    @POST("{group}/{action}")
    Call<Result<Object>> findFollowCancel(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.home_page */
    @POST("{group}/{action}")
    Call<Result<Paging<Find>>> findHomePage(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page,
            @Query("type") String type,
            @Query("memberId") String memberId);

    /** member cart.cart_get */
    @POST("{group}/{action}")
    Call<Result<Car>> carList(@Path("group") String group,
            @Path("action") String action);

    /** member cart.cart_add */
    @POST("{group}/{action}")
    Call<Result<Object>> carAdd(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member cart.cart_del */
    @POST("{group}/{action}")
    Call<Result<Object>> carDelete(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member cart.revise_stock */
    @POST("{group}/{action}")
    Call<Result<Object>> carProductCount(@Path("group") String group,
            @Path("action") String action,
            @Query("cardId") String cardId,
            @Query("count") String count);

    /** member wxlogin */
    @POST("{group}/{action}")
    Call<Result<Login>> wxLogin(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member loginout */
    @POST("{group}/{action}")
    Call<Result<Object>> logout(@Path("group") String group,
            @Path("action") String action);

    /** member my.user_center */
    @POST("{group}/{action}")
    Call<Result<UserCenter>> userCenter(@Path("group") String group,
            @Path("action") String action);

    /** member sign.index */
    @POST("{group}/{action}")
    Call<Result<Object>> sign(@Path("group") String group,
            @Path("action") String action);

    /** member setting.set_interface */
    @POST("{group}/{action}")
    Call<Result<Setting>> setting(@Path("group") String group,
            @Path("action") String action);

    /** member setting.set_nickname */
    @POST("{group}/{action}")
    Call<Result<Object>> settingNickname(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member setting.set_headimg */
    @POST("{group}/{action}")
    Call<Result<Object>> settingHeader(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** currency captcha */
    @POST("{group}/{action}")
    Call<Result<CodeImage>> codeImage(@Path("group") String group,
            @Path("action") String action);

    /** currency mobileCode */
    @POST("{group}/{action}")
    Call<Result<Object>> codeMobile(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member setting.set_mobile */
    @POST("{group}/{action}")
    Call<Result<Object>> settingMobile(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member setting.set_share_preview */
    @POST("{group}/{action}")
    Call<Result<SharePreview>> settingUserPreview(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member setting.set_share */
    @POST("{group}/{action}")
    Call<Result<Object>> settingUser(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member setting.authentication */
    @POST("{group}/{action}")
    Call<Result<Object>> settingAuth(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member my.collection_list */
    @POST("{group}/{action}")
    Call<Result<Paging<OrderProduct>>> collectList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page);

    /** member my.batch_cancel */
    @POST("{group}/{action}")
    Call<Result<Object>> collectCancel(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member discover.relationship */
    @POST("{group}/{action}")
    Call<Result<Paging<FindUser>>> userList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page,
            @Query("page_size") int pageSize,
            @Query("follow_mem_id") String follow_mem_id,
            @Query("mem_name") String mem_name);

    /** member my.history_list */
    @POST("{group}/{action}")
    Call<Result<Paging<OrderProduct>>> historyList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page);

    /** member my.del_history */
    @POST("{group}/{action}")
    Call<Result<Object>> historyDelete(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member commission.extend_member */
    @POST("{group}/{action}")
    Call<Result<Paging<FindUser>>> extendUserList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page);

    /** member commission.extend_order */
    @POST("{group}/{action}")
    Call<Result<Paging<Order>>> extendOrderList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page);

    /** member commission.statistical */
    @POST("{group}/{action}")
    Call<Result<ExtendPrice>> extendPrice(@Path("group") String group,
            @Path("action") String action);

    /** member commission.withdrawal */
    @POST("{group}/{action}")
    Call<Result<Object>> extendPriceGet(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member commission.search_commission */
    @POST("{group}/{action}")
    Call<Result<ExtendPriceDateDetail>> extendPriceDate(@Path("group") String group,
            @Path("action") String action,
            @Query("year") int year,
            @Query("month") int month,
            @Query("page") int page,
            @Query("type") String type);

    /** member order.get_list */
    @POST("{group}/{action}")
    Call<Result<Paging<Order>>> orderList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page,
            @Query("page_size") int pageSize,
            @Query("status") String status);

    /** member order.delete_order */
    @POST("{group}/{action}")
    Call<Result<Object>> orderDelete(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id);

    /** member order.cancel */
    @POST("{group}/{action}")
    Call<Result<Object>> orderCancel(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id,
            @Query("reason") String reason);

    /** member order.refund */
    @POST("{group}/{action}")
    Call<Result<Object>> orderRefund(@Path("group") String group,
            @Path("action") String action,
            @Query("show_type") String show_type);

    /** member order.finish */
    @POST("{group}/{action}")
    Call<Result<Object>> orderFinish(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member order.detail */
    @POST("{group}/{action}")
    Call<Result<OrderDetail>> orderDetail(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id);

    /** member order.logistics */
    @POST("{group}/{action}")
    Call<Result<OrderFreight>> orderFreight(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id);

    /** member order.evaluate_goods */
    @POST("{group}/{action}")
    Call<Result<List<OrderProduct>>> productCommentProductList(@Path("group") String group,
            @Path("action") String action,
            @Query("id") String id);

    /** member order.evaluate */
    @POST("{group}/{action}")
    Call<Result<Object>> productComment(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member my.code */
    @POST("{group}/{action}")
    Call<Result<MyCode>> myCode(@Path("group") String group,
            @Path("action") String action,
            @Query("member_id") String member_id);

    /** home score.score_explain */
    @POST("{group}/{action}")
    Call<Result<IntegralExplain>> scoreExplain(@Path("group") String group,
            @Path("action") String action);

    /** home score.score_detail */
    @POST("{group}/{action}")
    Call<Result<Paging<IntegralDetail>>> scoreDetail(@Path("group") String group,
            @Path("action") String action,
            @Query("score_id") String score_id,
            @Query("page") int page,
            @Query("page_size") int pageSize);

    /** member my.poster */
    @POST("{group}/{action}")
    Call<Result<PosterX>> poster(@Path("group") String group,
            @Path("action") String action);

    /** member coupon.index */
    @POST("{group}/{action}")
    Call<Result<ActivityX>> coupon(@Path("group") String group,
            @Path("action") String action);

    /** member coupon.coupon_share */
    @POST("{group}/{action}")
    Call<Result<Share>> couponShare(@Path("group") String group,
            @Path("action") String action,
            @Query("coupon_id") String coupon_id);

    /** member coupon.friend_gain */
    @POST("{group}/{action}")
    Call<Result<ActivityDetailX>> couponDetail(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member coupon.friend_gain_list */
    @POST("{group}/{action}")
    Call<Result<Paging<PosterUser>>> couponHistory(@Path("group") String group,
            @Path("action") String action,
            @Query("type") String type,
            @Query("page") int page);

    /** member coupon.goods_gain_coupon */
    @POST("{group}/{action}")
    Call<Result<Object>> couponGet(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member coupon.my_coupon */
    @POST("{group}/{action}")
    Call<Result<Paging<Coupon>>> couponList(@Path("group") String group,
            @Path("action") String action,
            @Query("page") int page,
            @Query("status") String status);

    /** currency district_all */
    @POST("{group}/{action}")
    Call<Result<List<Area>>> district(@Path("group") String group,
            @Path("action") String action);

    /** member address.get_list */
    @POST("{group}/{action}")
    Call<Result<List<Address>>> addressList(@Path("group") String group,
            @Path("action") String action);

    /** member address.add_address */
    @POST("{group}/{action}")
    Call<Result<Object>> addressAdd(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member address.del_address */
    @POST("{group}/{action}")
    Call<Result<Object>> addressDelete(@Path("group") String group,
            @Path("action") String action,
            @Query("address_id") String address_id);

    /** member express_address.get_list */
    @POST("{group}/{action}")
    Call<Result<List<Address>>> expressAddressList(@Path("group") String group,
            @Path("action") String action);

    /** member express_address.add_address */
    @POST("{group}/{action}")
    Call<Result<Address>> expressAddressAdd(@Path("group") String group,
            @Path("action") String action,
            @Body Map<String, Object> map);

    /** member express_address.del_address */
    @POST("{group}/{action}")
    Call<Result<Object>> expressAddressDelete(@Path("group") String group,
            @Path("action") String action,
            @Query("address_id") String address_id);

    /** home help.course */
    @POST("{group}/{action}")
    Call<Result<List<Course>>> course(@Path("group") String group,
            @Path("action") String action);

    /** home help.service */
    @POST("{group}/{action}")
    Call<Result<ServicePhone>> servicePhone(@Path("group") String group,
            @Path("action") String action);

    /** home help.problem_list */
    @POST("{group}/{action}")
    Call<Result<List<ServiceProblem>>> serviceProblem(@Path("group") String group,
            @Path("action") String action);
}
