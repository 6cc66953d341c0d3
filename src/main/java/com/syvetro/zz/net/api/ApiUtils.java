/*
 * Wraps each server request of the app in one method that assembles arguments and starts the call
 * asynchronously. The constructor obtains a single Api instance from RetrofitUtils. Each method
 * passes two literal strings (a group of "home", "member" or "currency", then an action) plus its
 * own values to the matching Api method, and enqueues the returned Call with the caller's
 * callback, so results arrive only through that callback. Methods that send a body first fill a
 * HashMap, often renaming parameters to the server's keys and dropping optional keys whose value
 * is null or empty. The class keeps no per-request state, so its methods can be called in any
 * order.
 */
package com.syvetro.zz.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.hy.core.model.Result;
import com.hy.core.net.RetrofitUtils;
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
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.model.OrderX;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Every public method has the same shape: build arguments, get a Call from mApi, enqueue it and
 * return at once. None of them returns the Call, so a caller cannot cancel or re-run a request
 * through this class.
 */
public class ApiUtils {
    /**
     * Four methods send this as the page size: expressOrderList, userList, orderList and
     * scoreDetail. The other paged methods send only a page number, so changing this value affects
     * those four lists alone.
     */
    private static final int COUNT = 20;
    /**
     * Set once in the constructor and shared by every request method. Each method asks it for a
     * new Call, so no Call is kept or reused.
     */
    private Api mApi;
    private Context mContext;

    /**
     * The context is stored and also handed to RetrofitUtils.newInstance with Api.class to obtain
     * mApi, so an instance cannot be built without a Context.
     */
    public ApiUtils(Context context) {
        this.mContext = context;
        this.mApi = RetrofitUtils.newInstance(context, Api.class);
    }

    /**
     * Sends the caller's type with the fixed action "check_update". The Update result reaches the
     * callback only after this method has returned.
     */
    public void update(String type, Callback<Result<Update>> callback) {
        Call<Result<Update>> call = this.mApi.update("currency", "check_update", type);
        call.enqueue(callback);
    }

    /**
     * Takes no input beyond the callback; the request carries only the two fixed strings.
     */
    public void expressPriceSpread(Callback<Result<ExpressPriceSpread>> callback) {
        Call<Result<ExpressPriceSpread>> call = this.mApi.expressPriceSpread("member", "express.check_express");
        call.enqueue(callback);
    }

    public void payList(Callback<Result<List<Pay>>> callback) {
        Call<Result<List<Pay>>> call = this.mApi.payList("member", "payment");
        call.enqueue(callback);
    }

    /**
     * orderType goes out as "paytype" and orderIds as "order_sn". Both are put unconditionally, so
     * a null argument becomes a null map value rather than an absent key.
     */
    public void pay(String orderType, String orderIds, Callback<Result<Checkout>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("paytype", orderType);
        map.put("order_sn", orderIds);
        Call<Result<Checkout>> call = this.mApi.pay("member", "pay_order", map);
        call.enqueue(callback);
    }

    public void home(Callback<Result<Home>> callback) {
        Call<Result<Home>> call = this.mApi.home("home", "index.home_page");
        call.enqueue(callback);
    }

    /**
     * word is forwarded with no empty check, so an empty search string is sent as is.
     */
    public void productSearch(String word, Callback<Result<List<Product>>> callback) {
        Call<Result<List<Product>>> call = this.mApi.productSearch("home", "goods.goods_screen", word);
        call.enqueue(callback);
    }

    /**
     * The page and ten String filters are forwarded positionally to mApi.productList in the order
     * declared here. Any added or reordered parameter must be mirrored in that call, because the
     * filters are all Strings and a swap would still compile. No page size is sent.
     */
    public void productList(int page, String gc_id, String gc_id_1, String user_id, String discoverId,
                            String area_id, String sort, String keyword, String begin_price, String end_price,
                            String good_geval, Callback<Result<Paging<Product>>> callback) {
        Call<Result<Paging<Product>>> call = this.mApi.productList("home", "goods.get_list", page, gc_id, gc_id_1, user_id, discoverId, area_id, sort, keyword, begin_price, end_price, good_geval);
        call.enqueue(callback);
    }

    public void productDetail(String id, Callback<Result<ProductDetail>> callback) {
        Call<Result<ProductDetail>> call = this.mApi.productDetail("home", "goods.goods_detail", id);
        call.enqueue(callback);
    }

    /**
     * Paged without COUNT: only the page and the product id are sent.
     */
    public void productCommentList(int page, String id, Callback<Result<Paging<ProductComment>>> callback) {
        Call<Result<Paging<ProductComment>>> call = this.mApi.productCommentList("home", "goods.goods_evaluation", page, id);
        call.enqueue(callback);
    }

    /**
     * id and type are forwarded unchanged, whatever type holds, with the "my.collection" action.
     */
    public void collect(String id, String type, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.collect("member", "my.collection", id, type);
        call.enqueue(callback);
    }

    /**
     * Builds the order preview body. goods always carries the sellers list, while the address and
     * coupon keys appear only when non-empty. For example, address_id "" and coupon_id "7" produce
     * a map with just goods and coupon_id.
     */
    public void confirmProduct(List<OrderProductX> sellers, String address_id, String coupon_id, Callback<Result<Confirm>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("goods", sellers);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the key out instead
        // of sending an empty value.
        if (!TextUtils.isEmpty(address_id)) {
            map.put("address_id", address_id);
        }
        if (!TextUtils.isEmpty(coupon_id)) {
            map.put("coupon_id", coupon_id);
        }
        Call<Result<Confirm>> call = this.mApi.confirmProduct("member", "order.confirm", map);
        call.enqueue(callback);
    }

    /**
     * Unlike confirmProduct, address_id is put even when null or empty, and the goods travel under
     * "sellers" as OrderX items; only coupon_id is optional here. is_invoice is autoboxed to an
     * Integer in the map.
     */
    public void checkoutProduct(int is_invoice, String paytype, String address_id, List<OrderX> sellers, String coupon_id, Callback<Result<Checkout>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("is_invoice", is_invoice);
        map.put("paytype", paytype);
        map.put("address_id", address_id);
        map.put("sellers", sellers);
        if (!TextUtils.isEmpty(coupon_id)) {
            map.put("coupon_id", coupon_id);
        }
        Call<Result<Checkout>> call = this.mApi.checkoutProduct("member", "order.checkout", map);
        call.enqueue(callback);
    }

    public void confirmExpress(Callback<Result<ConfirmExpress>> callback) {
        Call<Result<ConfirmExpress>> call = this.mApi.confirmExpress("member", "express.confirm");
        call.enqueue(callback);
    }

    /**
     * jd and wd are doubles forwarded in that order. Swapping them still compiles, so the order
     * must match mApi.expressPointList.
     */
    public void expressPointList(double jd, double wd, Callback<Result<ExpressPointX>> callback) {
        Call<Result<ExpressPointX>> call = this.mApi.expressPointList("member", "express_point.near_point", jd, wd);
        call.enqueue(callback);
    }

    public void expressPointListMy(Callback<Result<ExpressPointX>> callback) {
        Call<Result<ExpressPointX>> call = this.mApi.expressPointListMy("member", "express_point.my_point");
        call.enqueue(callback);
    }

    /**
     * All ten fields are put unconditionally, so null strings become null values. express_company
     * goes out as a list, and jingdu and weidu are autoboxed to Double. expressPointUpdate builds
     * the same keys plus point_id, so a new field has to be added to both methods.
     */
    public void expressPointAdd(String name, List<String> express_company, String district_id, String address, String tel, double jingdu, double weidu, String time, String image_obverse, String image_side, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("express_company", express_company);
        map.put("district_id", district_id);
        map.put("address", address);
        map.put("tel", tel);
        map.put("jingdu", jingdu);
        map.put("weidu", weidu);
        map.put("time", time);
        map.put("image_obverse", image_obverse);
        map.put("image_side", image_side);
        Call<Result<Object>> call = this.mApi.expressPointAdd("member", "express_point.point_add", map);
        call.enqueue(callback);
    }

    /**
     * Unlike add and update, the point id is passed as its own argument rather than as a map
     * entry.
     */
    public void expressPointDelete(String id, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.expressPointDelete("member", "express_point.point_del", id);
        call.enqueue(callback);
    }

    /**
     * The id parameter is sent as "point_id"; every other key matches expressPointAdd one for one.
     */
    public void expressPointUpdate(String id, String name, List<String> express_company, String district_id, String address, String tel, double jingdu, double weidu, String time, String image_obverse, String image_side, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("point_id", id);
        map.put("name", name);
        map.put("express_company", express_company);
        map.put("district_id", district_id);
        map.put("address", address);
        map.put("tel", tel);
        map.put("jingdu", jingdu);
        map.put("weidu", weidu);
        map.put("time", time);
        map.put("image_obverse", image_obverse);
        map.put("image_side", image_side);
        Call<Result<Object>> call = this.mApi.expressPointUpdate("member", "express_point.point_edit", map);
        call.enqueue(callback);
    }

    public void expressPointError(Callback<Result<ExpressPointErrorX>> callback) {
        Call<Result<ExpressPointErrorX>> call = this.mApi.expressPointError("member", "express_point.point_error");
        call.enqueue(callback);
    }

    /**
     * Three optional inputs are renamed: error_type3 becomes "new_value", explain becomes "remark"
     * and image_side becomes "image", and each is dropped when null or empty. point_id and the
     * first two error types are always put. With error_type3 "" and explain "x", the map holds
     * point_id, error_type1, error_type2 and remark.
     */
    public void expressPointErrorAdd(String point_id, String error_type1, String error_type2, String error_type3, String explain, String image_side, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("point_id", point_id);
        map.put("error_type1", error_type1);
        map.put("error_type2", error_type2);
        if (!TextUtils.isEmpty(error_type3)) {
            map.put("new_value", error_type3);
        }
        if (!TextUtils.isEmpty(explain)) {
            map.put("remark", explain);
        }
        if (!TextUtils.isEmpty(image_side)) {
            map.put("image", image_side);
        }
        Call<Result<Object>> call = this.mApi.expressPointErrorAdd("member", "express_point.point_error_add", map);
        call.enqueue(callback);
    }

    public void expressList(Callback<Result<ExpressX>> callback) {
        Call<Result<ExpressX>> call = this.mApi.expressList("member", "express_point.express_list");
        call.enqueue(callback);
    }

    /**
     * start_province, end_province and weight are always put as strings, and coupon_id only when
     * non-empty. The reply is a plain List of ExpressFreight, not a Paging.
     */
    public void expressFreight(String start_province, String end_province, String weight, String coupon_id, Callback<Result<List<ExpressFreight>>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("start_province", start_province);
        map.put("end_province", end_province);
        map.put("weight", weight);
        if (!TextUtils.isEmpty(coupon_id)) {
            map.put("coupon_id", coupon_id);
        }
        Call<Result<List<ExpressFreight>>> call = this.mApi.expressFreight("member", "express.freight", map);
        call.enqueue(callback);
    }

    /**
     * Thirteen inputs become one map. Nine are always put, even when null. The other four
     * (insuranceValue, remark, point_id and coupon_id) are put only when non-empty. For example,
     * an empty remark with point_id "3" sends point_id but no remark key.
     */
    public void checkoutExpress(String send_address_id, String receive_address_id, String cat_name, String weight, String logisticProviderID, String sendStartTime, String sendEndTime, String insuranceValue, String remark, String score, String paytype, String point_id, String coupon_id, Callback<Result<Checkout>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("send_address_id", send_address_id);
        map.put("receive_address_id", receive_address_id);
        map.put("cat_name", cat_name);
        map.put("weight", weight);
        map.put("logisticProviderID", logisticProviderID);
        map.put("sendStartTime", sendStartTime);
        map.put("sendEndTime", sendEndTime);
        if (!TextUtils.isEmpty(insuranceValue)) {
            map.put("insuranceValue", insuranceValue);
        }
        if (!TextUtils.isEmpty(remark)) {
            map.put("remark", remark);
        }
        // score and paytype are required keys and go in even when empty, unlike the optional keys
        // around them.
        map.put("score", score);
        map.put("paytype", paytype);
        if (!TextUtils.isEmpty(point_id)) {
            map.put("point_id", point_id);
        }
        if (!TextUtils.isEmpty(coupon_id)) {
            map.put("coupon_id", coupon_id);
        }
        Call<Result<Checkout>> call = this.mApi.checkoutExpress("member", "express.create_order", map);
        call.enqueue(callback);
    }

    /**
     * page is the page number, and the page size is fixed at 20.
     */
    public void expressOrderList(int page, Callback<Result<Paging<ExpressOrder>>> callback) {
        Call<Result<Paging<ExpressOrder>>> call = this.mApi.expressOrderList("member", "express.order_list", page, COUNT);
        call.enqueue(callback);
    }

    public void expressOrderDetail(String express_order_id, Callback<Result<ExpressDetail>> callback) {
        Call<Result<ExpressDetail>> call = this.mApi.expressOrderDetail("member", "express.order_detail", express_order_id);
        call.enqueue(callback);
    }

    /**
     * The order id is wrapped as "id" in a one-entry map, whereas expressOrderDetail passes its id
     * directly.
     */
    public void expressOrderCancel(String express_order_id, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", express_order_id);
        Call<Result<Object>> call = this.mApi.expressOrderCancel("member", "express.cancel", map);
        call.enqueue(callback);
    }

    public void vipDescribe(Callback<Result<VipDescribe>> callback) {
        Call<Result<VipDescribe>> call = this.mApi.vipDescribe("member", "my.vip_equity");
        call.enqueue(callback);
    }

    /**
     * Returns categories as an unpaged Result<List<IntegralCategory>> from the "home" group, with
     * no arguments.
     */
    public void giftList(Callback<Result<List<IntegralCategory>>> callback) {
        Call<Result<List<IntegralCategory>>> call = this.mApi.giftList("home", "goods.gift_goods");
        call.enqueue(callback);
    }

    /**
     * type, id and show_type are forwarded unchanged in that order. couponShare also yields a
     * Share but sends only a coupon id.
     */
    public void share(String type, String id, String show_type, Callback<Result<Share>> callback) {
        Call<Result<Share>> call = this.mApi.share("home", "index.wx_share", type, id, show_type);
        call.enqueue(callback);
    }

    /**
     * The single id is keyed "discover_id" and the request goes to the "member" group.
     */
    public void shareFind(String find_id, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("discover_id", find_id);
        Call<Result<Object>> call = this.mApi.shareFind("member", "discover.discover_share", map);
        call.enqueue(callback);
    }

    /**
     * Same one-key shape as shareFind, but keyed "goods_id" and sent to the "home" group instead
     * of "member".
     */
    public void shareProduct(String product_id, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("goods_id", product_id);
        Call<Result<Object>> call = this.mApi.shareProduct("home", "goods.goods_share", map);
        call.enqueue(callback);
    }

    public void score(Callback<Result<Integral>> callback) {
        Call<Result<Integral>> call = this.mApi.score("home", "score.page");
        call.enqueue(callback);
    }

    /**
     * Sends the file at filePath as multipart form field "file", labelled with fileName, which
     * need not match the file's real name. The content type is always application/octet-stream,
     * whatever the extension.
     */
    public void upload(String fileName, String filePath, Callback<Result<Upload>> callback) {
        // A null filePath throws at once in the File constructor. Otherwise the file is only
        // referenced here; OkHttp reads its bytes when it writes the request body, so a missing
        // file shows up through the callback's failure path rather than as an exception from this
        // method.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)));
        Call<Result<Upload>> call = mApi.upload("currency", "upload", body);
        call.enqueue(callback);
    }

    /**
     * experience is always sent. goods_id, video and image are dropped when null or empty, and
     * images is dropped when it is null or has no entries, so a text-only post sends only
     * experience.
     */
    public void release(String experience, String goods_id, String video, String image, List<String> images, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("experience", experience);
        if (!TextUtils.isEmpty(goods_id)) {
            map.put("goods_id", goods_id);
        }
        if (!TextUtils.isEmpty(video)) {
            map.put("video", video);
        }
        if (!TextUtils.isEmpty(image)) {
            map.put("image", image);
        }
        // The null test comes first, so size() is never called on a null list.
        if (!(images == null || images.size() == 0)) {
            map.put("images", images);
        }
        Call<Result<Object>> call = this.mApi.release("member", "discover.fabu", map);
        call.enqueue(callback);
    }

    /**
     * keyword and find_all are forwarded without empty checks; the reply is an unpaged list.
     */
    public void findList(String keyword, String find_all, Callback<Result<List<Find>>> callback) {
        Call<Result<List<Find>>> call = this.mApi.findList("member", "discover.discover_list", keyword, find_all);
        call.enqueue(callback);
    }

    /**
     * The id goes under "discover_id". findCommentLike returns the same Like type but keys its id
     * as "evaluation_id".
     */
    public void findLike(String find_id, Callback<Result<Like>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("discover_id", find_id);
        Call<Result<Like>> call = this.mApi.findLike("member", "discover.discover_like", map);
        call.enqueue(callback);
    }

    /**
     * A non-empty id is sent as "evaluation_id"; otherwise that key is absent. content is always
     * sent as "content", and the image list is left out when it is null or empty.
     */
    public void findComment(String discover_id, String id, String content, List<String> list, Callback<Result<FindComment>> callback) {
        Map<String, Object> map = new HashMap<>();
        // discover_id is put unconditionally, even when null.
        map.put("discover_id", discover_id);
        if (!TextUtils.isEmpty(id)) {
            map.put("evaluation_id", id);
        }
        map.put("content", content);
        if (!(list == null || list.size() == 0)) {
            map.put("images", list);
        }
        Call<Result<FindComment>> call = this.mApi.findComment("member", "discover.discover_evaluation", map);
        call.enqueue(callback);
    }

    public void findCommentLike(String findComment_id, Callback<Result<Like>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("evaluation_id", findComment_id);
        Call<Result<Like>> call = this.mApi.findCommentLike("member", "discover.discover_evaluation_like", map);
        call.enqueue(callback);
    }

    /**
     * Here page comes last, after the id and catagory, while findHomePage and most other paged
     * calls put it first. No COUNT is sent.
     */
    public void findCommentList(String find_id, String catagory, int page, Callback<Result<Paging<FindComment>>> callback) {
        Call<Result<Paging<FindComment>>> call = this.mApi.findCommentList("member", "discover.evaluation_list", find_id, catagory, page);
        call.enqueue(callback);
    }

    public void findDetail(String find_id, Callback<Result<Find>> callback) {
        Call<Result<Find>> call = this.mApi.findDetail("member", "discover.discover_detail", find_id);
        call.enqueue(callback);
    }

    /**
     * id and catagory are forwarded as plain arguments. The result is typed as Object, so no model
     * class comes back.
     */
    public void findAttitude(String id, String catagory, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.findAttitude("member", "discover.set_attitude", id, catagory);
        call.enqueue(callback);
    }

    public void findUser(String memberId, Callback<Result<FindUser>> callback) {
        Call<Result<FindUser>> call = this.mApi.findUser("member", "discover.discover_info", memberId);
        call.enqueue(callback);
    }

    /**
     * character is sent under the key "personality".
     */
    public void setPersonality(String character, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("personality", character);
        Call<Result<Object>> call = this.mApi.setPersonality("member", "discover.set_personality", map);
        call.enqueue(callback);
    }

    /**
     * findFollow and findFollowCancel build identical one-key maps with "follow_member_id"; only
     * the action string differs.
     */
    public void findFollow(String memberId, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("follow_member_id", memberId);
        Call<Result<Object>> call = this.mApi.findFollow("member", "discover.follow", map);
        call.enqueue(callback);
    }

    public void findFollowCancel(String memberId, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("follow_member_id", memberId);
        Call<Result<Object>> call = this.mApi.findFollowCancel("member", "discover.follow_cancel", map);
        call.enqueue(callback);
    }

    /**
     * Sends page, type and memberId in that order and receives a Paging of Find, whereas findList
     * returns an unpaged list.
     */
    public void findHomePage(int page, String type, String memberId, Callback<Result<Paging<Find>>> callback) {
        Call<Result<Paging<Find>>> call = this.mApi.findHomePage("member", "discover.home_page", page, type, memberId);
        call.enqueue(callback);
    }

    public void carList(Callback<Result<Car>> callback) {
        Call<Result<Car>> call = this.mApi.carList("member", "cart.cart_get");
        call.enqueue(callback);
    }

    /**
     * Reads goods_id, sku_id and num directly from product, so a null product throws
     * NullPointerException before any request is made.
     */
    public void carAdd(OrderProductX product, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("goods_id", product.goods_id);
        map.put("sku_id", product.sku_id);
        map.put("num", product.num);
        Call<Result<Object>> call = this.mApi.carAdd("member", "cart.cart_add", map);
        call.enqueue(callback);
    }

    /**
     * The whole ids list is one map value, not one entry per id. An empty list is still sent.
     */
    public void carDelete(List<String> ids, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        Call<Result<Object>> call = this.mApi.carDelete("member", "cart.cart_del", map);
        call.enqueue(callback);
    }

    /**
     * cardId and count are both Strings forwarded positionally; nothing here parses count or
     * checks its range.
     */
    public void carProductCount(String cardId, String count, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.carProductCount("member", "cart.revise_stock", cardId, count);
        call.enqueue(callback);
    }

    /**
     * code is the only body entry. The Login result goes to the callback, and this class stores
     * nothing from it.
     */
    public void wxLogin(String code, Callback<Result<Login>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        Call<Result<Login>> call = this.mApi.wxLogin("member", "wxlogin", map);
        call.enqueue(callback);
    }

    public void logout(Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.logout("member", "loginout");
        call.enqueue(callback);
    }

    public void userCenter(Callback<Result<UserCenter>> callback) {
        Call<Result<UserCenter>> call = this.mApi.userCenter("member", "my.user_center");
        call.enqueue(callback);
    }

    /**
     * No arguments, and the reply carries no typed payload.
     */
    public void sign(Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.sign("member", "sign.index");
        call.enqueue(callback);
    }

    public void setting(Callback<Result<Setting>> callback) {
        Call<Result<Setting>> call = this.mApi.setting("member", "setting.set_interface");
        call.enqueue(callback);
    }

    /**
     * The nickname goes out under "nickname".
     */
    public void settingNickname(String nickname, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        Call<Result<Object>> call = this.mApi.settingNickname("member", "setting.set_nickname", map);
        call.enqueue(callback);
    }

    /**
     * Same one-key shape as settingNickname, keyed "headimg".
     */
    public void settingHeader(String header, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("headimg", header);
        Call<Result<Object>> call = this.mApi.settingHeader("member", "setting.set_headimg", map);
        call.enqueue(callback);
    }

    /**
     * Uses the "currency" group and takes no input; the reply is typed CodeImage.
     */
    public void codeImage(Callback<Result<CodeImage>> callback) {
        Call<Result<CodeImage>> call = this.mApi.codeImage("currency", "captcha");
        call.enqueue(callback);
    }

    /**
     * mobile and captcha are both put unconditionally. settingMobile sends its code under
     * "mobile_code", a different key from this method's "captcha".
     */
    public void codeMobile(String mobile, String captcha, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        Call<Result<Object>> call = this.mApi.codeMobile("currency", "mobileCode", map);
        call.enqueue(callback);
    }

    public void settingMobile(String mobile, String code, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("mobile_code", code);
        Call<Result<Object>> call = this.mApi.settingMobile("member", "setting.set_mobile", map);
        call.enqueue(callback);
    }

    /**
     * settingUserPreview and settingUser send the same single "share_id" entry. They differ only
     * in action and result type: SharePreview here, Object there.
     */
    public void settingUserPreview(String account, Callback<Result<SharePreview>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("share_id", account);
        Call<Result<SharePreview>> call = this.mApi.settingUserPreview("member", "setting.set_share_preview", map);
        call.enqueue(callback);
    }

    public void settingUser(String account, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("share_id", account);
        Call<Result<Object>> call = this.mApi.settingUser("member", "setting.set_share", map);
        call.enqueue(callback);
    }

    /**
     * Parameter names differ from the keys: name becomes "real_name", id becomes "card" and code
     * becomes "captcha". All three are always put.
     */
    public void settingAuth(String name, String id, String code, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("real_name", name);
        map.put("card", id);
        map.put("captcha", code);
        Call<Result<Object>> call = this.mApi.settingAuth("member", "setting.authentication", map);
        call.enqueue(callback);
    }

    /**
     * collectList and historyList both page OrderProduct items by page number alone, without
     * COUNT.
     */
    public void collectList(int page, Callback<Result<Paging<OrderProduct>>> callback) {
        Call<Result<Paging<OrderProduct>>> call = this.mApi.collectList("member", "my.collection_list", page);
        call.enqueue(callback);
    }

    /**
     * Batch form: the whole ids list goes under one "ids" key, the same shape that carDelete and
     * historyDelete use.
     */
    public void collectCancel(List<String> ids, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        Call<Result<Object>> call = this.mApi.collectCancel("member", "my.batch_cancel", map);
        call.enqueue(callback);
    }

    /**
     * Sends page, then COUNT, then follow_mem_id and mem_name. This is one of the four methods
     * that pass the fixed page size.
     */
    public void userList(int page, String follow_mem_id, String mem_name, Callback<Result<Paging<FindUser>>> callback) {
        Call<Result<Paging<FindUser>>> call = this.mApi.userList("member", "discover.relationship", page, COUNT, follow_mem_id, mem_name);
        call.enqueue(callback);
    }

    public void historyList(int page, Callback<Result<Paging<OrderProduct>>> callback) {
        Call<Result<Paging<OrderProduct>>> call = this.mApi.historyList("member", "my.history_list", page);
        call.enqueue(callback);
    }

    public void historyDelete(List<String> ids, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        Call<Result<Object>> call = this.mApi.historyDelete("member", "my.del_history", map);
        call.enqueue(callback);
    }

    /**
     * Both commission lists are paged by page number alone. extendOrderList reuses the Order model
     * that orderList returns.
     */
    public void extendUserList(int page, Callback<Result<Paging<FindUser>>> callback) {
        Call<Result<Paging<FindUser>>> call = this.mApi.extendUserList("member", "commission.extend_member", page);
        call.enqueue(callback);
    }

    public void extendOrderList(int page, Callback<Result<Paging<Order>>> callback) {
        Call<Result<Paging<Order>>> call = this.mApi.extendOrderList("member", "commission.extend_order", page);
        call.enqueue(callback);
    }

    public void extendPrice(Callback<Result<ExtendPrice>> callback) {
        Call<Result<ExtendPrice>> call = this.mApi.extendPrice("member", "commission.statistical");
        call.enqueue(callback);
    }

    /**
     * type goes out as "show_type" and money as a string, with no numeric check. remarks becomes
     * "remark" only when non-empty.
     */
    public void extendPriceGet(String type, String money, String remarks, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("show_type", type);
        map.put("money", money);
        if (!TextUtils.isEmpty(remarks)) {
            map.put("remark", remarks);
        }
        Call<Result<Object>> call = this.mApi.extendPriceGet("member", "commission.withdrawal", map);
        call.enqueue(callback);
    }

    /**
     * year, month and page are ints forwarded in that order, followed by type. No range check is
     * done, so a month outside 1 to 12 is sent as given.
     */
    public void extendPriceDate(int year, int month, int page, String type, Callback<Result<ExtendPriceDateDetail>> callback) {
        Call<Result<ExtendPriceDateDetail>> call = this.mApi.extendPriceDate("member", "commission.search_commission", year, month, page, type);
        call.enqueue(callback);
    }

    /**
     * Sends page, COUNT and status in that order. status is not checked, so null or "" is
     * forwarded as is.
     */
    public void orderList(int page, String status, Callback<Result<Paging<Order>>> callback) {
        Call<Result<Paging<Order>>> call = this.mApi.orderList("member", "order.get_list", page, COUNT, status);
        call.enqueue(callback);
    }

    public void orderDelete(String id, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.orderDelete("member", "order.delete_order", id);
        call.enqueue(callback);
    }

    /**
     * id and reason are both forwarded even when reason is empty.
     */
    public void orderCancel(String id, String reason, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.orderCancel("member", "order.cancel", id, reason);
        call.enqueue(callback);
    }

    /**
     * Takes only show_type; this method passes no order id.
     */
    public void orderRefund(String show_type, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.orderRefund("member", "order.refund", show_type);
        call.enqueue(callback);
    }

    /**
     * Unlike orderDelete and orderCancel, which pass the id directly, this method wraps it as
     * "order_id" in a map.
     */
    public void orderFinish(String order_id, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_id);
        Call<Result<Object>> call = this.mApi.orderFinish("member", "order.finish", map);
        call.enqueue(callback);
    }

    public void orderDetail(String id, Callback<Result<OrderDetail>> callback) {
        Call<Result<OrderDetail>> call = this.mApi.orderDetail("member", "order.detail", id);
        call.enqueue(callback);
    }

    /**
     * The order id is sent with action "order.logistics", and the reply is an OrderFreight.
     */
    public void orderFreight(String id, Callback<Result<OrderFreight>> callback) {
        Call<Result<OrderFreight>> call = this.mApi.orderFreight("member", "order.logistics", id);
        call.enqueue(callback);
    }

    /**
     * The returned items are OrderProduct, the same type whose nature, goods_id, message and
     * imageListX fields productComment reads.
     */
    public void productCommentProductList(String id, Callback<Result<List<OrderProduct>>> callback) {
        Call<Result<List<OrderProduct>>> call = this.mApi.productCommentProductList("member", "order.evaluate_goods", id);
        call.enqueue(callback);
    }

    /**
     * Turns each OrderProduct into its own map with the keys nature, goods_id, content (from
     * message) and image (from imageListX), collects them into goods, then adds the three int
     * ratings. Two products give a goods list of two maps, in the same order as orderProducts.
     */
    public void productComment(String id, List<OrderProduct> orderProducts, int description, int service, int speed, Callback<Result<Object>> callback) {
        List<Object> list = new ArrayList<>();
        // A null orderProducts throws NullPointerException here, before any request. An empty list
        // sends an empty goods list.
        for (OrderProduct orderProduct : orderProducts) {
            Map<String, Object> map = new HashMap<>();
            map.put("nature", orderProduct.nature);
            map.put("goods_id", orderProduct.goods_id);
            map.put("content", orderProduct.message);
            map.put("image", orderProduct.imageListX);
            list.add(map);
        }
        // The loop's per-item map exists only inside each pass, which is why this outer map can
        // reuse the name map.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", id);
        map.put("goods", list);
        map.put("description", description);
        map.put("service", service);
        map.put("speed", speed);
        Call<Result<Object>> call = this.mApi.productComment("member", "order.evaluate", map);
        call.enqueue(callback);
    }

    public void myCode(String member_id, Callback<Result<MyCode>> callback) {
        Call<Result<MyCode>> call = this.mApi.myCode("member", "my.code", member_id);
        call.enqueue(callback);
    }

    public void scoreExplain(Callback<Result<IntegralExplain>> callback) {
        Call<Result<IntegralExplain>> call = this.mApi.scoreExplain("home", "score.score_explain");
        call.enqueue(callback);
    }

    /**
     * score_id comes before page and COUNT in the call, so the page size is fixed, as in
     * orderList.
     */
    public void scoreDetail(String score_id, int page, Callback<Result<Paging<IntegralDetail>>> callback) {
        Call<Result<Paging<IntegralDetail>>> call = this.mApi.scoreDetail("home", "score.score_detail", score_id, page, COUNT);
        call.enqueue(callback);
    }

    public void poster(Callback<Result<PosterX>> callback) {
        Call<Result<PosterX>> call = this.mApi.poster("member", "my.poster");
        call.enqueue(callback);
    }

    /**
     * Takes no input, and the result type is ActivityX; the related couponDetail returns
     * ActivityDetailX.
     */
    public void coupon(Callback<Result<ActivityX>> callback) {
        Call<Result<ActivityX>> call = this.mApi.coupon("member", "coupon.index");
        call.enqueue(callback);
    }

    public void couponShare(String coupon_id, Callback<Result<Share>> callback) {
        Call<Result<Share>> call = this.mApi.couponShare("member", "coupon.coupon_share", coupon_id);
        call.enqueue(callback);
    }

    /**
     * The coupon id is sent as "cid", the same key that couponGet uses.
     */
    public void couponDetail(String coupon_id, Callback<Result<ActivityDetailX>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", coupon_id);
        Call<Result<ActivityDetailX>> call = this.mApi.couponDetail("member", "coupon.friend_gain", map);
        call.enqueue(callback);
    }

    /**
     * Sends type, then page; paged without COUNT and returns PosterUser items.
     */
    public void couponHistory(String type, int page, Callback<Result<Paging<PosterUser>>> callback) {
        Call<Result<Paging<PosterUser>>> call = this.mApi.couponHistory("member", "coupon.friend_gain_list", type, page);
        call.enqueue(callback);
    }

    /**
     * id becomes "cid" and the type parameter becomes "cg_id". Both are always put.
     */
    public void couponGet(String id, String type, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", id);
        map.put("cg_id", type);
        Call<Result<Object>> call = this.mApi.couponGet("member", "coupon.goods_gain_coupon", map);
        call.enqueue(callback);
    }

    /**
     * Paged without COUNT, and status is forwarded unchecked.
     */
    public void couponList(int page, String status, Callback<Result<Paging<Coupon>>> callback) {
        Call<Result<Paging<Coupon>>> call = this.mApi.couponList("member", "coupon.my_coupon", page, status);
        call.enqueue(callback);
    }

    /**
     * Fetches the full area list as one unpaged List<Area> from the "currency" group.
     */
    public void district(Callback<Result<List<Area>>> callback) {
        Call<Result<List<Area>>> call = this.mApi.district("currency", "district_all");
        call.enqueue(callback);
    }

    public void addressList(Callback<Result<List<Address>>> callback) {
        Call<Result<List<Address>>> call = this.mApi.addressList("member", "address.get_list");
        call.enqueue(callback);
    }

    /**
     * The same action is used with and without an id: an empty id leaves out "address_id" and a
     * non-empty one includes it. district_id goes out as "area_id" and address as "detail", and
     * is_default is added only when default_address is non-empty. For example, id "" with
     * default_address "1" sends name, phone, area_id, district, detail and is_default.
     */
    public void addressAdd(String id, String name, String phone, String district_id, String district, String address, String default_address, Callback<Result<Object>> callback) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            map.put("address_id", id);
        }
        map.put("name", name);
        map.put("phone", phone);
        map.put("area_id", district_id);
        map.put("district", district);
        map.put("detail", address);
        if (!TextUtils.isEmpty(default_address)) {
            map.put("is_default", default_address);
        }
        Call<Result<Object>> call = this.mApi.addressAdd("member", "address.add_address", map);
        call.enqueue(callback);
    }

    /**
     * The address id is forwarded directly rather than in a map.
     */
    public void addressDelete(String address_id, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.addressDelete("member", "address.del_address", address_id);
        call.enqueue(callback);
    }

    public void expressAddressList(Callback<Result<List<Address>>> callback) {
        Call<Result<List<Address>>> call = this.mApi.expressAddressList("member", "express_address.get_list");
        call.enqueue(callback);
    }

    /**
     * Builds exactly the keys addressAdd builds, but posts to the express_address action and types
     * its result as Address instead of Object. Keep the two key sets in step when either one
     * changes.
     */
    public void expressAddressAdd(String id, String name, String phone, String district_id, String district, String address, String default_address, Callback<Result<Address>> callback) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            map.put("address_id", id);
        }
        map.put("name", name);
        map.put("phone", phone);
        map.put("area_id", district_id);
        map.put("district", district);
        map.put("detail", address);
        if (!TextUtils.isEmpty(default_address)) {
            map.put("is_default", default_address);
        }
        Call<Result<Address>> call = this.mApi.expressAddressAdd("member", "express_address.add_address", map);
        call.enqueue(callback);
    }

    /**
     * Like addressDelete, the id is forwarded directly, here to the express_address group.
     */
    public void expressAddressDelete(String address_id, Callback<Result<Object>> callback) {
        Call<Result<Object>> call = this.mApi.expressAddressDelete("member", "express_address.del_address", address_id);
        call.enqueue(callback);
    }

    /**
     * course, servicePhone and serviceProblem take no input and all read from the "home" group.
     */
    public void course(Callback<Result<List<Course>>> callback) {
        Call<Result<List<Course>>> call = this.mApi.course("home", "help.course");
        call.enqueue(callback);
    }

    public void servicePhone(Callback<Result<ServicePhone>> callback) {
        Call<Result<ServicePhone>> call = this.mApi.servicePhone("home", "help.service");
        call.enqueue(callback);
    }

    /**
     * Returns a plain list, not a Paging, so there is no page argument.
     */
    public void serviceProblem(Callback<Result<List<ServiceProblem>>> callback) {
        Call<Result<List<ServiceProblem>>> call = this.mApi.serviceProblem("home", "help.problem_list");
        call.enqueue(callback);
    }
}
