/*
 * Static helpers that build Intents to open the app's screens, most of them only after a login
 * check. Most methods wrap their launch in an anonymous LoginUtils.OnLoginListener and pass it to
 * toLoginWithIntercept. That method runs the launch at once when SharedUtils reports a login;
 * otherwise it registers the listener with LoginUtils and opens LoginActivity. Arguments travel in
 * one Bundle stored under the Intent extra "data", keyed by the string constants below, so a
 * receiving screen must unpack that bundle with the same keys. Methods taking an Activity and a
 * request code start the screen for a result, and the REQUEST_CODE constants give callers distinct
 * codes to match in onActivityResult.
 */
package com.syvetro.zz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hy.core.model.ImageItem;
import com.hy.core.util.BaseSwitchUtils;
import com.syvetro.zz.GuideActivity;
import com.syvetro.zz.MainActivity;
import com.syvetro.zz.activity.find.CommentDetailActivity;
import com.syvetro.zz.activity.find.FindDetailActivity;
import com.syvetro.zz.activity.find.FindUserActivity;
import com.syvetro.zz.activity.find.PersonalityActivity;
import com.syvetro.zz.activity.find.ReleaseActivity;
import com.syvetro.zz.activity.find.ReleaseSelectActivity;
import com.syvetro.zz.activity.find.SelectProductActivity;
import com.syvetro.zz.activity.find.SelectVideoActivity;
import com.syvetro.zz.activity.find.TikTokActivity;
import com.syvetro.zz.activity.home.CheckOrderActivity;
import com.syvetro.zz.activity.home.ExpressDeliveryActivity;
import com.syvetro.zz.activity.home.ExpressInfoActivity;
import com.syvetro.zz.activity.home.ExpressMapEditActivity;
import com.syvetro.zz.activity.home.ExpressMapNavigationActivity;
import com.syvetro.zz.activity.home.ExpressMapSearchActivity;
import com.syvetro.zz.activity.home.ExpressOrderActivity;
import com.syvetro.zz.activity.home.ExpressPointAddActivity;
import com.syvetro.zz.activity.home.ExpressPointEditActivity;
import com.syvetro.zz.activity.home.ExpressPointErrorActivity;
import com.syvetro.zz.activity.home.ExpressPointSelectActivity;
import com.syvetro.zz.activity.home.ExpressPriceSpreadActivity;
import com.syvetro.zz.activity.home.MyExpressPointActivity;
import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.activity.home.ProductCommentListActivity;
import com.syvetro.zz.activity.home.ProductListActivity;
import com.syvetro.zz.activity.home.RedPacketActivity;
import com.syvetro.zz.activity.home.SearchProductActivity;
import com.syvetro.zz.activity.home.VipActivity;
import com.syvetro.zz.activity.home.VipDescribeActivity;
import com.syvetro.zz.activity.me.ActivityDetailActivity;
import com.syvetro.zz.activity.me.AddressEditActivity;
import com.syvetro.zz.activity.me.AddressManagerActivity;
import com.syvetro.zz.activity.me.AllOrderActivity;
import com.syvetro.zz.activity.me.CheckUserActivity;
import com.syvetro.zz.activity.me.CollectActivity;
import com.syvetro.zz.activity.me.CourseActivity;
import com.syvetro.zz.activity.me.ExpressAddressAddActivity;
import com.syvetro.zz.activity.me.ExpressAddressEditActivity;
import com.syvetro.zz.activity.me.ExpressAddressManagerActivity;
import com.syvetro.zz.activity.me.ExtendOrderActivity;
import com.syvetro.zz.activity.me.ExtendPriceActivity;
import com.syvetro.zz.activity.me.ExtendPriceDayActivity;
import com.syvetro.zz.activity.me.ExtendPriceGetActivity;
import com.syvetro.zz.activity.me.ExtendPriceMonthActivity;
import com.syvetro.zz.activity.me.ExtendUserActivity;
import com.syvetro.zz.activity.me.FollowActivity;
import com.syvetro.zz.activity.me.HistoryActivity;
import com.syvetro.zz.activity.me.IntegralDetailActivity;
import com.syvetro.zz.activity.me.InviteFriendActivity;
import com.syvetro.zz.activity.me.LoginActivity;
import com.syvetro.zz.activity.me.MyCodeActivity;
import com.syvetro.zz.activity.me.MyIntegralActivity;
import com.syvetro.zz.activity.me.OrderDetailActivity;
import com.syvetro.zz.activity.me.OrderFreightActivity;
import com.syvetro.zz.activity.me.ProductCommentActivity;
import com.syvetro.zz.activity.me.ReturnOrderActivity;
import com.syvetro.zz.activity.me.ServiceActivity;
import com.syvetro.zz.activity.me.SettingActivity;
import com.syvetro.zz.activity.me.SettingAuthActivity;
import com.syvetro.zz.activity.me.SettingDataActivity;
import com.syvetro.zz.activity.me.SettingPhoneActivity;
import com.syvetro.zz.activity.me.SettingUserActivity;
import com.syvetro.zz.model.Activity_;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.ExpressPoint;
import com.syvetro.zz.model.ExpressPriceSpread;
import com.syvetro.zz.model.Find;
import com.syvetro.zz.model.FindComment;
import com.syvetro.zz.model.Location;
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.model.Setting;
import com.syvetro.zz.model.User;

import java.util.ArrayList;

/**
 * Holds only static constants and static launch methods and keeps no state of its own between
 * calls; the only thing left behind after a call is a listener that toLoginWithIntercept may hand
 * to LoginUtils.
 */
public class SwitchUtils extends BaseSwitchUtils {

    /**
     * Bundle keys shared with the started screens. The value type under a key depends on the
     * method: TYPE holds an int for toMain and toAllOrder, a String for toProductList,
     * toPersonality and toExtendPriceGet, a boolean for the address managers, and a Parcelable for
     * the express-point, find and check-user screens. A reader must use the getter that matches
     * the method that launched it.
     */
    public static final String TYPE = "type";
    public static final String PRODUCT = "product";
    public static final String COMMENT = "comment";
    public static final String ADDRESS = "address";
    public static final String ORDER_ID = "order_id";
    public static final String GOODS_ID = "goods_id";
    /**
     * Key for a ParcelableArrayList of OrderProductX, used only by toCheckOrder.
     */
    public static final String ORDER_PRODUCT_LIST = "order_product_list";
    /**
     * Besides String ids, this key also carries the boolean nearby flag in toExpressMapEdit and
     * toExpressMapSearch, so those screens read it with getBoolean.
     */
    public static final String ID = "id";

    /**
     * Request codes that callers pass to the Activity-based launchers and then compare in
     * onActivityResult. Each constant has its own value, so one activity can start several of
     * these screens and still tell their results apart.
     */
    public static final int REQUEST_CODE_ADDRESS_MANAGER = 10;
    public static final int REQUEST_CODE_ADDRESS_EDIT = 11;
    public static final int REQUEST_CODE_SELECT_VIDEO = 12;
    public static final int REQUEST_CODE_IMAGE_PICKER = 13;
    public static final int REQUEST_CODE_SELECT_PRODUCT = 14;
    public static final int REQUEST_CODE_COMMENT_DETAIL = 15;
    public static final int REQUEST_CODE_FIND_DETAIL = 16;
    public static final int REQUEST_CODE_FIND_USER = 17;
    public static final int REQUEST_CODE_PERSONALITY = 18;
    public static final int REQUEST_CODE_SETTING_DATA = 19;
    public static final int REQUEST_CODE_SETTING_PHONE = 20;
    public static final int REQUEST_CODE_SETTING_USER = 22;
    public static final int REQUEST_CODE_CHECK_USER = 23;
    public static final int REQUEST_CODE_SETTING_AUTH = 24;
    public static final int REQUEST_CODE_EXTEND_PRICE_GET = 25;
    public static final int REQUEST_CODE_EXPRESS_MAP_SEARCH = 26;
    public static final int REQUEST_CODE_EXPRESS_MAP_EDIT = 27;
    public static final int REQUEST_CODE_EXPRESS_POINT_ADD = 28;
    public static final int REQUEST_CODE_EXPRESS_POINT_EDIT = 29;
    public static final int REQUEST_CODE_EXPRESS_POINT_SELECT = 30;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 切换Activity

    public static void toGuide(Context context) {
        // Starts the guide screen directly, without the login check and with no extras.
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    /**
     * Opens the main screen without a login check, passing the int type under TYPE so the main
     * screen can choose its starting state from it.
     */
    public static void toMain(Context context, int type) {
        Bundle extras = new Bundle();
        extras.putInt(TYPE, type);

        // Extras are nested in a Bundle under "data" rather than put on the Intent one by one. The
        // receiver therefore reads getBundleExtra("data") first and then the keyed values, and
        // every launcher in this class follows the same convention.
        context.startActivity(new Intent(context, MainActivity.class).putExtra("data", extras));
    }

    /**
     * Launches the price-spread screen after the login check, carrying the ExpressPriceSpread
     * object as a Parcelable under TYPE.
     */
    public static void toExpressPriceSpread(Context context, ExpressPriceSpread type) {
        // The anonymous listener captures context and type, so both stay referenced until onNext
        // runs. If login is pending, that can be after the user has gone through LoginActivity.
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);

                context.startActivity(new Intent(context, ExpressPriceSpreadActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toSearchProduct(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, SearchProductActivity.class));
            }
        });
    }

    /**
     * All eight strings are copied into the bundle unchanged. A null argument is stored as a null
     * entry, so the reader's getString returns null for it, the same as for a missing key.
     */
    public static void toProductList(Context context, String title, String type,
                                     String product, String orderId, String goodsId,
                                     String id, String comment, String address) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                // The "title" key is a literal rather than a constant, and toFollow and
                // toAddressManager reuse the same literal.
                extras.putString("title", title);
                extras.putString(TYPE, type);
                extras.putString(PRODUCT, product);
                extras.putString(ORDER_ID, orderId);
                extras.putString(GOODS_ID, goodsId);
                extras.putString(ID, id);
                extras.putString(COMMENT, comment);
                extras.putString(ADDRESS, address);

                // Building the bundle inside onNext means nothing is prepared when login is still
                // required; the values are read from the captured arguments only once the launch
                // actually runs.
                context.startActivity(new Intent(context, ProductListActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Opens the product page directly, without the login check, unlike the comment list and order
     * screens reached from it.
     */
    public static void toProduct(Context context, String goodsId) {
        Bundle extras = new Bundle();
        extras.putString(GOODS_ID, goodsId);

        context.startActivity(new Intent(context, ProductActivity.class).putExtra("data", extras));
    }

    /**
     * Same goods id key as toProduct, but behind the login check.
     */
    public static void toProductCommentList(Context context, String goodsId) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(GOODS_ID, goodsId);

                context.startActivity(new Intent(context, ProductCommentListActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Hands the order lines, the address id and an extra id to the order-check screen after login.
     */
    public static void toCheckOrder(Context context, ArrayList<OrderProductX> orderProductList, String addressId, String id) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                // The list is stored as a ParcelableArrayList, so OrderProductX must implement
                // Parcelable for Bundle to accept it at compile time.
                extras.putParcelableArrayList(ORDER_PRODUCT_LIST, orderProductList);
                // Here ADDRESS holds a String id, while toAddressEdit and the express address
                // methods store an Address Parcelable under the same key. The reader must use
                // getString in this screen only.
                extras.putString(ADDRESS, addressId);
                extras.putString(ID, id);

                context.startActivity(new Intent(context, CheckOrderActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toRedPacket(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, RedPacketActivity.class));
            }
        });
    }

    /**
     * Passes the id string under ID after login.
     */
    public static void toExpressDelivery(Context context, String id) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(ID, id);

                context.startActivity(new Intent(context, ExpressDeliveryActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Takes an Activity because only an Activity can start a screen for a result. The chosen point
     * comes back to that Activity's onActivityResult with the caller's requestCode.
     */
    public static void toExpressPointSelect(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                // The requestCode is the caller's own value, typically one of the REQUEST_CODE
                // constants above, and is not checked here.
                activity.startActivityForResult(new Intent(activity, ExpressPointSelectActivity.class), requestCode);
            }
        });
    }

    /**
     * Login-guarded launch with no extras, and no result expected.
     */
    public static void toMyExpressPoint(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, MyExpressPointActivity.class));
            }
        });
    }

    /**
     * Starts the add-point screen for a result with no input extras, so any outcome comes back
     * only through onActivityResult.
     */
    public static void toExpressPointAdd(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                activity.startActivityForResult(new Intent(activity, ExpressPointAddActivity.class), requestCode);
            }
        });
    }

    /**
     * Sends the ExpressPoint being edited as a Parcelable under TYPE and waits for a result under
     * requestCode.
     */
    public static void toExpressPointEdit(Activity activity, ExpressPoint type, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);

                activity.startActivityForResult(new Intent(activity, ExpressPointEditActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Starts the map editor for a result, passing only the nearby flag.
     */
    public static void toExpressMapEdit(Activity activity, boolean nearby, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                // The boolean goes under the ID key, so reading it with getString would return
                // null; it has to be read back with getBoolean(ID).
                extras.putBoolean(ID, nearby);

                activity.startActivityForResult(new Intent(activity, ExpressMapEditActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Passes both a Location Parcelable under TYPE and the nearby flag under ID, then waits for a
     * result.
     */
    public static void toExpressMapSearch(Activity activity, Location type, boolean nearby, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);
                // Same key and type pairing as toExpressMapEdit, so both map screens can read the
                // flag the same way.
                extras.putBoolean(ID, nearby);

                activity.startActivityForResult(new Intent(activity, ExpressMapSearchActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Passes the ExpressPoint under TYPE without expecting a result.
     */
    public static void toExpressMapNavigation(Context context, ExpressPoint type) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);

                context.startActivity(new Intent(context, ExpressMapNavigationActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Same payload as toExpressMapNavigation, but opens the error screen instead.
     */
    public static void toExpressPointError(Context context, ExpressPoint type) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);

                context.startActivity(new Intent(context, ExpressPointErrorActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Passes the id string under ID after login.
     */
    public static void toExpressOrder(Context context, String id) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(ID, id);

                context.startActivity(new Intent(context, ExpressOrderActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Same id payload as toExpressOrder, for the info screen.
     */
    public static void toExpressInfo(Context context, String id) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(ID, id);

                context.startActivity(new Intent(context, ExpressInfoActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toVip(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, VipActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toVipDescribe(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, VipDescribeActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toReleaseSelect(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ReleaseSelectActivity.class));
            }
        });
    }

    /**
     * Starts video selection for a result, so the picked video returns to the given Activity under
     * requestCode.
     */
    public static void toSelectVideo(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                activity.startActivityForResult(new Intent(activity, SelectVideoActivity.class), requestCode);
            }
        });
    }

    /**
     * Passes the picked images and a url string to the release screen after login.
     */
    public static void toRelease(Context context, ArrayList<ImageItem> imageItemList, String url) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                // These two keys are literals that are not among the shared constants, so the
                // release screen must use exactly "image_item_list" and "url".
                extras.putParcelableArrayList("image_item_list", imageItemList);
                extras.putString("url", url);

                context.startActivity(new Intent(context, ReleaseActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Starts product selection for a result with no input extras.
     */
    public static void toSelectProduct(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                activity.startActivityForResult(new Intent(activity, SelectProductActivity.class), requestCode);
            }
        });
    }

    /**
     * Passes a Find object as a Parcelable under TYPE.
     */
    public static void toTikTok(Context context, Find type) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);

                context.startActivity(new Intent(context, TikTokActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Uses COMMENT rather than TYPE for the FindComment Parcelable, so the detail screen reads it
     * with getParcelable(COMMENT).
     */
    public static void toCommentDetail(Activity activity, FindComment comment, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                // Here COMMENT holds a Parcelable, whereas toProductList stores a String under the
                // same key.
                extras.putParcelable(COMMENT, comment);

                activity.startActivityForResult(new Intent(activity, CommentDetailActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Passes the id string under ID and expects a result under requestCode.
     */
    public static void toFindDetail(Activity activity, String id, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(ID, id);

                activity.startActivityForResult(new Intent(activity, FindDetailActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Opens a user page for a result after login, replacing the id with "" when it names the
     * logged-in user.
     */
    public static void toFindUser(Activity activity, String id, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                // For example, with member_id "42", an id of "42" is sent as "" and an id of "7"
                // is sent unchanged. Because equals is called on id, id must be non-null.
                User user = SharedUtils.getUser(activity);
                // The current user's own id is passed as empty
                String userId = id.equals(user.member_id) ? "" : id;

                Bundle extras = new Bundle();
                extras.putString(ID, userId);

                activity.startActivityForResult(new Intent(activity, FindUserActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Passes the type string under TYPE and expects a result.
     */
    public static void toPersonality(Activity activity, String type, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(TYPE, type);

                activity.startActivityForResult(new Intent(activity, PersonalityActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Central gate used by most launchers here. When logged in, the listener runs synchronously on
     * the calling thread. Otherwise nothing is launched directly; the listener is left with
     * LoginUtils and LoginActivity is opened, so the deferred launch depends on how LoginUtils
     * uses registered listeners.
     */
    public static void toLoginWithIntercept(Context context, LoginUtils.OnLoginListener listener) {
        // The login state is read from SharedUtils at call time, so a login that completes later
        // does not affect this branch.
        if (SharedUtils.isLogin(context)) {
            // A null listener is tolerated in the logged-in branch and simply does nothing.
            if (listener != null) {
                listener.onNext();
            }

        } else {
            // The listener is registered before LoginActivity starts, so it is already in place by
            // the time the login screen can act on it.
            LoginUtils.newInstance().registerListener(listener);

            // Starts LoginActivity with a plain startActivity and no request code; any follow-up
            // goes through the registered listener, not onActivityResult.
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toSetting(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, SettingActivity.class));
            }
        });
    }

    /**
     * Starts the data-settings screen for a result with no extras.
     */
    public static void toSettingData(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                activity.startActivityForResult(new Intent(activity, SettingDataActivity.class), requestCode);
            }
        });
    }

    /**
     * Activity overload that starts the phone-settings screen for a result.
     */
    public static void toSettingPhone(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                activity.startActivityForResult(new Intent(activity, SettingPhoneActivity.class), requestCode);
            }
        });
    }

    /**
     * Context overload that opens the same screen without expecting a result.
     */
    public static void toSettingPhone(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, SettingPhoneActivity.class));
            }
        });
    }

    /**
     * Activity overload that returns a result under requestCode.
     */
    public static void toSettingUser(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                activity.startActivityForResult(new Intent(activity, SettingUserActivity.class), requestCode);
            }
        });
    }

    /**
     * Context overload with no result.
     */
    public static void toSettingUser(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, SettingUserActivity.class));
            }
        });
    }

    /**
     * Passes a Setting object under TYPE and waits for a result, so the caller can react to the
     * check outcome.
     */
    public static void toCheckUser(Activity activity, Setting type, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);

                activity.startActivityForResult(new Intent(activity, CheckUserActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Activity overload that starts the auth screen for a result.
     */
    public static void toSettingAuth(Activity activity, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                activity.startActivityForResult(new Intent(activity, SettingAuthActivity.class), requestCode);
            }
        });
    }

    /**
     * Context overload that opens the same auth screen without a result.
     */
    public static void toSettingAuth(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, SettingAuthActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toCollect(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, CollectActivity.class));
            }
        });
    }

    /**
     * Passes title, type and a member id to the follow list after login. Like toFindUser, it
     * replaces the logged-in user's own id with "".
     */
    public static void toFollow(Context context, String title, String type, String id) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                // For example, with member_id "42", an id of "42" becomes "" and any other id is
                // sent unchanged. The id argument must be non-null because equals is called on it.
                User user = SharedUtils.getUser(context);
                // The current user's own id is passed as empty
                String memberId = id.equals(user.member_id) ? "" : id;

                Bundle extras = new Bundle();
                extras.putString("title", title);
                extras.putString(TYPE, type);
                extras.putString(ID, memberId);

                context.startActivity(new Intent(context, FollowActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toHistory(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, HistoryActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toExtendUser(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ExtendUserActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toExtendOrder(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ExtendOrderActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toExtendPrice(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ExtendPriceActivity.class));
            }
        });
    }

    /**
     * Passes the type string under TYPE and expects a result.
     */
    public static void toExtendPriceGet(Activity activity, String type, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(TYPE, type);

                activity.startActivityForResult(new Intent(activity, ExtendPriceGetActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toExtendPriceDay(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ExtendPriceDayActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toExtendPriceMonth(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ExtendPriceMonthActivity.class));
            }
        });
    }

    /**
     * Stores type as an int under TYPE, so the order list reads it with getInt. A String stored
     * under TYPE by another launcher would not match.
     */
    public static void toAllOrder(Context context, int type) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putInt(TYPE, type);

                context.startActivity(new Intent(context, AllOrderActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Passes the order id under ORDER_ID after login.
     */
    public static void toOrderDetail(Context context, String orderId) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(ORDER_ID, orderId);

                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Same ORDER_ID payload as toOrderDetail.
     */
    public static void toOrderFreight(Context context, String orderId) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(ORDER_ID, orderId);

                context.startActivity(new Intent(context, OrderFreightActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Also keyed by ORDER_ID rather than GOODS_ID.
     */
    public static void toProductComment(Context context, String orderId) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString(ORDER_ID, orderId);

                context.startActivity(new Intent(context, ProductCommentActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toReturnOrder(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ReturnOrderActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toMyCode(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, MyCodeActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toMyIntegral(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, MyIntegralActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toIntegralDetail(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, IntegralDetailActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toInviteFriend(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, InviteFriendActivity.class));
            }
        });
    }

    /**
     * Passes an Activity_ object as a Parcelable under TYPE.
     */
    public static void toActivityDetail(Context context, Activity_ type) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(TYPE, type);

                context.startActivity(new Intent(context, ActivityDetailActivity.class).putExtra("data", extras));
            }
        });
    }

    /**
     * Passes a title and a boolean under TYPE, then waits for a result under requestCode.
     */
    public static void toAddressManager(Activity activity, String title, boolean type, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putString("title", title);
                extras.putBoolean(TYPE, type);

                activity.startActivityForResult(new Intent(activity, AddressManagerActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Sends the Address Parcelable under ADDRESS unchanged, including when it is null.
     */
    public static void toAddressEdit(Activity activity, Address address, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(ADDRESS, address);

                activity.startActivityForResult(new Intent(activity, AddressEditActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Passes only the boolean under TYPE and waits for a result.
     */
    public static void toExpressAddressManager(Activity activity, boolean type, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putBoolean(TYPE, type);

                activity.startActivityForResult(new Intent(activity, ExpressAddressManagerActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Same payload as toAddressEdit, but for the express address editor.
     */
    public static void toExpressAddressEdit(Activity activity, Address address, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putParcelable(ADDRESS, address);

                activity.startActivityForResult(new Intent(activity, ExpressAddressEditActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Passes the boolean under TYPE and an optional Address, then waits for a result.
     */
    public static void toExpressAddressAdd(Activity activity, boolean type, Address address, int requestCode) {
        toLoginWithIntercept(activity, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                Bundle extras = new Bundle();
                extras.putBoolean(TYPE, type);
                // An address with no id counts as no address. For example, a null Address, or one
                // whose address_id is null or "", both store null under ADDRESS, so the screen
                // sees getParcelable(ADDRESS) return null either way.
                if (address == null || TextUtils.isEmpty(address.address_id)) {
                    extras.putParcelable(ADDRESS, null);
                } else {
                    // Only an Address with a non-empty address_id reaches the screen as a
                    // Parcelable.
                    extras.putParcelable(ADDRESS, address);
                }

                activity.startActivityForResult(new Intent(activity, ExpressAddressAddActivity.class).putExtra("data", extras), requestCode);
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toCourse(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, CourseActivity.class));
            }
        });
    }

    /**
     * Login-guarded launch with no extras.
     */
    public static void toService(Context context) {
        toLoginWithIntercept(context, new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                context.startActivity(new Intent(context, ServiceActivity.class));
            }
        });
    }
}
