// Stand-in for the shop's server: the mine page, profile, coupons to claim, purchaser and member applications, help and service, WeChat's sign-in answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Tables: "coupons" (couponId, m, om, name, typeName, validEtime), "userCoupons" (one claimed
 * coupon: uid plus the coupon's fields), "purchaserApplies" and "memberApplies" (userId, status 0
 * under review / 1 approved / 2 rejected, content = the reason of a rejection), "customerServices"
 * (name, phone), "helps" (id, title, content), "wxAccounts" (a WeChat account per login code).
 */
public class AccountEndpoints {

    public static void register(ShopServer server) {
        server.on("myInfo", AccountEndpoints::myInfo);
        server.on("getUserInfo", AccountEndpoints::profile);
        server.on("editUserInfo", AccountEndpoints::editProfile);
        server.on("couponList", req -> req.store.table("coupons"));
        server.on("receiveUserCoupon", AccountEndpoints::receiveCoupon);
        server.on("userPurchaserApplyCurrent", req -> current(req, "purchaserApplies"));
        server.on("addUserPurchaserApply", AccountEndpoints::applyPurchaser);
        server.on("userMemberApplyCurrent", req -> current(req, "memberApplies"));
        server.on("addUserMemberApply", AccountEndpoints::applyMember);
        server.on("getCustomerServiceTelephone", req -> req.store.table("customerServices"));
        server.on("helpList", req -> req.store.table("helps"));
        server.on("helpInfo", req -> req.store.need("helps", req.needInt("id")));
        server.onPath("/sns/oauth2/access_token", AccountEndpoints::wxToken);
        server.onPath("/sns/userinfo", AccountEndpoints::wxUserInfo);
    }

    /**
     * uid → name, image, isPurchaser, and the counts of the user's orders (table "orders", see
     * OrderEndpoints) as the badges show them ("" for none): waitPay, waitDeliver, waitReceipt
     * (orderStatus 1, 2, 3 without a refund), waitComment (completed, an item not reviewed yet),
     * waitReceive (a refund under way: refundStatus 1).
     */
    static Object myInfo(Req req) {
        JsonObject user = req.user();
        int[] counts = new int[5];
        for (JsonObject order : req.store.where("orders", "uid", user.get("uid").getAsLong())) {
            int status = order.has("orderStatus") ? order.get("orderStatus").getAsInt() : 0;
            int refund = order.has("refundStatus") ? order.get("refundStatus").getAsInt() : 0;
            if (refund == 1) {
                counts[4]++;
            } else if (refund == 0 && status >= 1 && status <= 3) {
                counts[status - 1]++;
            } else if (refund == 0 && status == 4) {
                JsonArray carts = order.getAsJsonArray("carts");
                for (int i = 0; carts != null && i < carts.size(); i++) {
                    if (req.store.first("comments", "orderItem", order.get("id").getAsString() + "-" + i) == null) {
                        counts[3]++;
                        break;
                    }
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("name", user.get("name"));
        info.add("image", user.get("logo"));
        String[] names = {"waitPay", "waitDeliver", "waitReceipt", "waitComment", "waitReceive"};
        for (int i = 0; i < names.length; i++) {
            info.addProperty(names[i], counts[i] == 0 ? "" : String.valueOf(counts[i]));
        }
        info.add("isPurchaser", user.get("isPurchaser"));
        return info;
    }

    /** uid → image, name, sex (0 not chosen, 1, 2). */
    static Object profile(Req req) {
        JsonObject user = req.user();
        JsonObject profile = new JsonObject();
        profile.add("image", user.get("logo"));
        profile.add("name", user.get("name"));
        String sex = user.get("sex").getAsString();
        profile.addProperty("sex", sex.isEmpty() ? 0 : Integer.parseInt(sex));
        return profile;
    }

    /** uid, and any of name, sex, file (the avatar) → the changed profile. */
    static Object editProfile(Req req) {
        JsonObject user = req.user();
        if (req.get("name") != null) {
            user.addProperty("name", req.get("name"));
        }
        if (req.get("sex") != null) {
            user.addProperty("sex", String.valueOf(req.getInt("sex")));
        }
        if (req.file("file") != null) {
            user.addProperty("logo", req.file("file"));
        }
        req.message("保存成功");
        return profile(req);
    }

    /** uid, couponId → the claimed coupon; a coupon is claimed once per user. */
    static Object receiveCoupon(Req req) {
        JsonObject user = req.user();
        int couponId = req.needInt("couponId");
        JsonObject coupon = req.store.first("coupons", "couponId", couponId);
        if (coupon == null) {
            throw new ShopError("没有这张优惠券");
        }
        for (JsonObject claimed : req.store.where("userCoupons", "uid", user.get("uid").getAsLong())) {
            if (claimed.get("couponId").getAsInt() == couponId) {
                throw new ShopError("已经领取过了");
            }
        }
        JsonObject claimed = coupon.deepCopy();
        claimed.addProperty("id", req.store.nextId("userCoupons"));
        claimed.add("uid", user.get("uid"));
        req.store.insert("userCoupons", claimed);
        req.message("领取成功");
        return claimed;
    }

    /** userId → the user's latest application in the table, or null when there is none. */
    static Object current(Req req, String table) {
        List<JsonObject> applies = req.store.where(table, "userId", req.needLong("userId"));
        return applies.isEmpty() ? null : applies.get(applies.size() - 1);
    }

    /** file (the business licence), companyName, phone, userId → a purchaser application under review. */
    static Object applyPurchaser(Req req) {
        if (req.file("file") == null) {
            throw new ShopError("missing parameter file");
        }
        JsonObject apply = newApply(req, "purchaserApplies");
        apply.addProperty("companyName", req.need("companyName"));
        apply.addProperty("phone", req.need("phone"));
        apply.addProperty("licence", req.file("file"));
        req.message("申请已提交");
        return "申请已提交";
    }

    /** userId → a membership application under review. */
    static Object applyMember(Req req) {
        newApply(req, "memberApplies");
        return "申请已提交";
    }

    private static JsonObject newApply(Req req, String table) {
        long userId = req.needLong("userId");
        req.store.need("users", userId);
        JsonObject apply = new JsonObject();
        apply.addProperty("id", req.store.nextId(table));
        apply.addProperty("userId", userId);
        apply.addProperty("status", 0);
        apply.addProperty("content", "");
        return req.store.insert(table, apply);
    }

    /** code → access_token, openid, unionid of the WeChat account that the code signs in. */
    static Object wxToken(Req req) {
        String code = req.need("code");
        JsonObject account = req.store.first("wxAccounts", "code", code);
        if (account == null) {
            long id = req.store.nextId("wxAccounts");
            account = new JsonObject();
            account.addProperty("id", id);
            account.addProperty("code", code);
            account.addProperty("access_token", "wx-token-" + id);
            account.addProperty("openid", "wx-openid-" + id);
            account.addProperty("unionid", "wx-unionid-" + id);
            account.addProperty("nickname", "WeChat user " + id);
            account.addProperty("headimgurl", "");
            req.store.insert("wxAccounts", account);
        }
        JsonObject token = new JsonObject();
        token.add("access_token", account.get("access_token"));
        token.add("openid", account.get("openid"));
        token.add("unionid", account.get("unionid"));
        return token;
    }

    /** access_token, openid → openid, unionid, nickname, headimgurl. */
    static Object wxUserInfo(Req req) {
        JsonObject account = req.store.first("wxAccounts", "access_token", req.need("access_token"));
        if (account == null || !account.get("openid").getAsString().equals(req.need("openid"))) {
            throw new ShopError("invalid access_token");
        }
        JsonObject info = account.deepCopy();
        info.remove("code");
        info.remove("access_token");
        return info;
    }
}
