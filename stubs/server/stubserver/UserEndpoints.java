// Stand-in for the shop's server: users (captcha, register, login by phone, QQ or WeChat, new password) and QQ's graph answers.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Table "users": id = uid, phone, pass (the MD5 hex of the password, as the app sends it), name,
 * logo, sex, type, isMonthly ("0"/"1"), isPurchaser, qqOpenid, qqUnionid, wxOpenid, wxUnionid.
 * Captchas: sendCaptcha.do gives a 4-digit code for a phone (the answer stands in for the text
 * message) and keeps it in table "captchas"; registering and a new password need that code.
 */
public class UserEndpoints {

    private static final Random RANDOM = new Random();

    public static void register(ShopServer server) {
        server.on("sendCaptcha", UserEndpoints::sendCaptcha);
        server.on("registerCheckApi", UserEndpoints::registerUser);
        server.on("login", UserEndpoints::login);
        server.on("forgetPassword", UserEndpoints::forgetPassword);
        server.onPath("/oauth2.0/me", UserEndpoints::qqMe);
        server.onPath("/user/get_user_info", UserEndpoints::qqUserInfo);
    }

    /** phone → the code (a String). */
    static Object sendCaptcha(Req req) {
        String phone = req.need("phone");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        req.store.remove("captchas", "phone", phone);
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", code);
        req.store.insert("captchas", row);
        return code;
    }

    /** phone, captcha, pass (MD5 hex) → the new user. */
    static Object registerUser(Req req) {
        String phone = req.need("phone");
        String pass = req.need("pass");
        if (req.store.first("users", "phone", phone) != null) {
            throw new ShopError("this phone is already registered");
        }
        checkCaptcha(req, phone);
        JsonObject user = newUser(req, phone);
        user.addProperty("pass", pass);
        req.message("registered");
        return answer(user);
    }

    /** phone, captcha, pass (MD5 hex) → the user, with the new password. */
    static Object forgetPassword(Req req) {
        String phone = req.need("phone");
        String pass = req.need("pass");
        JsonObject user = req.store.first("users", "phone", phone);
        if (user == null) {
            throw new ShopError("no user with this phone");
        }
        checkCaptcha(req, phone);
        user.addProperty("pass", pass);
        req.message("password changed");
        return answer(user);
    }

    /**
     * QQ: qqOpenid, qqUnionid, newName, newImage; WeChat: newOpenId, unionid, newName, newImage
     * (a first third-party login creates the user); else phone and pass (MD5 hex), plus baidu_uid
     * and sign (kept, not checked) → the user.
     */
    static Object login(Req req) {
        JsonObject user;
        if (req.get("qqOpenid") != null) {
            user = thirdParty(req, "qqOpenid", req.get("qqOpenid"), "qqUnionid", req.get("qqUnionid"));
        } else if (req.get("newOpenId") != null) {
            user = thirdParty(req, "wxOpenid", req.get("newOpenId"), "wxUnionid", req.get("unionid"));
        } else {
            String phone = req.need("phone");
            String pass = req.need("pass");
            user = req.store.first("users", "phone", phone);
            if (user == null) {
                throw new ShopError("no user with this phone");
            }
            if (!pass.equalsIgnoreCase(user.get("pass").getAsString())) {
                throw new ShopError("wrong password");
            }
            if (req.get("baidu_uid") != null) {
                user.addProperty("baidu_uid", req.get("baidu_uid"));
            }
        }
        req.message("logged in");
        return answer(user);
    }

    /** graph.qq.com/oauth2.0/me?access_token=... → callback( {"client_id","openid","unionid"} ); */
    static Object qqMe(Req req) {
        JsonObject account = qqAccount(req, req.need("access_token"));
        JsonObject me = new JsonObject();
        me.addProperty("client_id", "stand-in");
        me.add("openid", account.get("openid"));
        if (req.get("unionid") != null) {
            me.add("unionid", account.get("unionid"));
        }
        return "callback( " + me + " );\n";
    }

    /** graph.qq.com/user/get_user_info?access_token=... → {"ret":0,"nickname","figureurl_qq","figureurl_qq_2"} */
    static Object qqUserInfo(Req req) {
        JsonObject account = qqAccount(req, req.need("access_token"));
        JsonObject info = new JsonObject();
        info.addProperty("ret", 0);
        info.add("nickname", account.get("nickname"));
        info.add("figureurl_qq", account.get("figureurl_qq"));
        info.add("figureurl_qq_2", account.get("figureurl_qq"));
        return info;
    }

    /** The QQ account of an access token (table "qqAccounts"); a token seen first makes a new one. */
    private static JsonObject qqAccount(Req req, String token) {
        JsonObject account = req.store.first("qqAccounts", "access_token", token);
        if (account == null) {
            long id = req.store.nextId("qqAccounts");
            account = new JsonObject();
            account.addProperty("id", id);
            account.addProperty("access_token", token);
            account.addProperty("openid", "qq-openid-" + id);
            account.addProperty("unionid", "qq-unionid-" + id);
            account.addProperty("nickname", "QQ user " + id);
            account.addProperty("figureurl_qq", "");
            req.store.insert("qqAccounts", account);
        }
        return account;
    }

    private static void checkCaptcha(Req req, String phone) {
        String captcha = req.need("captcha");
        JsonObject sent = req.store.first("captchas", "phone", phone);
        if (sent == null || !captcha.equals(sent.get("code").getAsString())) {
            throw new ShopError("wrong captcha");
        }
        req.store.remove("captchas", "phone", phone);
    }

    private static JsonObject thirdParty(Req req, String openKey, String openid, String unionKey, String unionid) {
        JsonObject user = req.store.first("users", openKey, openid);
        if (user == null) {
            user = newUser(req, "");
            user.addProperty(openKey, openid);
            user.addProperty(unionKey, unionid);
            user.addProperty("name", req.get("newName", ""));
            user.addProperty("logo", req.get("newImage", ""));
        }
        return user;
    }

    private static JsonObject newUser(Req req, String phone) {
        JsonObject user = new JsonObject();
        long id = req.store.nextId("users");
        user.addProperty("id", id);
        user.addProperty("uid", id);
        user.addProperty("phone", phone);
        user.addProperty("name", phone);
        user.addProperty("logo", "");
        user.addProperty("sex", "");
        user.addProperty("type", 1);
        user.addProperty("isMonthly", "0");
        user.addProperty("isPurchaser", 0);
        return req.store.insert("users", user);
    }

    /** The user as the app reads it (UserModel): the row without its password. */
    static JsonObject answer(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("pass");
        return copy;
    }
}
